package com.ralnedor.naraka.combat;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.effect.ModEntities;
import com.ralnedor.naraka.effect.SlashEffectEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Spawns the {@link SlashEffectEntity} for the katana light attacks: one slash for
 * {@code KATANA_AUTO1} (unless a wall strike is in flight) and {@code KATANA_DASH}, and two for
 * {@code KATANA_AUTO2}, each fired once when its animation frame is reached.
 */
@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SwordLightEvents {

    /** Frame (30 per second) at which the auto1 / dash slash fires. */
    private static final int AUTO1_SLASH_FRAME = 23;

    /** Frames at which auto2's two slashes fire, one slash each. */
    private static final int[] AUTO2_SLASH_FRAMES = {14, 28};

    /**
     * Distances are in blocks along the player's facing. Heights are in blocks above the player's
     * position.
     */
    private static final double AUTO1_FORWARD = 0.1;
    private static final double AUTO1_HEIGHT = 0.7;
    /** Forward distance of auto2's first slash. */
    private static final double AUTO2_FORWARD = 0.1;
    /** Forward distance of auto2's second slash, further ahead than the first. */
    private static final double AUTO2_SECOND_FORWARD = 0.5;
    private static final double AUTO2_HEIGHT = 1.1;

    private static final float AUTO1_RADIUS = 1.3f;
    private static final float AUTO1_WIDTH = 1.45f;
    private static final float AUTO2_RADIUS = 1.75f;
    private static final float AUTO2_WIDTH = 1.85f;
    /**
     * The auto1 slash uses this rise per tick. auto2 uses DIAGONAL_RISE. Both are scaled by the
     * random size factor.
     */
    private static final float SWEEP_RISE = 0.55f;

    /** Rise of auto2's tilted slashes. */
    private static final float DIAGONAL_RISE = 0.25f;

    /** Lifetime of a slash effect, in ticks. */
    private static final int SLASH_LIFE = 9;

    /**
     * A positive span sweeps one way and auto2's first slash uses the negative span, so the two
     * arcs run in opposite directions.
     */
    private static final float SWEEP_SIDE_TO_SIDE = 180f;

    /** Sweep of auto2's first slash, opposite to the second. */
    private static final float SWEEP_DIAGONAL = -180f;
    /** Tilt of auto2's slash plane, applied downward. */
    private static final float TILT_DIAGONAL = 45f;

    /** Per player: the animation being tracked and how many of its slashes have fired. */
    private static final Map<UUID, Spawned> STATES = new HashMap<>();

    private SwordLightEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase runs, and only for a ServerPlayer whose m_9236_().m_5776_() check is
        // false. This keeps the slashes from being spawned twice per tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || player.m_9236_().m_5776_()) {
            return;
        }

        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player,
                ServerPlayerPatch.class);
        if (patch == null) {
            // No Epic Fight patch: drop whatever was tracked for this player.
            STATES.remove(player.m_20148_());
            return;
        }

        AssetAccessor<? extends StaticAnimation> current = patch.getAnimator().getPlayerFor(null)
                .getRealAnimation();
        // Elapsed seconds are turned into 30 fps frames and rounded. For example, 0.77 s gives
        // 23.1, which rounds to frame 23 and fires the auto1 slash.
        int frame = Math.round(patch.getAnimator().getPlayerFor(null).getElapsedTime() * 30f);

        Spawned spawned = STATES.get(player.m_20148_());
        // A different animation, or the same one rewound to an earlier frame, starts a fresh record.
        if (spawned == null || !spawned.animation.equals(current) || frame < spawned.lastFrame) {
            spawned = new Spawned(current);
            STATES.put(player.m_20148_(), spawned);
        }
        // lastFrame is recorded every tick so that a replay of the same animation, seen as a lower
        // frame, can reset the count.
        spawned.lastFrame = frame;

        // No auto1 slash here while a wall strike is in flight.
        boolean wallStrikeFlight = WallCombatEvents.isStriking(player);

        // KATANA_DASH shares auto1's frame and geometry. The wall-strike exclusion applies to
        // auto1 only.
        if ((is(current, ModAnimations.KATANA_AUTO1) && !wallStrikeFlight)
                || is(current, ModAnimations.KATANA_DASH)) {
            // count is set before spawning, so the slash fires once per record even if spawning
            // fails.
            if (spawned.count < 1 && frame >= AUTO1_SLASH_FRAME) {
                spawned.count = 1;
                spawnSlash(player, AUTO1_FORWARD, AUTO1_HEIGHT, 0f, -90f, 180f, 0f,
                        AUTO1_RADIUS, AUTO1_WIDTH, SWEEP_RISE);
            }
        } else if (is(current, ModAnimations.KATANA_AUTO2)) {
            // Fires every slash whose frame has been reached, so a skipped tick does not lose one.
            for (int i = spawned.count; i < AUTO2_SLASH_FRAMES.length
                    && frame >= AUTO2_SLASH_FRAMES[i]; i++) {
                // If a tick jumps from frame 10 to 30, both slashes fire in that one tick.
                spawned.count = i + 1;
                // The two slashes mirror each other: opposite sweep start and opposite sweep.
                spawnSlash(player, i == 0 ? AUTO2_FORWARD : AUTO2_SECOND_FORWARD, AUTO2_HEIGHT,
                        -TILT_DIAGONAL, i == 0 ? 90f : -90f,
                        i == 0 ? SWEEP_DIAGONAL : SWEEP_SIDE_TO_SIDE, 0f,
                        AUTO2_RADIUS, AUTO2_WIDTH, DIAGONAL_RISE);
            }
        }
    }

    /** Forget the player when they leave. */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Without this the record would stay in STATES for a player who has left.
        STATES.remove(event.getEntity().m_20148_());
    }

    static SlashEffectEntity spawnSlash(ServerPlayer player, double forward, double height,
                                        float tiltDeg, float sweepStart, float sweepSpan,
                                        float spin, float radius, float width,
                                        float risePerTick) {
        // This overload uses a plane yaw of 0.
        return spawnSlash(player, forward, height, tiltDeg, 0f, sweepStart, sweepSpan,
                spin, radius, width, risePerTick);
    }

    static SlashEffectEntity spawnSlash(ServerPlayer player, double forward, double height,
                                        float tiltDeg, float planeYaw, float sweepStart,
                                        float sweepSpan, float spin, float radius,
                                        float width, float risePerTick) {
        // This overload uses a growth of 0.25 per tick and the SLASH_LIFE lifetime.
        return spawnSlash(player, forward, height, tiltDeg, planeYaw, sweepStart, sweepSpan,
                spin, radius, width, risePerTick, 0.25f, SLASH_LIFE);
    }

    static SlashEffectEntity spawnSlash(ServerPlayer player, double forward, double height,
                                        float tiltDeg, float planeYaw, float sweepStart,
                                        float sweepSpan, float spin, float radius,
                                        float width, float risePerTick, float growPerTick,
                                        int life) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // The Epic Fight body yaw is preferred, and the entity's m_146908_() is used when there is
        // no patch.
        float yRot = patch != null ? patch.getYRot() : player.m_146908_();
        double yaw = Math.toRadians(yRot);
        // This is the horizontal facing. Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0).
        Vec3 fwd = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        Vec3 position = player.m_20182_().m_82549_(fwd.m_82490_(forward)).m_82520_(0.0, height, 0.0);
        return spawnSlashAt(player, position, yRot, tiltDeg, planeYaw, sweepStart, sweepSpan, spin,
                radius, width, risePerTick, growPerTick, life);
    }

    /**
     * Spawns a slash effect centred at the given position, also used by {@link QingyingFallingCloudEvents}.
     */
    static SlashEffectEntity spawnSlashAt(ServerPlayer player, Vec3 position, float yRot,
                                          float tiltDeg, float planeYaw, float sweepStart,
                                          float sweepSpan, float spin, float radius, float width,
                                          float risePerTick, float growPerTick, int life) {
        // Random size variation of ±6%.
        float scale = 0.94f + player.m_284548_().f_46441_.m_188501_() * 0.12f;

        // Radius, width and rise share one random factor between 0.94 and 1.06. growPerTick and
        // life are not scaled.
        SlashEffectEntity slash = new SlashEffectEntity(ModEntities.SLASH_EFFECT.get(),
                player.m_284548_());
        slash.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, 0f, 0f);
        slash.setup(yRot, tiltDeg, planeYaw, sweepStart, sweepSpan, spin, radius * scale,
                width * scale, risePerTick * scale, growPerTick, life);
        player.m_284548_().m_7967_(slash);

        return slash;
    }

    private static boolean is(AssetAccessor<? extends StaticAnimation> current,
                              AssetAccessor<? extends StaticAnimation> target) {
        // A null on either side counts as no match, so a missing animation never triggers a slash.
        return current != null && target != null && current.equals(target);
    }

    /** The animation being tracked, the last frame seen, and how many slashes already fired. */
    private static final class Spawned {
        final AssetAccessor<? extends StaticAnimation> animation;
        int count;
        /**
         * Starts at -1 so that frame 0 of a new record is never treated as a rewind.
         */
        int lastFrame = -1;

        Spawned(AssetAccessor<? extends StaticAnimation> animation) {
            this.animation = animation;
        }
    }
}
