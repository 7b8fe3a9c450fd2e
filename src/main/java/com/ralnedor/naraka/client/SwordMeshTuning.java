/*
 * Keeps client-side, mutable tuning values for four sword mesh placements and turns them into
 * adjusted Epic Fight poses. Each placement has an offset, a rotation in degrees and a uniform
 * scale. These are held in static fields that act as shared state: the setters and resets write
 * them, and the *Tuned predicates compare them with the identity values (zero offset and rotation,
 * scale 1). poses and posesAt build new matrices only when the chosen part differs from identity,
 * and otherwise hand back the caller's fallback array. The text methods render the current values
 * for display or for pasting as Java.
 */
package com.ralnedor.naraka.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Quaternionf;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.QuaternionUtils;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.gameasset.Armatures;

/**
 * Static-only holder; the private constructor keeps it from being instantiated, and every caller
 * shares the one set of fields below.
 */
@OnlyIn(Dist.CLIENT)
public final class SwordMeshTuning {

    /**
     * Hand offset and rotation are added on top of the animated toolR transform. Rotation is in
     * degrees because apply feeds it to rotationDegrees; scale multiplies the joint's existing
     * scale, so 1 means unchanged.
     */
    public static float handOffsetX, handOffsetY, handOffsetZ;
    public static float handRotX, handRotY, handRotZ;
    public static float handScale = 1f;

    /**
     * Sheath, stored and stored-charge values below follow the same units as the hand group, but
     * tunedPose applies all three to the torso joint.
     */
    public static float sheathOffsetX, sheathOffsetY, sheathOffsetZ;
    public static float sheathRotX, sheathRotY, sheathRotZ;
    public static float sheathScale = 1f;

    public static float storedOffsetX, storedOffsetY, storedOffsetZ;
    public static float storedRotX, storedRotY, storedRotZ;
    public static float storedScale = 1f;

    public static float storedChargeOffsetX, storedChargeOffsetY, storedChargeOffsetZ;
    public static float storedChargeRotX, storedChargeRotY, storedChargeRotZ;
    public static float storedChargeScale = 1f;

    public static boolean skinCorrection = true;

    public static boolean followWristOnly = true;

    private SwordMeshTuning() { }

    /**
     * The id is the key that byId matches and that line prints; STORED_CHARGE uses "storedcharge"
     * with no underscore, so that is the text a lookup must supply.
     */
    public enum Part {
        HAND("hand"),
        SHEATH("sheath"),
        STORED("stored"),
        STORED_CHARGE("storedcharge");

        public final String id;

        Part(String id) {
            this.id = id;
        }
    }

    /**
     * Linear case-insensitive search, so "HAND" and "hand" both match. An unknown or null id
     * returns null, and callers must check for that: every switch in this class throws
     * NullPointerException on a null Part.
     */
    public static Part byId(String id) {
        for (Part part : Part.values()) {
            if (part.id.equalsIgnoreCase(id)) {
                return part;
            }
        }
        return null;
    }

    /**
     * Puts all four groups back to identity, so every *Tuned check returns false and poses returns
     * its fallback.
     */
    public static void resetAll() {
        resetHand();
        resetSheath();
        resetStored();
        resetStoredCharge();
    }

    public static void resetHand() {
        handOffsetX = handOffsetY = handOffsetZ = 0f;
        handRotX = handRotY = handRotZ = 0f;
        handScale = 1f;
    }

    public static void resetSheath() {
        sheathOffsetX = sheathOffsetY = sheathOffsetZ = 0f;
        sheathRotX = sheathRotY = sheathRotZ = 0f;
        sheathScale = 1f;
    }

    public static void resetStored() {
        storedOffsetX = storedOffsetY = storedOffsetZ = 0f;
        storedRotX = storedRotY = storedRotZ = 0f;
        storedScale = 1f;
    }

