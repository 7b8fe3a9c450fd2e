/*
 * Wraps the EpicFight player renderer so that players for whom m_20145_ is true are skipped, while
 * all other players are drawn by the parent unchanged.
 */
package com.ralnedor.naraka.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.client.renderer.patched.entity.PPlayerRenderer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;

/**
   EpicFight 玩家渲染器：隐身的玩家不渲染，其余交给父类处理。
 */
@OnlyIn(Dist.CLIENT)
public class NativePlayerRenderer extends PPlayerRenderer {

    public NativePlayerRenderer(EntityRendererProvider.Context context, EntityType<?> entityType) {
        // The wildcard EntityType is passed through a raw cast to match the parent constructor.
        super(context, (EntityType) entityType);
    }

    @Override
    public void render(AbstractClientPlayer entity, AbstractClientPlayerPatch<AbstractClientPlayer> entitypatch, PlayerRenderer renderer, MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
        // 隐身时跳过渲染。
        if (entity.m_20145_()) return;
        // All arguments are forwarded exactly as received.
        super.render(entity, entitypatch, renderer, buffer, poseStack, packedLight, partialTicks);
    }
}
