/*
 * Holds mutable leg offsets and adds them onto the Thigh_R and Thigh_L joints of a pose, with one
 * set for normal poses and a separate set for attack poses. All values live in public static
 * fields, so every caller shares one set, and any change shows up on the next apply or
 * applyAttack. The reset methods restore the defaults, and the describe methods format the current
 * values as text.
 */
package com.ralnedor.naraka.combat;

import org.joml.Quaternionf;

import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.QuaternionUtils;

/**
 * Tunable per-leg offsets added onto the Thigh_R / Thigh_L joints of a pose,
 * with a separate set of values for attack mode.
 */
public final class LegTuning {

    /**
     * The Z translation defaults are nonzero (+0.3 right, -0.3 left), so the all-zero early return
     * in applySide never fires while these defaults are in place.
     */
    private static final float DEFAULT_RIGHT_TRANS_Z = 0.3F;
    private static final float DEFAULT_LEFT_TRANS_Z = -0.3F;
    private static final float DEFAULT_ATTACK_RIGHT_TRANS_Z = 0.3F;
    private static final float DEFAULT_ATTACK_LEFT_TRANS_Z = -0.3F;

    /**
     * Rotation fields are in degrees; translation fields are added directly onto the joint's
     * translation vector.
     */
    public static float rightRotX, rightRotY, rightRotZ;
    public static float rightTransX, rightTransY, rightTransZ = DEFAULT_RIGHT_TRANS_Z;
    public static float leftRotX, leftRotY, leftRotZ;
    public static float leftTransX, leftTransY, leftTransZ = DEFAULT_LEFT_TRANS_Z;

    /**
     * Only applyAttack, resetAttack, reset and describeAttack use the attack set, so tuning it
     * leaves normal poses unchanged.
     */
    public static float attackRightRotX, attackRightRotY, attackRightRotZ;
    public static float attackRightTransX, attackRightTransY, attackRightTransZ = DEFAULT_ATTACK_RIGHT_TRANS_Z;
    public static float attackLeftRotX, attackLeftRotY, attackLeftRotZ;
    public static float attackLeftTransX, attackLeftTransY, attackLeftTransZ = DEFAULT_ATTACK_LEFT_TRANS_Z;

    private LegTuning() {}

    /** Applies the current leg offsets to the given pose in place. */
    public static void apply(Pose pose) {
        applySide(pose, "Thigh_R", rightRotX, rightRotY, rightRotZ,
                rightTransX, rightTransY, rightTransZ);
        applySide(pose, "Thigh_L", leftRotX, leftRotY, leftRotZ,
                leftTransX, leftTransY, leftTransZ);
    }

    /** Same as apply() but reads the attack-mode values. */
    public static void applyAttack(Pose pose) {
        applySide(pose, "Thigh_R", attackRightRotX, attackRightRotY, attackRightRotZ,
                attackRightTransX, attackRightTransY, attackRightTransZ);
        applySide(pose, "Thigh_L", attackLeftRotX, attackLeftRotY, attackLeftRotZ,
                attackLeftTransX, attackLeftTransY, attackLeftTransZ);
    }

    private static void applySide(Pose pose, String joint,
                                   float rx, float ry, float rz,
                                   float tx, float ty, float tz) {
        // Only exact zeros skip the joint; any nonzero offset, however small, makes it go through
        // the full update.
        if (rx == 0 && ry == 0 && rz == 0
                && tx == 0 && ty == 0 && tz == 0) {
            return;
        }
        JointTransform jt = pose.orElseEmpty(joint);
        // The offset is added to whatever translation the pose already holds, so applying twice to
        // the same pose doubles it.
        jt.translation().add(tx, ty, tz);
        // The offset rotation is built as X times Y times Z, then multiplied onto the right of the
        // existing rotation; swapping that order changes the result when more than one axis is
        // nonzero.
        Quaternionf q = QuaternionUtils.XP.rotationDegrees(rx);
        q.mul(QuaternionUtils.YP.rotationDegrees(ry));
        q.mul(QuaternionUtils.ZP.rotationDegrees(rz));
        jt.rotation().mul(q);
    }

    /**
     * A reset sets the Z translation back to its default rather than to zero.
     */
    public static void resetRight() {
        rightRotX = rightRotY = rightRotZ = 0;
        rightTransX = rightTransY = 0; rightTransZ = DEFAULT_RIGHT_TRANS_Z;
    }

    public static void resetLeft() {
        leftRotX = leftRotY = leftRotZ = 0;
        leftTransX = leftTransY = 0; leftTransZ = DEFAULT_LEFT_TRANS_Z;
    }

    public static void reset() {
        resetRight();
        resetLeft();
        resetAttack();
    }

    public static void resetAttack() {
        attackRightRotX = attackRightRotY = attackRightRotZ = 0;
        attackRightTransX = attackRightTransY = 0; attackRightTransZ = DEFAULT_ATTACK_RIGHT_TRANS_Z;
        attackLeftRotX = attackLeftRotY = attackLeftRotZ = 0;
        attackLeftTransX = attackLeftTransY = 0; attackLeftTransZ = DEFAULT_ATTACK_LEFT_TRANS_Z;
    }

    /** One-line summary of current attack-mode values. */
    public static String describeAttack() {
        // Rotations print with one decimal and translations with three, so the default right side
        // reads rot=(0.0, 0.0, 0.0) move=(0.000, 0.000, 0.300).
        return String.format(
                "R rot=(%.1f, %.1f, %.1f) move=(%.3f, %.3f, %.3f); "
                        + "L rot=(%.1f, %.1f, %.1f) move=(%.3f, %.3f, %.3f)",
                attackRightRotX, attackRightRotY, attackRightRotZ,
                attackRightTransX, attackRightTransY, attackRightTransZ,
                attackLeftRotX, attackLeftRotY, attackLeftRotZ,
                attackLeftTransX, attackLeftTransY, attackLeftTransZ);
    }

    /** One-line summary of current values. */
    public static String describe() {
        return String.format(
                "R rot=(%.1f, %.1f, %.1f) move=(%.3f, %.3f, %.3f); "
                        + "L rot=(%.1f, %.1f, %.1f) move=(%.3f, %.3f, %.3f)",
                rightRotX, rightRotY, rightRotZ,
                rightTransX, rightTransY, rightTransZ,
                leftRotX, leftRotY, leftRotZ,
                leftTransX, leftTransY, leftTransZ);
    }
}
