// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.entity.EntityRenderer, with only the members the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import host.HostLog;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.mixin.client.MixinEntityRenderer;

/** Epic Fight's mixin gives every entity renderer the name-tag invokers. */
public abstract class EntityRenderer<T extends Entity> implements MixinEntityRenderer {
    /** entityRenderDispatcher */
    protected final EntityRenderDispatcher f_114476_;
    /** shadowRadius */
    protected float f_114477_;
    /** shadowStrength */
    protected float f_114478_ = 1.0F;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
    }

    /** render: the base renderer only draws name tags, which the stand-in does not draw. */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
    }

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);

    /** shouldShowName: never over the local player, the camera's own entity. */
    @Override
    public boolean invokeShouldShowName(Entity entity) {
        // The game decides by the entity's own flag and custom name; this stub checks only the
        // local player.
        return entity != Minecraft.m_91087_().f_91074_;
    }

    /** renderNameTag */
    @Override
    public void invokeRenderNameTag(Entity entity, Component component, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        HostLog.add("[render] name tag {} over {}", component.getString(), entity);
    }
}
