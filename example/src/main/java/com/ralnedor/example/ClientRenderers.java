package com.ralnedor.example;

import com.google.gson.JsonElement;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import host.HostLog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.client.renderer.patched.entity.PPlayerRenderer;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** The client's renderers, particle providers and Epic Fight's patched renderers, as the mod registers them, and the frame they draw. */
final class ClientRenderers {
    /**
     * One context shared by every renderer built here; render() stores the frame's camera through
     * it before any renderer runs, so all of them see the same camera.
     */
    static final EntityRendererProvider.Context CONTEXT = new EntityRendererProvider.Context(new EntityRenderDispatcher());
    /** A frame is drawn halfway between two ticks. */
    static final float PARTIAL_TICK = 0.5F;
    /** The level's light is not modelled: everything is drawn full bright. */
    private static final int FULL_BRIGHT = 15728880;
    private static final Map<EntityType<?>, EntityRenderer<?>> ENTITY_RENDERERS = new LinkedHashMap<>();
    private static final Map<EntityType<?>, PPlayerRenderer> PATCHED_RENDERERS = new LinkedHashMap<>();
    /**
     * One camera for the whole run. render() places it first each frame, and at() and bounds()
     * read its position, so they are only meaningful after that.
     */
    private static final Camera CAMERA = new Camera();
    private static PlayerRenderer playerRenderer;
    /**
     * The loading events are kept after load() so what the mods registered on them stays readable
     * from this package.
     */
    static EntityRenderersEvent.RegisterRenderers renderers;
    static RegisterParticleProvidersEvent particles;
    static PatchedRenderersEvent.Add patched;
    static PatchedRenderersEvent.RegisterItemRenderer itemRenderers;

    private ClientRenderers() {
    }

    static void load(IEventBus modBus) {
        renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        renderers.renderers.forEach((type, provider) -> {
            ENTITY_RENDERERS.put(type, provider.m_174009_(CONTEXT));
            HostLog.add("[client] entity renderer for {}", type);
        });
        playerRenderer = new PlayerRenderer(CONTEXT);
        particles = new RegisterParticleProvidersEvent();
        modBus.post(particles);
        ParticleEngine engine = Minecraft.m_91087_().f_91061_;
        // Providers go straight into the engine's map. A type also registered as a sprite set
        // below is replaced by that later put.
        particles.special.forEach((type, provider) -> {
            engine.providers.put(type, provider);
            HostLog.add("[client] particle provider for {}", ForgeRegistries.PARTICLE_TYPES.getKey(type));
        });
        particles.spriteSets.forEach((type, registration) -> {
            // The sprite set's sprite is known by the particle type's name; no atlas is stitched.
            ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
            // Every call of the sprite function returns a new sprite with the same id, whatever
            // random it is given.
            engine.providers.put(type, registration.apply(random -> new TextureAtlasSprite(id)));
            HostLog.add("[client] particle provider for {}", id);
        });
        itemRenderers = new PatchedRenderersEvent.RegisterItemRenderer();
        modBus.post(itemRenderers);
        itemRenderers.getItemRenderers().keySet().forEach(id -> HostLog.add("[client] Epic Fight item renderer {}", id));
        // Must follow the RegisterItemRenderer post: the files are matched against the factories
        // it collected, and a file naming an unregistered one stops the load.
        loadItemRenderFiles();
        patched = new PatchedRenderersEvent.Add(CONTEXT);
        modBus.post(patched);
        patched.getEntityRenderers().forEach((type, factory) -> {
            // The factory runs once per type, so one patched renderer serves every entity of that
            // type.
            PATCHED_RENDERERS.put(type, factory.apply(type));
            HostLog.add("[client] Epic Fight renderer for {}: {}", type, PATCHED_RENDERERS.get(type).getClass().getSimpleName());
        });
    }

