// Stand-in for Minecraft 1.20.1: net.minecraft.client.renderer.entity.player.PlayerRenderer, with only the members the mod calls.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends EntityRenderer<AbstractClientPlayer> {
    private final PlayerModel<AbstractClientPlayer> model = new PlayerModel<>();

    public PlayerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /** getModel */
    public PlayerModel<AbstractClientPlayer> m_7200_() {
        return model;
    }

    /** getTextureLocation: the default skin, Alex or Steve by the player's UUID as for an offline player. */
    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer entity) {
        // Ignores the player's own skin, which the game returns here.
        boolean slim = (entity.m_20148_().hashCode() & 1) == 1;
        return ResourceLocation.fromNamespaceAndPath("minecraft",
                slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png");
    }
}