    public static void resetStoredCharge() {
        storedChargeOffsetX = storedChargeOffsetY = storedChargeOffsetZ = 0f;
        storedChargeRotX = storedChargeRotY = storedChargeRotZ = 0f;
        storedChargeScale = 1f;
    }

    /**
     * Dispatches to the per-part reset; only the named group changes.
     */
    public static void reset(Part part) {
        switch (part) {
            case HAND -> resetHand();
            case SHEATH -> resetSheath();
            case STORED -> resetStored();
            case STORED_CHARGE -> resetStoredCharge();
        }
    }

    /**
     * Uses exact float comparison, so even a tiny drift such as scale 1.0001 counts as tuned. -0f
     * equals 0f here, and NaN in any field makes this true.
     */
    public static boolean handTuned() {
        return handOffsetX != 0f || handOffsetY != 0f || handOffsetZ != 0f
                || handRotX != 0f || handRotY != 0f || handRotZ != 0f
                || handScale != 1f;
    }

    public static boolean sheathTuned() {
        return sheathOffsetX != 0f || sheathOffsetY != 0f || sheathOffsetZ != 0f
                || sheathRotX != 0f || sheathRotY != 0f || sheathRotZ != 0f
                || sheathScale != 1f;
    }

    public static boolean storedTuned() {
        return storedOffsetX != 0f || storedOffsetY != 0f || storedOffsetZ != 0f
                || storedRotX != 0f || storedRotY != 0f || storedRotZ != 0f
                || storedScale != 1f;
    }

    public static boolean storedChargeTuned() {
        return storedChargeOffsetX != 0f || storedChargeOffsetY != 0f || storedChargeOffsetZ != 0f
                || storedChargeRotX != 0f || storedChargeRotY != 0f || storedChargeRotZ != 0f
                || storedChargeScale != 1f;
    }

    /**
     * poses and posesAt use this to decide whether to build new matrices.
     */
    public static boolean tuned(Part part) {
        return switch (part) {
            case HAND -> handTuned();
            case SHEATH -> sheathTuned();
            case STORED -> storedTuned();
            case STORED_CHARGE -> storedChargeTuned();
        };
    }

    /**
     * Writes offset and rotation only; scale is left as it was and must be changed through
     * setScale.
     */
    public static void set(Part part, float ox, float oy, float oz, float rx, float ry, float rz) {
        switch (part) {
            case HAND -> {
                handOffsetX = ox;
                handOffsetY = oy;
                handOffsetZ = oz;
                handRotX = rx;
                handRotY = ry;
                handRotZ = rz;
            }
            case SHEATH -> {
                sheathOffsetX = ox;
                sheathOffsetY = oy;
                sheathOffsetZ = oz;
                sheathRotX = rx;
                sheathRotY = ry;
                sheathRotZ = rz;
            }
            case STORED -> {
                storedOffsetX = ox;
                storedOffsetY = oy;
                storedOffsetZ = oz;
                storedRotX = rx;
                storedRotY = ry;
                storedRotZ = rz;
            }
            case STORED_CHARGE -> {
                storedChargeOffsetX = ox;
                storedChargeOffsetY = oy;
                storedChargeOffsetZ = oz;
                storedChargeRotX = rx;
                storedChargeRotY = ry;
                storedChargeRotZ = rz;
            }
        }
    }

    public static void setOffset(Part part, float ox, float oy, float oz) {
        switch (part) {
            case HAND -> {
                handOffsetX = ox;
                handOffsetY = oy;
                handOffsetZ = oz;
            }
            case SHEATH -> {
                sheathOffsetX = ox;
                sheathOffsetY = oy;
                sheathOffsetZ = oz;
            }
            case STORED -> {
                storedOffsetX = ox;
                storedOffsetY = oy;
                storedOffsetZ = oz;
            }
            case STORED_CHARGE -> {
                storedChargeOffsetX = ox;
                storedChargeOffsetY = oy;
                storedChargeOffsetZ = oz;
            }
        }
    }

