/*
 * Holds torso adjustments in plain static floats for five sets: rest, charge, sliding charge,
 * attack and sliding attack. Callers change them through the fields or the set methods, and any
 * change shows up on the next apply call. Each apply method first checks its set with an is-tuned
 * test and returns before touching the pose when every value is zero. Otherwise it takes the
 * pose's Torso joint and passes it through two helpers. addModelOffset adds the translation, and
 * applyRotation then composes the rotation onto the joint's existing rotation.
 */
package com.ralnedor.naraka.combat;

import org.joml.Quaternionf;

import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.QuaternionUtils;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.gameasset.Armatures;

/**
 * Developer fine-tuning for the sheathed-blade pose, adjustable live. Each set of values offsets
 * and rotates the torso joint. Offsets are given in model space and converted into the torso's
 * local space before they are applied.
 *
 * Separate sets exist for the rest pose, the charge, the sliding charge, the attack and the
 * sliding attack. A set that is all zero leaves the pose untouched.
 */
public final class SheathTuning {

    // Rest pose ---------------------------------------------------------------------------------

    public static float offsetX = 0f;
    public static float offsetY = 0f;
    public static float offsetZ = 0f;

    /**
     * Rest rotations in degrees. isTuned counts a nonzero rotation alone as tuned, and applyRun
     * then also adds the offset, which is a zero vector in that case.
     */
    public static float rotX = 0f;
    public static float rotY = 0f;
    public static float rotZ = 0f;

    // Run / walk --------------------------------------------------------------------------------

    public static float runOffsetY = 0f;

    /**
     * reset zeroes this together with runOffsetY. applyRun reads neither field, since it takes its
     * extra height as a parameter.
     */
    public static float storedRunOffsetY = 0f;

    // Charge ------------------------------------------------------------------------------------

    public static float chargeOffsetX = 0f, chargeOffsetY = 0f, chargeOffsetZ = 0f;
    /**
     * The tuned checks compare with !=, so -0f counts as untuned because -0f == 0f in Java, while
     * NaN counts as tuned.
     */
    public static float chargeRotX = 0f, chargeRotY = 0f, chargeRotZ = 0f;

    // Sliding charge ----------------------------------------------------------------------------

    public static float slideChargeOffsetX = 0f, slideChargeOffsetY = 0f, slideChargeOffsetZ = 0f;
    /**
     * Chosen over the charge set whenever applyCharge or isChargeTuned gets sliding == true.
     */
    public static float slideChargeRotX = 0f, slideChargeRotY = 0f, slideChargeRotZ = 0f;

    // Attack, static and sliding ----------------------------------------------------------------

    public static float attackOffsetX = 0f, attackOffsetY = 0f, attackOffsetZ = 0f;
    public static float attackRotX = 0f, attackRotY = 0f, attackRotZ = 0f;
    /**
     * Chosen by applyAttack and isAttackTuned when sliding is true. describeAttack and
     * describeSlideAttack both print it.
     */
    public static float slideAttackOffsetX = 0f, slideAttackOffsetY = 0f, slideAttackOffsetZ = 0f;
    public static float slideAttackRotX = 0f, slideAttackRotY = 0f, slideAttackRotZ = 0f;

    /**
     * Every member is static, so the class is never instantiated.
     */
    private SheathTuning() {}

    /**
     * Looks only at the rest set. The run offset is not part of the test, so applyRun(pose, 0.2f)
     * with the rest set all zero changes nothing.
     */
    public static boolean isTuned() {
        return offsetX != 0f || offsetY != 0f || offsetZ != 0f
                || rotX != 0f || rotY != 0f || rotZ != 0f;
    }

    public static boolean isChargeTuned(boolean sliding) {
        // ?: binds more loosely than ||, so each branch is a complete six-term OR over its own set
        // and the two sets are never mixed.
        return sliding
                ? slideChargeOffsetX != 0f || slideChargeOffsetY != 0f || slideChargeOffsetZ != 0f
                || slideChargeRotX != 0f || slideChargeRotY != 0f || slideChargeRotZ != 0f
                : chargeOffsetX != 0f || chargeOffsetY != 0f || chargeOffsetZ != 0f
                || chargeRotX != 0f || chargeRotY != 0f || chargeRotZ != 0f;
    }

    /** Zeroes every set, including the run offsets. */
    public static void reset() {
        offsetX = 0f;
        offsetY = 0f;
        offsetZ = 0f;
        rotX = 0f;
        rotY = 0f;
        rotZ = 0f;
        runOffsetY = 0f;
        storedRunOffsetY = 0f;
        // The other four sets are cleared by their own reset methods, so a single set can also be
        // cleared on its own.
        resetAttack();
        resetSlideAttack();
        resetCharge();
        resetSlideCharge();
    }

