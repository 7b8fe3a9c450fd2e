/*
 * Holds adjustable right-hand offsets for three named actions and adds them to a pose's right arm
 * joint. ACTIONS and OFFSETS are parallel arrays that share an index. indexOf turns a
 * case-insensitive name into that index; set, reset and describe act on the index, and apply reads
 * it while posing. The offsets are static and mutable, so a set call changes every later apply for
 * that action.
 */
package com.ralnedor.naraka.combat;

import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.gameasset.Armatures;

public final class SheathHandTuning {
    public static final String[] ACTIONS = {"auto1", "auto2", "auto3"};

    // 每个动作的右手偏移 (x, y, z)。
    private static final float[][] OFFSETS = {
            {0.18F, 0.0F, 0.12F},
            {0.18F, 0.0F, 0.12F},
            {0.18F, 0.0F, 0.12F}
    };

    private SheathHandTuning() {
    }

    public static boolean exists(String name) {
        for (int i = 0; i < ACTIONS.length; i++) {
            if (ACTIONS[i].equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    public static int indexOf(String name) {
        for (int i = 0; i < ACTIONS.length; i++) {
            if (ACTIONS[i].equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    public static void set(int index, float x, float y, float z) {
        // Out-of-range indices are ignored, including the -1 that indexOf returns for an unknown
        // name.
        if (index < 0 || index >= OFFSETS.length) return;
        float[] offset = OFFSETS[index];
        offset[0] = x;
        offset[1] = y;
        offset[2] = z;
    }

    /**
     * Restores the same (0.18, 0, 0.12) that OFFSETS starts with.
     */
    public static void reset(int index) {
        set(index, 0.18F, 0.0F, 0.12F);
    }

    public static void resetAll() {
        for (int i = 0; i < OFFSETS.length; i++) reset(i);
    }

    public static void apply(Pose pose, float alpha, int index) {
        if (alpha <= 0.0F || index < 0 || index >= OFFSETS.length) return;
        // Alpha above 1 is clamped, so the offset blends in linearly: alpha 0.5 on the defaults
        // adds (0.09, 0, 0.06).
        float a = Math.min(1.0F, alpha);
        float x = OFFSETS[index][0] * a;
        float y = OFFSETS[index][1] * a;
        float z = OFFSETS[index][2] * a;
        if (x == 0.0F && y == 0.0F && z == 0.0F) return;

        // 将偏移从模型空间转换到右臂局部空间。
        JointTransform arm = pose.orElseEmpty("Arm_R");
        // Only the rotation of the arm's to-origin matrix is kept, so the offset is turned into
        // the arm's axes without being shifted by the joint position.
        OpenMatrix4f transform = Armatures.BIPED.get().armR.getToOrigin().removeTranslation();
        Vec3f offset = OpenMatrix4f.transform3v(transform, new Vec3f(x, y, z), null);
        arm.translation().add(offset.x, offset.y, offset.z);
    }

    public static String describe(int index) {
        // Prints three decimals, for example auto1 offset=(0.180, 0.000, 0.120).
        return index < 0 || index >= OFFSETS.length
                ? "invalid action"
                : String.format("%s offset=(%.3f, %.3f, %.3f)", ACTIONS[index],
                OFFSETS[index][0], OFFSETS[index][1], OFFSETS[index][2]);
    }

    /**
     * One line per action, joined by newlines with none at the end.
     */
    public static String describeAll() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < OFFSETS.length; i++) {
            if (i > 0) result.append('\n');
            result.append(describe(i));
        }
        return result.toString();
    }
}
