/*
 * Does client-only mod setup: it loads saved tuning values and registers renderers for three
 * effect entities.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.effect.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {
    @SubscribeEvent
    public static void setupClient(FMLClientSetupEvent event) {
        TuningPersistence.load();
        // Queued with enqueueWork so the katana preference is applied on the main thread, after
        // parallel setup.
        event.enqueueWork(EpicFightClientCompatibility::ensureKatanaCombatPreference);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.BAILIE_BEAM.get(), BeamRenderer::new);
        event.registerEntityRenderer(ModEntities.SLASH_EFFECT.get(), SlashEffectRenderer::new);
        event.registerEntityRenderer(ModEntities.SHEATH_RING.get(), SheathRingRenderer::new);
    }

}
