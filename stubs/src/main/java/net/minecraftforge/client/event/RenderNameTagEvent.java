// Stand-in for Forge: net.minecraftforge.client.event.RenderNameTagEvent, with only the members the mod calls.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

// Result ALLOW forces the name tag, DENY hides it, DEFAULT leaves it to the renderer.
public class RenderNameTagEvent extends Event {
    private final Component content;

    /**
     * Keeps only content; Forge's event keeps every argument.
     */
    public RenderNameTagEvent(Entity entity, Component content, EntityRenderer<?> entityRenderer, PoseStack poseStack,
            MultiBufferSource multiBufferSource, int packedLight, float partialTick) {
        this.content = content;
    }

    public Component getContent() {
        return content;
    }
}
