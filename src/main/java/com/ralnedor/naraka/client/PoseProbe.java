/*
 * Called with a player patch and armature, it filters down to the local player playing an
 * animation whose registry name starts with ralnedor:. It then samples one call in four and writes
 * a single log line with the elapsed time and each watched joint found in the armature. Both
 * counters are static and never reset, so once MAX_LINES lines have been written the probe stays
 * silent for the rest of the session.
 */
package com.ralnedor.naraka.client;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;

/// Diagnostic-only: logs the translation of a few watched joints of the local player's
/// pose while one of this mod's animations plays, every fourth call, up to a fixed
/// number of lines.
@OnlyIn(Dist.CLIENT)
public final class PoseProbe {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int MAX_LINES = 96;
    private static final String[] WATCHED = {
            "Root", "Torso", "Chest",
            "Arm_R", "Hand_R", "Tool_R",
            "Arm_L", "Hand_L",
            "Thigh_R", "Leg_R"
    };

    private static int lines;
    private static int sampleCounter;

    private PoseProbe() {}

    public static void probe(AbstractClientPlayerPatch<?> patch, Armature armature) {
        // Checked first so that, once the cap is reached, each call returns without touching the
        // player or the animator.
        if (lines >= MAX_LINES) return;
        if (patch == null || armature == null) return;
        // Only the local player.
        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        if (localPlayer == null || patch.getOriginal() != localPlayer) return;
        AnimationPlayer animationPlayer = patch.getAnimator().getPlayerFor(null);
        if (animationPlayer == null || animationPlayer.getRealAnimation() == null) return;
        String id = animationPlayer.getRealAnimation().registryName().toString();
        if (!id.startsWith("ralnedor:")) return;
        // sampleCounter advances only for calls that passed every filter above. Starting at 0,
        // calls 0, 4, 8 and so on are logged, so the 96 lines cover at most 384 qualifying calls.
        if (sampleCounter++ % 4 != 0) return;
        lines++;

        OpenMatrix4f[] matrices = armature.getPoseMatrices();
        StringBuilder out = new StringBuilder();
        out.append("anim=").append(id).append(" t=").append(String.format("%.2f", animationPlayer.getElapsedTime()));
        for (String name : WATCHED) {
            Joint joint = armature.searchJointByName(name);
            // Joints missing from this armature, or with no pose matrix yet, are left out of the
            // line instead of causing a failure.
            if (joint == null || matrices[joint.getId()] == null) continue;
            OpenMatrix4f m = matrices[joint.getId()];
            out.append(String.format(" %s=(%.3f,%.3f,%.3f)", name, m.m30, m.m31, m.m32));
        }
        LOGGER.info("[wdwq pose] {}", out);
    }
}