    public static void setRotation(Part part, float rx, float ry, float rz) {
        switch (part) {
            case HAND -> {
                handRotX = rx;
                handRotY = ry;
                handRotZ = rz;
            }
            case SHEATH -> {
                sheathRotX = rx;
                sheathRotY = ry;
                sheathRotZ = rz;
            }
            case STORED -> {
                storedRotX = rx;
                storedRotY = ry;
                storedRotZ = rz;
            }
            case STORED_CHARGE -> {
                storedChargeRotX = rx;
                storedChargeRotY = ry;
                storedChargeRotZ = rz;
            }
        }
    }

    /**
     * Stores the value as given with no range check, so zero or a negative factor reaches apply
     * unchanged.
     */
    public static void setScale(Part part, float scale) {
        switch (part) {
            case HAND -> handScale = scale;
            case SHEATH -> sheathScale = scale;
            case STORED -> storedScale = scale;
            case STORED_CHARGE -> storedChargeScale = scale;
        }
    }

    public static float scale(Part part) {
        return switch (part) {
            case HAND -> handScale;
            case SHEATH -> sheathScale;
            case STORED -> storedScale;
            case STORED_CHARGE -> storedChargeScale;
        };
    }

    /**
     * Builds a fresh Pose from copy() of each enabled joint transform. Because apply mutates
     * transforms in place, tuning always edits this copy rather than the caller's base pose.
     */
    private static Pose copyPose(Pose source) {
        Pose copy = new Pose();
        source.forEachEnabledTransforms((name, transform) -> copy.putJointData(name, transform.copy()));
        return copy;
    }

    /**
     * If the pose has no entry for the joint, a copy of JointTransform.empty() is stored and
     * returned. The copy is needed because apply mutates the returned object in place.
     */
    private static JointTransform joint(Pose pose, Joint joint) {
        JointTransform transform = pose.get(joint.getName());
        if (transform == null) {
            transform = JointTransform.empty().copy();
            pose.putJointData(joint.getName(), transform);
        }
        return transform;
    }

    /**
     * Applies offset, then rotation, then scale, skipping each step that is at identity. The early
     * return means a joint with no entry is not added to the pose when nothing would change.
     */
    private static void apply(Pose pose, Joint joint,
                              float ox, float oy, float oz,
                              float rx, float ry, float rz, float scale) {
        boolean noChange = ox == 0f && oy == 0f && oz == 0f
                && rx == 0f && ry == 0f && rz == 0f && scale == 1f;
        if (noChange) return;

        JointTransform transform = joint(pose, joint);

        if (ox != 0f || oy != 0f || oz != 0f) {
            // Rotate the model-space offset into the joint's local frame before adding it.
            OpenMatrix4f inverseBind = joint.getToOrigin().removeTranslation();
            Vec3f local = OpenMatrix4f.transform3v(inverseBind, new Vec3f(ox, oy, oz), null);
            Vec3f translation = transform.translation();
            // Adds to the animated translation instead of replacing it. For example, a translation
            // of (0, 0.1, 0) plus a local offset of (0, 0, 0.05) gives (0, 0.1, 0.05).
            translation.set(translation.x + local.x, translation.y + local.y, translation.z + local.z);
        }

        // The quaternion is built as X·Y·Z and multiplied onto the right of the animated rotation,
        // so the axis order matters. For example, rx=90 with ry=rz=0 adds a 90-degree turn about X
        // after whatever the animation set.
        if (rx != 0f || ry != 0f || rz != 0f) {
            Quaternionf rotation = QuaternionUtils.XP.rotationDegrees(rx);
            rotation.mul(QuaternionUtils.YP.rotationDegrees(ry));
            rotation.mul(QuaternionUtils.ZP.rotationDegrees(rz));
            transform.rotation().mul(rotation);
        }

        // Uniform on all axes: a current scale of (1, 1, 1) with scale 1.5 becomes (1.5, 1.5,
        // 1.5). A scale of 0.5 applied to an animated (2, 2, 2) gives (1, 1, 1).
        if (scale != 1f) {
            Vec3f current = transform.scale();
            transform.scale().set(current.x * scale, current.y * scale, current.z * scale);
        }
    }