    public static void resetCharge() {
        chargeOffsetX = 0f;
        chargeOffsetY = 0f;
        chargeOffsetZ = 0f;
        chargeRotX = 0f;
        chargeRotY = 0f;
        chargeRotZ = 0f;
    }

    public static void resetSlideCharge() {
        slideChargeOffsetX = 0f;
        slideChargeOffsetY = 0f;
        slideChargeOffsetZ = 0f;
        slideChargeRotX = 0f;
        slideChargeRotY = 0f;
        slideChargeRotZ = 0f;
    }

    public static void resetAttack() {
        attackOffsetX = 0f;
        attackOffsetY = 0f;
        attackOffsetZ = 0f;
        attackRotX = 0f;
        attackRotY = 0f;
        attackRotZ = 0f;
    }

    public static void resetSlideAttack() {
        slideAttackOffsetX = 0f;
        slideAttackOffsetY = 0f;
        slideAttackOffsetZ = 0f;
        slideAttackRotX = 0f;
        slideAttackRotY = 0f;
        slideAttackRotZ = 0f;
    }

    /** Rest pose only, with no extra run offset. */
    public static void apply(Pose pose) {
        // Passing 0 keeps exactly the rest values and the same isTuned gate.
        applyRun(pose, 0f);
    }

    /**
     * Rest pose plus an extra vertical offset. Does nothing while the rest pose is untuned.
     */
    public static void applyRun(Pose pose, float extraY) {
        // The gate comes before the joint lookup, so an untuned rest set leaves the pose unread
        // and unchanged.
        if (!isTuned()) return;
        JointTransform torso = pose.orElseEmpty("Torso");
        // extraY is added in model space before the conversion. With offsetY 0.1 and extraY 0.05,
        // the model-space Y is 0.15 before it reaches torso space.
        addModelOffset(torso, offsetX, offsetY + extraY, offsetZ);
        applyRotation(torso, rotX, rotY, rotZ);
    }

    public static void applyCharge(Pose pose, boolean sliding) {
        if (!isChargeTuned(sliding)) return;
        // Each component is picked on its own from the set that sliding selects, so the two sets
        // never combine.
        float tx = sliding ? slideChargeOffsetX : chargeOffsetX;
        float ty = sliding ? slideChargeOffsetY : chargeOffsetY;
        float tz = sliding ? slideChargeOffsetZ : chargeOffsetZ;
        float rx = sliding ? slideChargeRotX : chargeRotX;
        float ry = sliding ? slideChargeRotY : chargeRotY;
        float rz = sliding ? slideChargeRotZ : chargeRotZ;
        JointTransform torso = pose.orElseEmpty("Torso");
        // The offset goes into the translation and the rotation into the rotation component, so
        // swapping these two calls gives the same result.
        addModelOffset(torso, tx, ty, tz);
        applyRotation(torso, rx, ry, rz);
    }

    /**
     * Same structure and precedence as isChargeTuned, over the two attack sets.
     */
    public static boolean isAttackTuned(boolean sliding) {
        return sliding
                ? slideAttackOffsetX != 0f || slideAttackOffsetY != 0f || slideAttackOffsetZ != 0f
                || slideAttackRotX != 0f || slideAttackRotY != 0f || slideAttackRotZ != 0f
                : attackOffsetX != 0f || attackOffsetY != 0f || attackOffsetZ != 0f
                || attackRotX != 0f || attackRotY != 0f || attackRotZ != 0f;
    }

    public static void applyAttack(Pose pose, boolean sliding) {
        // Each call adds to the torso translation. If both applyRun and applyAttack run on one
        // pose, the offsets add up, and the rotations compound.
        if (!isAttackTuned(sliding)) return;
        JointTransform torso = pose.orElseEmpty("Torso");
        // One branch runs per call, so the static and sliding attack sets are never both applied
        // to a pose in a single call.
        if (sliding) {
            addModelOffset(torso, slideAttackOffsetX, slideAttackOffsetY, slideAttackOffsetZ);
            applyRotation(torso, slideAttackRotX, slideAttackRotY, slideAttackRotZ);
        } else {
            addModelOffset(torso, attackOffsetX, attackOffsetY, attackOffsetZ);
            applyRotation(torso, attackRotX, attackRotY, attackRotZ);
        }
    }

    // Composes X, then Y, then Z (degrees) onto the torso's current rotation.
    private static void applyRotation(JointTransform torso, float rx, float ry, float rz) {
        // JOML's mul post-multiplies, so the product is Rx·Ry·Rz. An axis at 0 degrees is the
        // identity and contributes nothing.
        Quaternionf rotation = QuaternionUtils.XP.rotationDegrees(rx);
        rotation.mul(QuaternionUtils.YP.rotationDegrees(ry));
        rotation.mul(QuaternionUtils.ZP.rotationDegrees(rz));
        // Post-multiplying applies the tuned rotation in the joint's local frame, after its
        // animated rotation.
        torso.rotation().mul(rotation);
    }

