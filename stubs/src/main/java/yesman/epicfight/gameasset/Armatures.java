// Stand-in for Epic Fight: yesman.epicfight.gameasset.Armatures, with only the members the mod calls.
package yesman.epicfight.gameasset;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.model.armature.HumanoidArmature;

public class Armatures {
    /**
     * The biped joint tree as child:parent pairs. Armature files are art and are not loaded, so
     * every joint keeps an identity local transform.
     */
    private static final String BIPED_JOINTS = "Root:,Thigh_R:Root,Leg_R:Thigh_R,Knee_R:Leg_R,"
            + "Thigh_L:Root,Leg_L:Thigh_L,Knee_L:Leg_L,Torso:Root,Chest:Torso,Head:Chest,"
            + "Shoulder_R:Chest,Arm_R:Shoulder_R,Elbow_R:Arm_R,Hand_R:Elbow_R,Tool_R:Hand_R,"
            + "Shoulder_L:Chest,Arm_L:Shoulder_L,Elbow_L:Arm_L,Hand_L:Elbow_L,Tool_L:Hand_L";

    public static final ArmatureAccessor<HumanoidArmature> BIPED = ArmatureAccessor.create("epicfight", "entity/biped",
            HumanoidArmature::new);

    @FunctionalInterface
    public interface ArmatureContructor<A extends Armature> {
        A invoke(String name, int jointNumber, Joint rootJoint, Map<String, Joint> jointMap);
    }

    public interface ArmatureAccessor<A extends Armature> extends AssetAccessor<A> {
        static <A extends Armature> ArmatureAccessor<A> create(String namespace, String path, ArmatureContructor<A> constructor) {
            return new Accessor<>(ResourceLocation.fromNamespaceAndPath(namespace, path), constructor);
        }
    }

    /** Builds its armature on first use. */
    private static final class Accessor<A extends Armature> implements ArmatureAccessor<A> {
        private final ResourceLocation registryName;
        private final ArmatureContructor<A> constructor;
        private A armature;

        private Accessor(ResourceLocation registryName, ArmatureContructor<A> constructor) {
            this.registryName = registryName;
            this.constructor = constructor;
        }

        @Override
        public A get() {
            if (this.armature == null) {
                Map<String, Joint> joints = new LinkedHashMap<>();
                // Every accessor made by create builds this same biped tree, whatever its path,
                // while Epic Fight reads the armature file at that path.
                for (String pair : BIPED_JOINTS.split(",")) {
                    String[] names = pair.split(":", -1);
                    Joint joint = new Joint(names[0], joints.size(), new OpenMatrix4f());
                    if (!names[1].isEmpty()) {
                        joints.get(names[1]).addSubJoints(joint);
                    }
                    joints.put(names[0], joint);
                }
                this.armature = this.constructor.invoke(this.registryName.toString(), joints.size(), joints.get("Root"), joints);
            }
            return this.armature;
        }

        @Override
        public ResourceLocation registryName() {
            return this.registryName;
        }

        @Override
        public String toString() {
            return this.registryName.toString();
        }
    }
}