    /**
     * Always returns a new copy, even when the part is untuned. HAND edits the biped toolR joint;
     * SHEATH, STORED and STORED_CHARGE all edit the biped torso joint, each with its own values.
     */
    public static Pose tunedPose(Pose base, Part part) {
        Pose pose = copyPose(base);
        switch (part) {
            case HAND -> apply(pose, Armatures.BIPED.get().toolR,
                    handOffsetX, handOffsetY, handOffsetZ, handRotX, handRotY, handRotZ, handScale);
            case SHEATH -> apply(pose, Armatures.BIPED.get().torso,
                    sheathOffsetX, sheathOffsetY, sheathOffsetZ, sheathRotX, sheathRotY, sheathRotZ, sheathScale);
            case STORED -> apply(pose, Armatures.BIPED.get().torso,
                    storedOffsetX, storedOffsetY, storedOffsetZ, storedRotX, storedRotY, storedRotZ, storedScale);
            case STORED_CHARGE -> apply(pose, Armatures.BIPED.get().torso,
                    storedChargeOffsetX, storedChargeOffsetY, storedChargeOffsetZ, storedChargeRotX, storedChargeRotY, storedChargeRotZ, storedChargeScale);
        }
        return pose;
    }

    /**
     * Skips copying the pose and building matrices when the part is at identity and returns
     * fallback unchanged, so the caller gets back exactly the array it passed, null included.
     */
    public static OpenMatrix4f[] poses(Armature armature, Pose base, Part part, OpenMatrix4f[] fallback) {
        return tuned(part) ? armature.getPoseAsTransformMatrix(tunedPose(base, part), false) : fallback;
    }

    /**
     * Same as poses, but the offsets are applied to the caller-given actionBone for every part
     * instead of the fixed biped joints.
     */
    public static OpenMatrix4f[] posesAt(Armature armature, Pose base, Part part,
                                         Joint actionBone, OpenMatrix4f[] fallback) {
        return tuned(part) ? armature.getPoseAsTransformMatrix(tunedPoseAt(base, part, actionBone), false)
                : fallback;
    }

    /**
     * Mirrors tunedPose with actionBone in place of toolR and torso; the offset conversion in
     * apply uses this bone's own to-origin matrix.
     */
    private static Pose tunedPoseAt(Pose base, Part part, Joint actionBone) {
        Pose pose = copyPose(base);
        switch (part) {
            case HAND -> apply(pose, actionBone, handOffsetX, handOffsetY, handOffsetZ,
                    handRotX, handRotY, handRotZ, handScale);
            case SHEATH -> apply(pose, actionBone, sheathOffsetX, sheathOffsetY, sheathOffsetZ,
                    sheathRotX, sheathRotY, sheathRotZ, sheathScale);
            case STORED -> apply(pose, actionBone, storedOffsetX, storedOffsetY, storedOffsetZ,
                    storedRotX, storedRotY, storedRotZ, storedScale);
            case STORED_CHARGE -> apply(pose, actionBone, storedChargeOffsetX, storedChargeOffsetY, storedChargeOffsetZ,
                    storedChargeRotX, storedChargeRotY, storedChargeRotZ, storedChargeScale);
        }
        return pose;
    }

