/*
 * Holds six global tuning values, a translation and X/Y/Z angles in degrees, and adds them onto
 * the Root joint of a pose. apply does nothing while every value is zero; reset returns to that
 * state, and describe formats the current values.
 */
package com.ralnedor.naraka.combat;

import org.joml.Quaternionf;

import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.QuaternionUtils;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.gameasset.Armatures;

public final class AttackRootTuning {
    public static float offsetX;
    public static float offsetY;
    public static float offsetZ;
    public static float rotX;
    public static float rotY;
    public static float rotZ;

    private AttackRootTuning() {
    }

    public static boolean isTuned() {
        // Exact float comparison, so -0.0 counts as untuned because -0.0 != 0 is false.
        return offsetX != 0 || offsetY != 0 || offsetZ != 0
                || rotX != 0 || rotY != 0 || rotZ != 0;
    }

    public static void reset() {
        offsetX = offsetY = offsetZ = 0;
        rotX = rotY = rotZ = 0;
    }

    public static void apply(Pose pose) {
        if (!isTuned()) return;
        JointTransform root = pose.orElseEmpty("Root");

        // Bring the offset into the root joint's local space before adding it
        OpenMatrix4f inverseBind = Armatures.BIPED.get().rootJoint.getToOrigin().removeTranslation();
        // The biped root's toOrigin matrix without its translation only rotates the offset, so the
        // joint's position does not shift it.
        Vec3f localOffset = OpenMatrix4f.transform3v(inverseBind, new Vec3f(offsetX, offsetY, offsetZ), null);
        root.translation().add(localOffset.x, localOffset.y, localOffset.z);

        Quaternionf rot = QuaternionUtils.XP.rotationDegrees(rotX);
        rot.mul(QuaternionUtils.YP.rotationDegrees(rotY));
        rot.mul(QuaternionUtils.ZP.rotationDegrees(rotZ));
        // rot is X*Y*Z and goes on the right of the existing rotation, so the tuning acts in the
        // joint's own frame, with Z applied to a vector first.
        root.rotation().mul(rot);
    }

    public static String describe() {
        return String.format("offset=(%.3f, %.3f, %.3f) rotation=(%.1f, %.1f, %.1f)",
                offsetX, offsetY, offsetZ, rotX, rotY, rotZ);
    }
}