    // Turns a model-space offset into the torso's local space and adds it to the torso translation.
    private static void addModelOffset(JointTransform torso, float x, float y, float z) {
        // The biped armature's torso matrix is fetched again on every call. Removing its
        // translation leaves only the linear part to act on the offset, so the result is a pure
        // direction change with no added position.
        OpenMatrix4f inverseBind = Armatures.BIPED.get().torso
                .getToOrigin().removeTranslation();
        // With the bind translation removed, a zero offset still maps to a zero vector, so adding
        // it changes nothing.
        Vec3f local = OpenMatrix4f.transform3v(inverseBind, new Vec3f(x, y, z), null);
        // The value is added, so the animated torso translation is kept and moved by the tuned
        // offset.
        torso.translation().add(local.x, local.y, local.z);
    }

    /**
     * Prints only the rest set and leaves out the run offsets. Offsets use three decimals and
     * rotations one, with the separator taken from the default locale.
     */
    public static String describe() {
        return String.format("offset=(%.3f, %.3f, %.3f) rotation=(%.1f, %.1f, %.1f)",
                offsetX, offsetY, offsetZ, rotX, rotY, rotZ);
    }

    /**
     * Overwrites all six charge values at once. Passing six zeros makes isChargeTuned(false)
     * false, so applyCharge returns early.
     */
    public static void setCharge(float ox, float oy, float oz, float rx, float ry, float rz) {
        chargeOffsetX = ox;
        chargeOffsetY = oy;
        chargeOffsetZ = oz;
        chargeRotX = rx;
        chargeRotY = ry;
        chargeRotZ = rz;
    }

    /**
     * Same format as describe, filled from the charge set.
     */
    public static String describeCharge() {
        return String.format("offset=(%.3f, %.3f, %.3f) rotation=(%.1f, %.1f, %.1f)",
                chargeOffsetX, chargeOffsetY, chargeOffsetZ, chargeRotX, chargeRotY, chargeRotZ);
    }

    /**
     * Writes only the sliding charge set and leaves the plain charge set as it is.
     */
    public static void setSlideCharge(float ox, float oy, float oz, float rx, float ry, float rz) {
        slideChargeOffsetX = ox;
        slideChargeOffsetY = oy;
        slideChargeOffsetZ = oz;
        slideChargeRotX = rx;
        slideChargeRotY = ry;
        slideChargeRotZ = rz;
    }

    public static String describeSlideCharge() {
        return String.format("offset=(%.3f, %.3f, %.3f) rotation=(%.1f, %.1f, %.1f)",
                slideChargeOffsetX, slideChargeOffsetY, slideChargeOffsetZ,
                slideChargeRotX, slideChargeRotY, slideChargeRotZ);
    }

    /**
     * All six static attack values are replaced, with no merging of the earlier values.
     */
    public static void setAttack(float ox, float oy, float oz, float rx, float ry, float rz) {
        attackOffsetX = ox;
        attackOffsetY = oy;
        attackOffsetZ = oz;
        attackRotX = rx;
        attackRotY = ry;
        attackRotZ = rz;
    }

    /**
     * Writing all zeros turns off the sliding attack adjustment, because isAttackTuned(true) then
     * fails.
     */
    public static void setSlideAttack(float ox, float oy, float oz, float rx, float ry, float rz) {
        slideAttackOffsetX = ox;
        slideAttackOffsetY = oy;
        slideAttackOffsetZ = oz;
        slideAttackRotX = rx;
        slideAttackRotY = ry;
        slideAttackRotZ = rz;
    }

    /**
     * Prints both attack sets on one line, static set first, divided by a bar.
     */
    public static String describeAttack() {
        return String.format("static offset=(%.3f, %.3f, %.3f) rotation=(%.1f, %.1f, %.1f)"
                        + " | slide offset=(%.3f, %.3f, %.3f) rotation=(%.1f, %.1f, %.1f)",
                attackOffsetX, attackOffsetY, attackOffsetZ, attackRotX, attackRotY, attackRotZ,
                slideAttackOffsetX, slideAttackOffsetY, slideAttackOffsetZ,
                slideAttackRotX, slideAttackRotY, slideAttackRotZ);
    }

    /**
     * Covers only the sliding attack set, in the same format as describeCharge.
     */
    public static String describeSlideAttack() {
        return String.format("offset=(%.3f, %.3f, %.3f) rotation=(%.1f, %.1f, %.1f)",
                slideAttackOffsetX, slideAttackOffsetY, slideAttackOffsetZ,
                slideAttackRotX, slideAttackRotY, slideAttackRotZ);
    }
}
