// Stand-in for Epic Fight: yesman.epicfight.api.forgeevent.SkillBuildEvent, posted on the mod bus when skills are built.
package yesman.epicfight.api.forgeevent;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;

public class SkillBuildEvent extends Event {
    public ModRegistryWorker createRegistryWorker(String modid) {
        return new ModRegistryWorker(modid);
    }

    /** Builds the skills of one mod and registers them by modid:name. */
    public static class ModRegistryWorker {
        private final String modid;

        public ModRegistryWorker(String modid) {
            this.modid = modid;
        }

        public <T extends Skill, B extends SkillBuilder<?>> T build(String name, Function<B, T> constructor, B builder) {
            builder.setRegistryName(ResourceLocation.fromNamespaceAndPath(this.modid, name));
            T skill = constructor.apply(builder);
            SkillManager.register(skill);
            return skill;
        }
    }
}