    /**
     * The default branch is needed so the compiler sees every local as assigned. A null part
     * throws in the switch before that branch is reached.
     */
    private static String line(Part part) {
        float ox;
        float oy;
        float oz;
        float rx;
        float ry;
        float rz;
        float scale;
        switch (part) {
            case HAND -> {
                ox = handOffsetX;
                oy = handOffsetY;
                oz = handOffsetZ;
                rx = handRotX;
                ry = handRotY;
                rz = handRotZ;
                scale = handScale;
            }
            case SHEATH -> {
                ox = sheathOffsetX;
                oy = sheathOffsetY;
                oz = sheathOffsetZ;
                rx = sheathRotX;
                ry = sheathRotY;
                rz = sheathRotZ;
                scale = sheathScale;
            }
            case STORED -> {
                ox = storedOffsetX;
                oy = storedOffsetY;
                oz = storedOffsetZ;
                rx = storedRotX;
                ry = storedRotY;
                rz = storedRotZ;
                scale = storedScale;
            }
            case STORED_CHARGE -> {
                ox = storedChargeOffsetX;
                oy = storedChargeOffsetY;
                oz = storedChargeOffsetZ;
                rx = storedChargeRotX;
                ry = storedChargeRotY;
                rz = storedChargeRotZ;
                scale = storedChargeScale;
            }
            default -> throw new IllegalArgumentException("Unknown tuning part: " + part);
        }
        // %-6s pads the id to six characters, so "hand" gains two spaces while "storedcharge" is
        // printed in full. Offsets and scale show three decimals and rotation one, using the
        // default locale's decimal separator.
        return String.format(
                "%-6s offset=(%.3f, %.3f, %.3f) rotation=(%.1f, %.1f, %.1f) scale=%.3f",
                part.id, ox, oy, oz, rx, ry, rz, scale);
    }

    public static String describe(Part part) {
        return line(part);
    }

    /**
     * Joins the four parts with "\n" in enum order, with no trailing newline.
     */
    public static String describeAll() {
        return line(Part.HAND) + "\n" + line(Part.SHEATH) + "\n" + line(Part.STORED) + "\n" + line(Part.STORED_CHARGE);
    }

    /**
     * Emits one line of assignment statements per part, ready to paste as Java. The line
     * separators come from %n and are placed so the result has four lines and no trailing
     * separator. The printed values are rounded, so pasting them back can lose precision: a
     * rotation of 12.345 prints as 12.3F.
     */
    public static String dumpJava() {
        StringBuilder out = new StringBuilder();
        out.append(String.format(
                "handOffsetX=%.3fF; handOffsetY=%.3fF; handOffsetZ=%.3fF; handRotX=%.1fF; handRotY=%.1fF; handRotZ=%.1fF; handScale=%.3fF;%n",
                handOffsetX, handOffsetY, handOffsetZ, handRotX, handRotY, handRotZ, handScale));
        out.append(String.format(
                "sheathOffsetX=%.3fF; sheathOffsetY=%.3fF; sheathOffsetZ=%.3fF; sheathRotX=%.1fF; sheathRotY=%.1fF; sheathRotZ=%.1fF; sheathScale=%.3fF;%n",
                sheathOffsetX, sheathOffsetY, sheathOffsetZ, sheathRotX, sheathRotY, sheathRotZ, sheathScale));
        out.append(String.format(
                "storedOffsetX=%.3fF; storedOffsetY=%.3fF; storedOffsetZ=%.3fF; storedRotX=%.1fF; storedRotY=%.1fF; storedRotZ=%.1fF; storedScale=%.3fF;",
                storedOffsetX, storedOffsetY, storedOffsetZ, storedRotX, storedRotY, storedRotZ, storedScale));
        out.append(String.format(
                "%nstoredChargeOffsetX=%.3fF; storedChargeOffsetY=%.3fF; storedChargeOffsetZ=%.3fF; storedChargeRotX=%.1fF; storedChargeRotY=%.1fF; storedChargeRotZ=%.1fF; storedChargeScale=%.3fF;",
                storedChargeOffsetX, storedChargeOffsetY, storedChargeOffsetZ,
                storedChargeRotX, storedChargeRotY, storedChargeRotZ, storedChargeScale));
        return out.toString();
    }
}
