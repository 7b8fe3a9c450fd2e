// Stand-in for Epic Fight: yesman.epicfight.mixin.client.MixinEntityRenderer, with only the members the mod calls.
package yesman.epicfight.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/** Invoker of EntityRenderer's protected name-tag methods, which an entity renderer implements. */
public interface MixinEntityRenderer {
    boolean invokeShouldShowName(Entity entity);

    void invokeRenderNameTag(Entity entity, Component component, PoseStack poseStack, MultiBufferSource buffer, int packedLight);
}