    /** Each item's render file, assets/<namespace>/item_renderers/<item>.json, names its renderer and is handed to it. */
    private static void loadItemRenderFiles() {
        for (String path : ExampleHost.resources("assets")) {
            String[] parts = path.split("/");
            // Only paths of exactly four parts are read, e.g.
            // assets/ralnedor/item_renderers/katana.json. Deeper folders are skipped.
            if (parts.length != 4 || !parts[2].equals("item_renderers") || !parts[3].endsWith(".json")) {
                continue;
            }
            // Drops the five-character ".json" suffix, so "katana.json" under namespace ralnedor
            // gives item ralnedor:katana.
            ResourceLocation itemId = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
            JsonElement json = ExampleHost.json(path);
            // The file must be a JSON object with a string "renderer"; otherwise Gson throws and
            // the load stops.
            ResourceLocation rendererId = new ResourceLocation(json.getAsJsonObject().get("renderer").getAsString());
            Function<JsonElement, RenderItemBase> factory = itemRenderers.getItemRenderers().get(rendererId);
            if (factory == null) {
                throw new IllegalStateException(path + " names no registered item renderer: " + rendererId);
            }
            // The whole file, not only its "renderer" field, is handed to the factory.
            RenderItemBase renderer = factory.apply(json);
            // Paths come in name order; a later file for the same item replaces the earlier
            // renderer.
            PPlayerRenderer.ITEM_RENDERERS.put(BuiltInRegistries.f_257033_.m_7745_(itemId), renderer);
            HostLog.add("[client] {} is drawn by {} ({})", itemId, rendererId, renderer.getClass().getSimpleName());
        }
    }

