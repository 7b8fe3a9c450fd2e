/*
 * Draws a katana item held by an Epic Fight entity as several skinned meshes (blade, sheath
 * variants and a welded blade-in-sheath), each posed from the entity's current animation. The
 * constructor reads a texture and ten mesh locations from merged JSON. On each render,
 * renderItemInHand works out state flags from the playing animation, the held skill and several
 * client event classes. It then builds separately tuned copies of the animation pose for the
 * blade, the sheath and the stored weld, and picks which meshes to draw in a fixed priority order.
 * Frame-driven helpers hide blade sections tip-first, and drawMesh submits every mesh with the one
 * texture.
 */
package com.ralnedor.naraka.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.RalneDorMod;
import com.ralnedor.naraka.combat.IaiSlashSkill;
import com.ralnedor.naraka.combat.ModSkills;
import com.ralnedor.naraka.combat.SheathTuning;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationClip;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.MeshPart;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class KatanaItemRenderer extends RenderItemBase {
    /**
     * Converts the animation player's elapsed seconds into phase-2 frames; at 30 fps, 0.8 s is
     * frame 24.
     */
    private static final float PA3_PHASE2_FPS = 30.0F;
    /**
     * From this frame on, phase 2 draws only the handle mesh; before it, the sectioned blade is
     * shortened by updatePa3Sections.
     */
    private static final float PA3_PHASE2_HANDLE_FRAME = 24.0F;
    /**
     * Converts elapsed seconds into Qingying frames at 60 fps, so frame 88 is reached at about
     * 1.47 s.
     */
    private static final float QINGYING_FPS = 60.0F;
    /**
     * Qingying blade shrinking runs linearly from the start frame to the end frame, a 54-frame
     * span.
     */
    private static final float QINGYING_SHEATH_START_FRAME = 88.0F;
    private static final float QINGYING_SHEATH_END_FRAME = 142.0F;
    private final ResourceLocation texture;
    private final AssetAccessor<? extends SkinnedMesh> meshMain;
    private final AssetAccessor<? extends SkinnedMesh> meshSheath;
    private final AssetAccessor<? extends SkinnedMesh> meshMainPa3;
    private final AssetAccessor<? extends SkinnedMesh> meshMainPa3Handle;
    private final AssetAccessor<? extends SkinnedMesh> meshMainPa3Sections;
    private final AssetAccessor<? extends SkinnedMesh> meshSheathPa3;
    private final AssetAccessor<? extends SkinnedMesh> meshSheathRising;
    private final AssetAccessor<? extends SkinnedMesh> meshSheathWaist;
    private final AssetAccessor<? extends SkinnedMesh> meshSheathHand;
    private final AssetAccessor<? extends SkinnedMesh> meshWeldedSheathed;

    /**
     * Every key read here must be present, because Gson's JsonObject.get returns null for a
     * missing key and getAsString then throws, so construction fails.
     */
    public KatanaItemRenderer(JsonElement merged) {
        super(merged);
        JsonObject obj = merged.getAsJsonObject();
        this.texture = ResourceLocation.parse(obj.get("texture").getAsString());
        this.meshMain = mesh(obj.get("mesh_main").getAsString());
        this.meshSheath = mesh(obj.get("mesh_sheath").getAsString());
        this.meshMainPa3 = mesh(obj.get("mesh_main_pa3").getAsString());
        this.meshMainPa3Handle = mesh(obj.get("mesh_main_pa3_handle").getAsString());
        this.meshMainPa3Sections = mesh(obj.get("mesh_main_pa3_sections").getAsString());
        this.meshSheathPa3 = mesh(obj.get("mesh_sheath_pa3").getAsString());
        this.meshSheathRising = mesh(obj.get("mesh_sheath_rising").getAsString());
        this.meshSheathWaist = mesh(obj.get("mesh_sheath_waist").getAsString());
        this.meshSheathHand = mesh(obj.get("mesh_sheath_hand").getAsString());
        this.meshWeldedSheathed = mesh(obj.get("mesh_sheathed").getAsString());
    }

    /**
     * Splits the parsed location into the two parts returned by m_135827_ and m_135815_ and
     * registers an accessor that loads the file as a SkinnedMesh.
     */
    private static AssetAccessor<? extends SkinnedMesh> mesh(String location) {
        ResourceLocation loc = ResourceLocation.parse(location);
        return Meshes.MeshAccessor.create(loc.m_135827_(), loc.m_135815_(), loader -> loader.loadSkinnedMesh(SkinnedMesh::new));
    }

    public void renderItemInHand(ItemStack stack, LivingEntityPatch<?> entitypatch, InteractionHand hand,
                                 OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
        // Nothing is drawn when m_20145_ is true for the entity.
        if (entitypatch.getOriginal().m_20145_()) return;
        Armature armature = RalneDorMod.BIPED_KATANA.get();

        // Only players can be charging or charge-attacking; any other entity patch leaves these
        // three flags false.
        boolean iaiCharging = entitypatch instanceof PlayerPatch<?> pp
                && pp.isHoldingSkill(ModSkills.IAI_SLASH);
        boolean iaiChargeAttack = entitypatch instanceof PlayerPatch<?> pa && isChargeAttack(pa);
        boolean slideCharge = iaiCharging && entitypatch instanceof PlayerPatch<?> sc && isSlidingCharge(sc);
        boolean wallCharging = WallStrikeClientEvents.isWallCharging();
        // applyPose only decides whether the STORED_CHARGE tuning is layered onto the welded pose
        // further down.
        boolean applyPose = iaiChargeAttack || iaiCharging || wallCharging;

        Pose animPose = copyPose(entitypatch.getAnimator().getPose(partialTicks));
        // atk is simply "not auto3", including the case where the auto3 control lock forces auto3
        // on.
        boolean atk = !isAuto3Animation(entitypatch);
        // Rising Dragon counts as active from either of its animations or from either client event
        // flag, so the meshes stay right even when the animation check misses.
        boolean pa3 = isRisingDragonAnimation(entitypatch)
                || isSlideRisingDragonAnimation(entitypatch)
                || RisingDragonClientEvents.isActive()
                || RisingDragonClientEvents.isSlideMode();
        boolean pa3Slide = isSlideRisingDragonAnimation(entitypatch)
                || RisingDragonClientEvents.isSlideMode();
        // pa3Side is the non-slide Rising Dragon case, which uses the pa3 blade and the rising
        // sheath.
        boolean pa3Side = pa3 && !pa3Slide;
        boolean qingyingFallingCloud = isQingyingFallingCloudAnimation(entitypatch)
                || QingyingFallingCloudClientEvents.isActive();
        boolean sheathAnim = isSheathAnimation(entitypatch) || KatanaDrawState.isSheathing(entitypatch);

        Pose sheatheTunedPose = copyPose(animPose);
        boolean applySheatheOffset = false;
        // The sheath pose is tuned for one case only, in priority order: charge attack, then skill
        // charging, then wall charging, then any non-auto3 state.
        if (iaiChargeAttack) {
            lockAttackRootHorizontal(sheatheTunedPose, entitypatch);
            // IAI_SLASH and IAI_SLASH_DASH count as sliding attacks here; IAI_SLASH_STATIC does
            // not.
            SheathTuning.applyAttack(sheatheTunedPose, isSlidingChargeAttack(iaiChargeAttack ? (PlayerPatch<?>) entitypatch : null));
        } else if (iaiCharging) {
            lockChargeRootTranslation(sheatheTunedPose, entitypatch);
            SheathTuning.applyCharge(sheatheTunedPose, slideCharge);
        } else if (wallCharging) {
            SheathTuning.applyCharge(sheatheTunedPose, false);
        } else if (atk) {
            // The torso is reset to rest only for the listed katana attack animations; other
            // non-auto3 states only get the run offset.
            if (isAttackAnimation(entitypatch) && !isAuto3Animation(entitypatch)) {
                pinTorsoToRest(sheatheTunedPose);
            }
            applySheatheOffset = true;
        }

        // Two copies are needed because the sheath and the welded stored mesh receive different
        // run offsets; when not sprinting (m_20142_ false) both get an offset of 0.
        Pose poseSheathe = copyPose(sheatheTunedPose);
        Pose poseStored = copyPose(sheatheTunedPose);
        if (applySheatheOffset) {
            boolean sprinting = entitypatch.getOriginal().m_20142_();
            SheathTuning.applyRun(poseSheathe, sprinting ? SheathTuning.runOffsetY : 0f);
            SheathTuning.applyRun(poseStored, sprinting ? SheathTuning.storedRunOffsetY : 0f);
        }

        OpenMatrix4f[] sheatheAnim = armature.getPoseAsTransformMatrix(poseSheathe, false);
        Pose swordPose = copyPose(animPose);
        // Clearing Tool_R to an empty transform leaves the blade placed only by its parent joint;
        // auto3, slide Rising Dragon, Qingying and sheathing keep the animated Tool_R.
        if (SwordMeshTuning.followWristOnly
                && isAuto3Animation(entitypatch) == false
                && !pa3Slide
                && !qingyingFallingCloud
                && !sheathAnim) {
            swordPose.putJointData("Tool_R", JointTransform.empty());
        }

        OpenMatrix4f[] swordPoses = armature.getPoseAsTransformMatrix(
                SwordMeshTuning.tunedPose(swordPose, SwordMeshTuning.Part.HAND), false);
        // The correction comes from the inherited mainhandCorrectionTransforms, keyed by the
        // holding joint's name; with no joint or no entry the matrices are left untouched. A new
        // matrix is filled and put back into the slot, and mulBack appends the correction to the
        // hand matrix.
        if (SwordMeshTuning.skinCorrection) {
            Joint holdingHandJoint = entitypatch.getParentJointOfHand(hand);
            OpenMatrix4f mainhandJointTransformation = holdingHandJoint == null
                    ? null
                    : mainhandCorrectionTransforms.get(holdingHandJoint.getName());
            if (mainhandJointTransformation != null) {
                OpenMatrix4f heldItemTransformation = new OpenMatrix4f(swordPoses[holdingHandJoint.getId()]);
                heldItemTransformation.mulBack(mainhandJointTransformation);
                swordPoses[holdingHandJoint.getId()] = heldItemTransformation;
            }
        }
        // Auto3 uses the raw sheath matrices; every other state passes them through the SHEATH
        // tuning.
        OpenMatrix4f[] sheathePoses = isAuto3Animation(entitypatch)
                ? sheatheAnim
                : SwordMeshTuning.poses(armature, poseSheathe, SwordMeshTuning.Part.SHEATH, sheatheAnim);

        // STORED tuning is always applied, and STORED_CHARGE is layered on top only while charging
        // or charge-attacking, and only if that tuning is set.
        Pose poseWeldStored = SwordMeshTuning.tunedPose(poseStored, SwordMeshTuning.Part.STORED);
        if (applyPose && SwordMeshTuning.storedChargeTuned()) {
            poseWeldStored = SwordMeshTuning.tunedPose(poseWeldStored, SwordMeshTuning.Part.STORED_CHARGE);
        }

        OpenMatrix4f[] poseWeldStoredTransforms = armature.getPoseAsTransformMatrix(poseWeldStored, false);
        // These matrices come from the untuned animation pose and drive the hand-held and rising
        // sheaths.
        OpenMatrix4f[] poseSheathTransforms = armature.getPoseAsTransformMatrix(animPose, false);
        Pose poseSpin = copyPose(animPose);
        Joint waistJoint = armature.searchJointByName("katana_saya_waist");
        if (waistJoint != null) {
            poseSpin.putJointData("katana_saya_waist",
                    JointTransform.fromMatrixWithoutScale(waistJoint.getLocalTransform()));
        }
        armature.getPoseAsTransformMatrix(poseSpin, false);
        // Rising Dragon and Qingying force the sword-in-hand meshes even when KatanaDrawState
        // reports it sheathed.
        boolean swordInHandNow = KatanaDrawState.isSwordInHand(entitypatch)
                || pa3
                || qingyingFallingCloud;

        boolean auto3 = isAuto3Animation(entitypatch);
        boolean auto3Phase2 = isAuto3Phase2(entitypatch);
        // The frame is only computed in phase 2; otherwise it stays 0 and auto3Phase2HandleOnly
        // stays false.
        float pa3CurFrame = auto3Phase2 ? pa3Phase2Frame(entitypatch) : 0.0F;
        boolean auto3Phase2HandleOnly = auto3Phase2 && pa3CurFrame >= PA3_PHASE2_HANDLE_FRAME;

        // During the hidden frames of the air attack the method returns after drawing at most the
        // sheath, so neither the blade nor the welded mesh appears.
        if (isAirAttack(entitypatch) && isAirSwordHidden(entitypatch)) {
            if (swordInHandNow) {
                drawMesh(armature, poseStack, buffer, packedLight, this.meshSheath.get(), sheathePoses);
            }
            return;
        }

        // Sheathing wins over every later case and shows the drawn blade together with the sheath
        // held in hand.
        if (sheathAnim) {
            drawMesh(armature, poseStack, buffer, packedLight, this.meshMain.get(), swordPoses);
            drawMesh(armature, poseStack, buffer, packedLight, this.meshSheathHand.get(), poseSheathTransforms);
        } else if (iaiCharging) {
            drawMesh(armature, poseStack, buffer, packedLight, this.meshWeldedSheathed.get(), poseWeldStoredTransforms);
        } else if (swordInHandNow && !(iaiChargeAttack || iaiCharging)) {
            // Qingying outranks the Rising Dragon and auto3 branches below.
            if (qingyingFallingCloud) {
                drawMesh(armature, poseStack, buffer, packedLight, this.meshSheathRising.get(), poseSheathTransforms);
                float qingyingFrame = qingyingFrame(entitypatch);
                // Before frame 88 the full blade is drawn; from frame 88 the sectioned blade loses
                // sections from the tip.
                if (qingyingFrame < QINGYING_SHEATH_START_FRAME) {
                    drawMesh(armature, poseStack, buffer, packedLight, this.meshMain.get(), swordPoses);
                } else {
                    SkinnedMesh meshSheathSections = this.meshMainPa3Sections.get();
                    // The progress is clamped to 1 after frame 142; at frame 115 it is (115 - 88)
                    // / 54 = 0.5.
                    float p = Math.min(1.0F, (qingyingFrame - QINGYING_SHEATH_START_FRAME)
                            / (QINGYING_SHEATH_END_FRAME - QINGYING_SHEATH_START_FRAME));
                    updateQingyingSheathSections(meshSheathSections, p);
                    drawMesh(armature, poseStack, buffer, packedLight, meshSheathSections, swordPoses);
                }
            } else if (pa3Side) {
                drawMesh(armature, poseStack, buffer, packedLight, this.meshMainPa3.get(), swordPoses);
                drawMesh(armature, poseStack, buffer, packedLight, this.meshSheathRising.get(), poseSheathTransforms);
            } else if (pa3Slide) {
                drawMesh(armature, poseStack, buffer, packedLight, this.meshMain.get(), swordPoses);
                drawMesh(armature, poseStack, buffer, packedLight, this.meshSheath.get(), sheathePoses);
            } else if (auto3Phase2) {
                drawMesh(armature, poseStack, buffer, packedLight, this.meshSheathPa3.get(), sheathePoses);
                if (auto3Phase2HandleOnly) {
                    drawMesh(armature, poseStack, buffer, packedLight, this.meshMainPa3Handle.get(), swordPoses);
                } else {
                    SkinnedMesh meshSections = this.meshMainPa3Sections.get();
                    updatePa3Sections(meshSections, pa3CurFrame);
                    drawMesh(armature, poseStack, buffer, packedLight, meshSections, swordPoses);
                }
            } else {
                // pa3Side is always false here since its branch came earlier, so only auto3
                // chooses the pa3 meshes.
                drawMesh(armature, poseStack, buffer, packedLight,
                        auto3 || pa3Side ? this.meshMainPa3.get() : this.meshMain.get(), swordPoses);
                // With auto3 the pa3 sheath pairs with the pa3 blade and, as chosen above, uses
                // the untuned sheath matrices.
                drawMesh(armature, poseStack, buffer, packedLight,
                        auto3 ? this.meshSheathPa3.get() : (pa3Side ? this.meshSheathRising.get() : this.meshSheath.get()),
                        sheathePoses);
            }
        } else {
            // A sword that is not in hand, outside every special case, is drawn as the welded
            // sheathed mesh with the stored pose.
            drawMesh(armature, poseStack, buffer, packedLight, this.meshWeldedSheathed.get(), poseWeldStoredTransforms);
        }
    }

    /**
     * Reads the animation of the player returned by getPlayerFor(null); a null animation is not an
     * attack.
     */
    private static boolean isAttackAnimation(LivingEntityPatch<?> entitypatch) {
        var current = entitypatch.getAnimator().getPlayerFor(null).getRealAnimation();
        if (current == null) return false;
        return current.equals(ModAnimations.KATANA_AUTO1)
                || current.equals(ModAnimations.KATANA_AIR_ATTACK)
                || current.equals(ModAnimations.KATANA_AUTO2)
                || current.equals(ModAnimations.KATANA_AUTO3)
                || current.equals(ModAnimations.KATANA_DASH)
                || current.equals(ModAnimations.KATANA_AIR)
                || current.equals(ModAnimations.IAI_SLASH)
                || current.equals(ModAnimations.IAI_SLASH_STATIC)
                || current.equals(ModAnimations.IAI_SLASH_DASH)
                || current.equals(ModAnimations.QINGYING_FALLING_CLOUD);
    }

    private static boolean isAuto3Animation(LivingEntityPatch<?> entitypatch) {
        // While the auto3 control lock is set, this returns true whatever animation is playing.
        if (Auto3ControlLockClientEvents.isLocked()) return true;
        var current = entitypatch.getAnimator().getPlayerFor(null).getRealAnimation();
        return current != null && (current.equals(ModAnimations.KATANA_AUTO3)
                || current.equals(ModAnimations.KATANA_AUTO3_PHASE2)
                || current.equals(ModAnimations.KATANA_AUTO3_PHASE2_FREE));
    }

    /**
     * Calling equals on the constant keeps this false, with no exception, when no animation is
     * playing.
     */
    private static boolean isAirAttack(LivingEntityPatch<?> entitypatch) {
        return ModAnimations.KATANA_AIR.equals(entitypatch.getAnimator().getPlayerFor(null).getRealAnimation());
    }

    private static boolean isAuto3Phase2(LivingEntityPatch<?> entitypatch) {
        var current = entitypatch.getAnimator().getPlayerFor(null).getRealAnimation();
        return current != null && (current.equals(ModAnimations.KATANA_AUTO3_PHASE2)
                || current.equals(ModAnimations.KATANA_AUTO3_PHASE2_FREE));
    }

    /**
     * Elapsed time comes from the same player used for the animation checks, so it runs from the
     * start of the current animation.
     */
    private static float pa3Phase2Frame(LivingEntityPatch<?> entitypatch) {
        return entitypatch.getAnimator().getPlayerFor(null).getElapsedTime() * PA3_PHASE2_FPS;
    }

    private static float qingyingFrame(LivingEntityPatch<?> entitypatch) {
        return entitypatch.getAnimator().getPlayerFor(null).getElapsedTime() * QINGYING_FPS;
    }

    private static boolean isRisingDragonAnimation(LivingEntityPatch<?> entitypatch) {
        return ModAnimations.RISING_DRAGON.equals(entitypatch.getAnimator().getPlayerFor(null).getRealAnimation());
    }

    private static boolean isSlideRisingDragonAnimation(LivingEntityPatch<?> entitypatch) {
        return ModAnimations.SLIDE_RISING_DRAGON.equals(entitypatch.getAnimator().getPlayerFor(null).getRealAnimation());
    }

    private static boolean isQingyingFallingCloudAnimation(LivingEntityPatch<?> entitypatch) {
        return ModAnimations.QINGYING_FALLING_CLOUD.equals(entitypatch.getAnimator().getPlayerFor(null).getRealAnimation());
    }

    private static boolean isSheathAnimation(LivingEntityPatch<?> entitypatch) {
        var current = entitypatch.getAnimator().getPlayerFor(null).getRealAnimation();
        return current != null && (current.equals(ModAnimations.KATANA_SHEATH)
                || current.equals(ModAnimations.KATANA_SHEATH_UPPER));
    }

    /**
     * The frame is clamped to 0..23, so between 3 and 8 of the ten blade sections are hidden. At
     * frame 12, floor(12 / 23 * 5) = 2, so 5 are hidden and blade_5 to blade_9 disappear. The
     * handle is always shown.
     */
    private static void updatePa3Sections(SkinnedMesh mesh, float frame) {
        float f = Math.max(0F, Math.min(23F, frame));
        int hiddenFromTip = 3 + (int) Math.floor(f / 23F * 5F);
        for (int i = 0; i < 10; i++) {
            MeshPart part = mesh.getPart("blade_" + i);
            if (part != null) part.setHidden(i >= (10 - hiddenFromTip));
        }
        MeshPart handle = mesh.getPart("handle");
        if (handle != null) handle.setHidden(false);
    }

    private static void updateQingyingSheathSections(SkinnedMesh mesh, float progress) {
        // Progress maps to 0..10 hidden sections, and the small epsilon lets a product just below
        // a whole number, such as 4.9999995, still count as 5. At progress 0.5, blade_5 to blade_9
        // are hidden.
        int hiddenFromTip = Math.max(0, Math.min(10, (int) Math.floor(progress * 10.0F + 1.0E-5F)));
        for (int i = 0; i < 10; i++) {
            MeshPart part = mesh.getPart("blade_" + i);
            if (part != null) part.setHidden(i >= (10 - hiddenFromTip));
        }
        MeshPart handle = mesh.getPart("handle");
        if (handle != null) handle.setHidden(false);
    }

    /**
     * Converts elapsed seconds to frames at 30 fps; the blade is hidden on frames 0-2, 10-11 and
     * 20-23, so at 0.35 s, frame 10, it is hidden.
     */
    private static boolean isAirSwordHidden(LivingEntityPatch<?> entitypatch) {
        float curFrame = entitypatch.getAnimator().getPlayerFor(null).getElapsedTime() * 30.0F;
        int f = (int) Math.floor(curFrame);
        return f < 3 || (f >= 10 && f < 12) || (f >= 20 && f < 24);
    }

    private static void pinTorsoToRest(Pose pose) {
        // The rest transform is taken from the plain BIPED armature's torso joint, not from the
        // katana armature used for drawing.
        Joint torso = Armatures.BIPED.get().torso;
        pose.putJointData(torso.getName(), JointTransform.fromMatrixWithoutScale(torso.getLocalTransform()));
    }

    private static boolean isChargeAttack(PlayerPatch<?> patch) {
        var cur = patch.getAnimator().getPlayerFor(null).getRealAnimation();
        // A base layer playing nothing has no current animation.
        return cur != null && (cur.equals(ModAnimations.IAI_SLASH)
                || cur.equals(ModAnimations.IAI_SLASH_STATIC)
                || cur.equals(ModAnimations.IAI_SLASH_DASH));
    }

    private static boolean isSlidingChargeAttack(PlayerPatch<?> patch) {
        var cur = patch.getAnimator().getPlayerFor(null).getRealAnimation();
        return cur != null && (cur.equals(ModAnimations.IAI_SLASH) || cur.equals(ModAnimations.IAI_SLASH_DASH));
    }

    /**
     * Looks up the sliding state in IaiSlashSkill by the value m_20148_ returns for the player
     * entity.
     */
    private static boolean isSlidingCharge(PlayerPatch<?> patch) {
        return IaiSlashSkill.isSlidingCharge(patch.getOriginal().m_20148_());
    }

    /**
     * Only enabled joint transforms are carried over, each through copy(), so the tuning steps
     * above change the copies rather than the animator's pose.
     */
    private static Pose copyPose(Pose source) {
        Pose copy = new Pose();
        source.forEachEnabledTransforms((joint, tf) -> copy.putJointData(joint, tf.copy()));
        return copy;
    }

    /**
     * Replaces the current Root translation's x and y with those at time 0 of the playing clip and
     * keeps the current z; it does nothing without an animation or clip.
     */
    private static void lockAttackRootHorizontal(Pose pose, LivingEntityPatch<?> entitypatch) {
        var animAccessor = entitypatch.getAnimator().getPlayerFor(null).getRealAnimation();
        if (animAccessor == null) return;
        AnimationClip clip = animAccessor.get().getAnimationClip();
        if (clip == null) return;
        Vec3f startRoot = clip.getPoseInTime(0.0F).orElseEmpty("Root").translation();
        Vec3f curRoot = pose.orElseEmpty("Root").translation();
        curRoot.set(startRoot.x, startRoot.y, curRoot.z);
    }

    /**
     * Sets the whole Root translation to the one at the end of the playing clip, so the charge
     * pose holds the clip's final root position.
     */
    private static void lockChargeRootTranslation(Pose sheathePose, LivingEntityPatch<?> entitypatch) {
        var accessor = entitypatch.getAnimator().getPlayerFor(null).getRealAnimation();
        if (accessor == null) return;
        AnimationClip clip = accessor.get().getAnimationClip();
        if (clip == null) return;
        Pose endPose = clip.getPoseInTime(clip.getClipTime());
        Vec3f endRoot = endPose.orElseEmpty("Root").translation();
        Vec3f curRoot = sheathePose.orElseEmpty("Root").translation();
        curRoot.set(endRoot);
    }

    private void drawMesh(Armature armature, PoseStack poseStack, MultiBufferSource buffer,
                          int packedLight, SkinnedMesh mesh, OpenMatrix4f[] poses) {
        // The pose stack is pushed and popped around each draw so one mesh's changes cannot carry
        // into the next; colour is fixed at full white with full alpha.
        poseStack.m_85836_();
        RenderType renderType = RenderType.m_110446_(this.texture);
        mesh.draw(poseStack, buffer, renderType, packedLight, 1.0F, 1.0F, 1.0F, 1.0F, OverlayTexture.f_118083_, armature, poses);
        poseStack.m_85849_();
    }
}
