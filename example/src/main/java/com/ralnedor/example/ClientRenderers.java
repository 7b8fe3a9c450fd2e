package com.ralnedor.example;

import host.HostLog;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;

/** The client's renderers, particle providers and Epic Fight's patched renderers, as the mod registers them. */
final class ClientRenderers {
    static final EntityRendererProvider.Context CONTEXT = new EntityRendererProvider.Context(new EntityRenderDispatcher());
    static EntityRenderersEvent.RegisterRenderers renderers;
    static RegisterParticleProvidersEvent particles;
    static PatchedRenderersEvent.Add patched;
    static PatchedRenderersEvent.RegisterItemRenderer itemRenderers;

    private ClientRenderers() {
    }

    static void load(IEventBus modBus) {
        renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        renderers.renderers.keySet().forEach(type -> HostLog.add("[client] entity renderer for {}", type));
        particles = new RegisterParticleProvidersEvent();
        modBus.post(particles);
        particles.special.keySet().forEach(type -> HostLog.add("[client] particle provider for {}", ForgeRegistries.PARTICLE_TYPES.getKey(type)));
        particles.spriteSets.keySet().forEach(type -> HostLog.add("[client] particle provider for {}", ForgeRegistries.PARTICLE_TYPES.getKey(type)));
        itemRenderers = new PatchedRenderersEvent.RegisterItemRenderer();
        modBus.post(itemRenderers);
        itemRenderers.getItemRenderers().keySet().forEach(id -> HostLog.add("[client] Epic Fight item renderer {}", id));
        patched = new PatchedRenderersEvent.Add(CONTEXT);
        modBus.post(patched);
        patched.getEntityRenderers().forEach((type, factory) ->
                HostLog.add("[client] Epic Fight renderer for {}: {}", type, factory.apply(type).getClass().getSimpleName()));
    }
}