    /**
     * One frame, in the game's order: the camera behind the player (third person), every effect
     * entity through its renderer, the player through Epic Fight's patched renderer, the live
     * particles, then the AFTER_PARTICLES stage. The effect entities are the server level's own:
     * in one process the client draws the state the server's spawn packet and data sync would
     * have copied. The pose stack has no view rotation, so what is drawn is logged in world
     * coordinates.
     */
    static void render(LocalPlayer player, Level effectLevel) {
        CAMERA.m_90575_(player.m_9236_(), player, true, false, PARTIAL_TICK);
        CONTEXT.m_174022_().f_114358_ = CAMERA;
        Vec3 eye = CAMERA.m_90583_();
        HostLog.add("[render] camera at ({}, {}, {}) behind the player", eye.f_82479_, eye.f_82480_, eye.f_82481_);
        // Removed entities stay in the list until the next tick drops them, hence the removal
        // check below.
        for (Entity entity : effectLevel.getEntities()) {
            @SuppressWarnings("unchecked")
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) ENTITY_RENDERERS.get(entity.m_6095_());
            // Entity types with no registered renderer are skipped without a log line.
            if (renderer != null && !entity.m_213877_()) {
                renderer.m_7392_(entity, entity.m_146908_(), PARTIAL_TICK, at(entity.m_20182_()), buffers(), FULL_BRIGHT);
                // Logged after each entity, so every line holds only that entity's geometry.
                logDrawn(renderer.getClass().getSimpleName() + " drew " + entity);
            }
        }
        renderPlayer(player);
        for (Particle particle : Minecraft.m_91087_().f_91061_.particles()) {
            // A fresh builder per particle keeps each particle's vertices apart. A particle that
            // wrote none goes through logDrawn, which also reports anything it drew into the
            // shared buffers.
            BufferBuilder builder = new BufferBuilder();
            particle.m_5744_(builder, CAMERA, PARTIAL_TICK);
            String who = particle.getClass().getSimpleName() + " drew";
            if (builder.vertices.isEmpty()) {
                logDrawn(who);
            } else {
                logVertices(who, particle.m_7556_(), builder.vertices);
            }
        }
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), CAMERA));
        // Logged after the post, so what the stage's listeners drew is reported under the stage.
        logDrawn("stage " + RenderLevelStageEvent.Stage.AFTER_PARTICLES + " drew");
    }

    /** The player, unless a RenderLivingEvent.Pre listener cancels its drawing. */
    @SuppressWarnings("unchecked")
    private static void renderPlayer(LocalPlayer player) {
        PPlayerRenderer renderer = PATCHED_RENDERERS.get(player.m_6095_());
        AbstractClientPlayerPatch<AbstractClientPlayer> patch = EpicFightCapabilities.getEntityPatch(player, AbstractClientPlayerPatch.class);
        // Without both the patched renderer and the player's patch, nothing is drawn or logged.
        if (renderer == null || patch == null) {
            return;
        }
        // Forge's post returns true when a listener cancelled the event.
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(player))) {
            HostLog.add("[render] the player is not drawn: RenderLivingEvent.Pre was cancelled");
            return;
        }
        // The plain player renderer is passed along to the patched renderer.
        renderer.render(player, patch, playerRenderer, buffers(), at(player.m_20182_()), FULL_BRIGHT, PARTIAL_TICK);
        logDrawn(renderer.getClass().getSimpleName() + " drew " + player);
    }

    /**
     * logDrawn calls this several times and relies on every call yielding the same source, whose
     * drawn list it reads and clears.
     */
    private static MultiBufferSource.BufferSource buffers() {
        return Minecraft.m_91087_().m_91269_().m_110104_();
    }

    /** A pose stack at a world position, relative to the camera, as the entity render dispatcher gives each entity. */
    private static PoseStack at(Vec3 position) {
        // Example: an entity at (10, 64, 5) with the camera at (8, 66, 5) gives a translation of
        // (2, -2, 0).
        PoseStack poseStack = new PoseStack();
        Vec3 offset = position.m_82546_(CAMERA.m_90583_());
        poseStack.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
        return poseStack;
    }

    /**
     * Logs what was drawn since the last call: each vertex batch and each mesh draw (its render
     * type, alpha and the bounds of its joints), or that nothing was drawn.
     */
    private static void logDrawn(String who) {
        // Runs before drawn is read below; the reading depends on this call coming first.
        buffers().m_109911_();
        // "nothing" is logged only when neither the buffers nor the skinned meshes recorded a
        // draw.
        if (buffers().drawn.isEmpty() && SkinnedMesh.DRAWN.isEmpty()) {
            HostLog.add("[render] {} nothing", who);
        }
        buffers().drawn.forEach(batch -> logVertices(who, batch.type(), batch.vertices()));
        for (SkinnedMesh.Draw draw : SkinnedMesh.DRAWN) {
            HostLog.add("[render] {}: mesh {} as {}, alpha {}, {} joints {}", who, draw.mesh(), draw.renderType(), draw.alpha(),
                    draw.joints().size(), bounds(draw.joints()));
        }
        // Both lists are cleared so the next call reports only later draws. Without this, every
        // earlier batch would be logged again under the next name.
        buffers().drawn.clear();
        SkinnedMesh.DRAWN.clear();
    }

    /** One batch: its vertex count, render type, the first vertex's alpha and the bounds. */
    private static void logVertices(String who, Object renderType, List<BufferBuilder.Vertex> vertices) {
        // The list must not be empty: the first vertex's alpha is read.
        List<Vector3f> points = vertices.stream().map(v -> new Vector3f((float) v.x(), (float) v.y(), (float) v.z())).toList();
        HostLog.add("[render] {}: {} vertices as {}, alpha {}, {}", who, vertices.size(), renderType, vertices.get(0).a(), bounds(points));
    }

    /** The box around camera-relative points, in world coordinates. */
    private static String bounds(List<Vector3f> points) {
        Vec3 eye = CAMERA.m_90583_();
        Vector3f camera = new Vector3f((float) eye.f_82479_, (float) eye.f_82480_, (float) eye.f_82481_);
        // Starting at the float extremes lets the first point set both corners. With no points,
        // the box prints as those extremes.
        Vector3f min = new Vector3f(Float.MAX_VALUE);
        Vector3f max = new Vector3f(-Float.MAX_VALUE);
        points.forEach(point -> {
            min.min(point);
            max.max(point);
        });
        // Adds the camera back, e.g. a camera-relative (2, -2, 0) with the camera at (8, 66, 5)
        // prints (10.00, 64.00, 5.00).
        return "from " + format(min.add(camera)) + " to " + format(max.add(camera));
    }

    private static String format(Vector3f point) {
        return String.format("(%.2f, %.2f, %.2f)", point.x, point.y, point.z);
    }
}
