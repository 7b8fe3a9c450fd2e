/*
 * Registers client-side rendering hooks on the mod event bus: an Epic Fight item renderer under
 * the mesh_item id, a patched renderer for one entity type, and providers for two custom particle
 * types.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.ModParticles;
import com.ralnedor.naraka.RalneDorMod;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;

/**
 * Dist.CLIENT means Forge subscribes these handlers only on the client side.
 */
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void registerItemRenderer(PatchedRenderersEvent.RegisterItemRenderer event) {
        event.addItemRenderer(RalneDorMod.id("mesh_item"), KatanaItemRenderer::new);
    }

    @SubscribeEvent
    public static void replacePlayerRenderer(PatchedRenderersEvent.Add event) {
        // The factory builds the renderer and then calls initLayerLast with the same context, so
        // that step runs right after construction for each entity type passed in.
        event.addPatchedEntityRenderer(
                EntityType.f_20532_,
                (entityType) -> new CharacterPlayerRenderer(event.getContext(), entityType).initLayerLast(event.getContext(), entityType));
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // registerSpriteSet gives the provider the particle's sprite set, while registerSpecial
        // below takes a ready-made provider instance with no sprite set.
        event.registerSpriteSet(ModParticles.BAILIE_BEAM.get(), BailieBeamParticle.Provider::new);
        event.registerSpecial(ModParticles.QINGYING_AFTERIMAGE.get(), new QingyingAfterimageParticle.Provider());
    }
}
