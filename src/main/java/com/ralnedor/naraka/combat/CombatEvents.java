/*
 * Runs the hundred-cuts follow-up of the iai slash, plus two setup hooks. scheduleHundredCuts
 * queues a HundredCuts record with the player's UUID, a fixed per-hit damage and a wave count.
 * onServerTick counts down each record's delay and fires one wave at a time through
 * performHundredCut, which spawns BeamEntity visuals at random spots ahead of the player and
 * damages living entities close to each beam segment. The queue is a private static list used only
 * by those two methods. onServerStarted logs katana and skill lookups outside production, and
 * onPlayerLoggedIn fills an empty dodge slot with ModSkills.SIDESTEP.
 */
package com.ralnedor.naraka.combat;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.ModItems;
import com.ralnedor.naraka.RalneDorMod;
import com.ralnedor.naraka.effect.BeamEntity;
import com.ralnedor.naraka.effect.ModEntities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.EpicFightDamageSources;
import yesman.epicfight.world.damagesource.EpicFightDamageTypeTags;
import yesman.epicfight.world.damagesource.StunType;

/** Extra iai_slash combat hooks: Hundred-Cuts waves, dev logging and dodge-slot setup. */
public class CombatEvents {

    // ── Hundred-cuts state ─────────────────────────────────────────────

    private static final List<HundredCuts> HUNDRED_CUTS = new ArrayList<>();

    private static final float  HUNDRED_CUTS_MULTIPLIER  = (float) ChargeParams.CUTS_DAMAGE_MULTIPLIER;
    private static final int    HUNDRED_CUTS_WAVES       = ChargeParams.CUTS_WAVES;
    private static final int    HUNDRED_CUTS_INTERVAL    = ChargeParams.CUTS_INTERVAL;

    // Beam geometry — pulled from ChargeParams.
    private static final int    BEAMS_PER_WAVE                = ChargeParams.CUTS_BEAMS_PER_WAVE;
    private static final int    BEAMS_PER_WAVE_PERFECT        = ChargeParams.CUTS_PERFECT_BEAMS_PER_WAVE;
    private static final double FORWARD_RANGE                 = ChargeParams.CUTS_FORWARD_RANGE;
    private static final double PERFECT_FORWARD_RANGE         = ChargeParams.CUTS_PERFECT_FORWARD_RANGE;
    private static final double BEAM_ORIGIN_DISTANCE          = ChargeParams.CUTS_BEAM_ORIGIN_DISTANCE;
    private static final double BEAM_MIN_LENGTH               = ChargeParams.CUTS_BEAM_MIN_LENGTH;
    private static final double BEAM_MAX_LENGTH               = ChargeParams.CUTS_BEAM_MAX_LENGTH;
    private static final double BEAM_ANGLE_JITTER_DEG         = ChargeParams.CUTS_BEAM_ANGLE_JITTER_DEG;
    private static final double BEAM_SIDE_OFFSET              = ChargeParams.CUTS_BEAM_SIDE_OFFSET;
    private static final double BEAM_HIT_RADIUS               = ChargeParams.CUTS_BEAM_HIT_RADIUS;
    // Beam centre height range above the player's feet.
    private static final double BEAM_MIN_HEIGHT               = ChargeParams.CUTS_BEAM_MIN_HEIGHT;
    private static final double BEAM_MAX_HEIGHT               = ChargeParams.CUTS_BEAM_MAX_HEIGHT;

    // Stun applied to each target hit by a wave.
    private static final float CUTS_STUN_SECONDS = 1.0F;

    /** Launch Hundred-Cuts for the iai_slash charge path. Perfect widens
     *  the beams and boosts each wave ×1.5. */
    public static void scheduleHundredCuts(ServerPlayer player, boolean perfect) {
        // With an f_22281_ value of 10, each hit deals 3.6 normally or 5.4 when perfect. The value
        // is read once here, so later attribute changes do not reach queued waves.
        float mul = HUNDRED_CUTS_MULTIPLIER * (perfect ? (float) ChargeParams.CUTS_PERFECT_DAMAGE_MULTIPLIER : 1.0f);
        float damage = (float)(player.m_21133_(Attributes.f_22281_) * mul);
        HUNDRED_CUTS.add(new HundredCuts(player.m_20148_(), HUNDRED_CUTS_WAVES, HUNDRED_CUTS_INTERVAL, damage, perfect));
    }

    // ── Server tick — drive Hundred-Cuts ───────────────────────────────
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || HUNDRED_CUTS.isEmpty()) return;

        Iterator<HundredCuts> it = HUNDRED_CUTS.iterator();
        while (it.hasNext()) {
            HundredCuts hc = it.next();
            // This is a post-decrement: a delay of 1 skips one tick and fires on the next, and the
            // reset below restores it. With the default interval of 1, the three waves land on the
            // 2nd, 4th and 6th END ticks after scheduling.
            if (hc.delay-- > 0) continue;
            // The player is looked up again for every wave. If the lookup returns null or m_6084_
            // is false, the record is dropped and its remaining waves never fire.
            ServerPlayer player = event.getServer().m_6846_().m_11259_(hc.playerId);
            if (player == null || !player.m_6084_() || hc.remaining <= 0) {
                it.remove();
                continue;
            }
            performHundredCut(player, hc);
            hc.remaining--;
            // Removal goes through the iterator so the list can shrink while it is being walked.
            if (hc.remaining <= 0) {
                it.remove();
            } else {
                hc.delay = HUNDRED_CUTS_INTERVAL;
            }
        }
    }

    private static void performHundredCut(ServerPlayer player, HundredCuts hc) {
        ServerLevel level = player.m_284548_();
        // Facing is flattened to the horizontal once per wave. If almost nothing is left (m_82556_
        // below 1e-4), +X is used instead so the vector can still be normalised.
        Vec3 look = lockedLook(player);
        Vec3 forward = new Vec3(look.f_82479_, 0, look.f_82481_);
        if (forward.m_82556_() < 1.0e-4) forward = new Vec3(1, 0, 0);
        forward = forward.m_82541_();

        int beamsPerWave = hc.perfect ? BEAMS_PER_WAVE_PERFECT : BEAMS_PER_WAVE;
        double forwardRange = hc.perfect ? PERFECT_FORWARD_RANGE : FORWARD_RANGE;
        // rangeScale is 1.0 normally and 5.0 / 3.5 ≈ 1.43 when perfect. It stretches beam length
        // and side offset, while forwardRange caps how far ahead beam centres land.
        double rangeScale = forwardRange / FORWARD_RANGE;

        EpicFightDamageSource damageSource = EpicFightDamageSources.playerAttack(player)
                .setAnimation(ModAnimations.IAI_SLASH_STATIC)
                .setUsedItem(player.m_21205_())
                .setStunType(StunType.HOLD)
                .addRuntimeTag(EpicFightDamageTypeTags.WEAPON_INNATE);

        for (int i = 0; i < beamsPerWave; i++) {
            // baseAngle is the forward heading plus 90 degrees, so a beam with no jitter lies
            // across the facing. Each draw r becomes (2r − 1) × 45 degrees; for example, r = 0.75
            // gives +22.5.
            double baseAngle = Math.atan2(forward.f_82481_, forward.f_82479_) + Math.PI / 2.0;
            double angleOffsetDeg = (level.f_46441_.m_188500_() * 2.0 - 1.0) * BEAM_ANGLE_JITTER_DEG;
            double beamAngle = baseAngle + Math.toRadians(angleOffsetDeg);
            Vec3 beamDir = new Vec3(Math.cos(beamAngle), 0, Math.sin(beamAngle));

            double yOff    = BEAM_MIN_HEIGHT + level.f_46441_.m_188500_() * (BEAM_MAX_HEIGHT - BEAM_MIN_HEIGHT);
            double sideOff = (level.f_46441_.m_188500_() * 2.0 - 1.0) * BEAM_SIDE_OFFSET * rangeScale;
            double minLength = BEAM_MIN_LENGTH * rangeScale;
            double maxLength = BEAM_MAX_LENGTH * rangeScale;
            // For r = 0.5 the length is 5.25 normally, or 7.5 when perfect.
            double length  = minLength + level.f_46441_.m_188500_() * (maxLength - minLength);

            // right is forward turned 90 degrees in the horizontal plane. Beam centres sit at
            // least 0.15 ahead along the facing.
            Vec3 right = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
            double fwd = 0.15 + level.f_46441_.m_188500_() * (forwardRange - 0.15);
            Vec3 centerPos = player.m_20182_()
                    .m_82549_(forward.m_82490_(fwd))
                    .m_82549_(right.m_82490_(sideOff))
                    .m_82520_(0, yOff, 0);

            // The segment is centred on centerPos and runs half its length each way along beamDir.
            // These endpoints feed both the search box and the hit test.
            Vec3 beamStart = centerPos.m_82546_(beamDir.m_82490_(length * 0.5));
            Vec3 beamEnd   = centerPos.m_82549_(beamDir.m_82490_(length * 0.5));

            // The BeamEntity only shows the beam, placed with the same centre, angle and length;
            // damage comes from the segment test below.
            BeamEntity beam = new BeamEntity(ModEntities.BAILIE_BEAM.get(), level);
            beam.m_7678_(centerPos.f_82479_, centerPos.f_82480_, centerPos.f_82481_, 0.0f, 0.0f);
            beam.setup((float) beamAngle, (float) length, 6);
            level.m_7967_(beam);

            // Broad-phase search box; the exact hit test is the segment distance below.
            AABB searchBox = new AABB(beamStart, beamEnd).m_82400_(1.9);
            // Hits are not de-duplicated across beams, so a target near several beams in one wave
            // can be damaged once per beam.
            List<LivingEntity> targets = level.m_6443_(
                    LivingEntity.class, searchBox,
                    e -> e != player && e.m_6084_());

            for (LivingEntity target : targets) {
                Vec3 targetCenter = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
                if (distanceToSegment(targetCenter, beamStart, beamEnd) > BEAM_HIT_RADIUS) continue;
                // f_19802_ is zeroed before and after the damage call, so the value that call
                // leaves there is cleared before the next beam or wave.
                target.f_19802_ = 0;
                boolean hit = target.m_6469_(damageSource, hc.damage);
                target.f_19802_ = 0;
                // Sound, the one-second HitStun and particles follow only when m_6469_ reports a
                // hit.
                if (hit) {
                    level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                            EpicFightSounds.BLADE_HIT.get(), target.m_5720_(), 1.0f, 1.0f);
                    HitStun.apply(target, CUTS_STUN_SECONDS);
                    level.m_8767_(ParticleTypes.f_123797_,
                            targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_, 3, 0.25, 0.3, 0.25, 0.02);
                    level.m_8767_(ParticleTypes.f_123808_,
                            targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_, 2, 0.2, 0.25, 0.2, 0.01);
                }
            }
        }
    }

    /** Horizontal facing taken from the EpicFight patch's body yaw, falling
     *  back to the player's look vector when no patch is present. */
    private static Vec3 lockedLook(ServerPlayer player) {
        // Patch yaw becomes the unit vector (−sin, 0, cos): yaw 0 faces +Z and yaw 90 faces −X.
        // The m_20154_ fallback may have a vertical part, which performHundredCut drops.
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null) {
            double yaw = Math.toRadians(patch.getYRot());
            return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        }
        return player.m_20154_();
    }

    /** Distance from {@code p} to the segment {@code a}–{@code b}. */
    private static double distanceToSegment(Vec3 p, Vec3 a, Vec3 b) {
        // t is p's projection onto ab as a fraction of ab's length. It is clamped to 0..1, so
        // points past either end measure to that endpoint. A near-zero segment (below 1e-6) uses
        // the distance to a instead.
        Vec3 ab = b.m_82546_(a);
        double denom = ab.m_82556_();
        if (denom < 1.0e-6) return p.m_82554_(a);
        double t = p.m_82546_(a).m_82526_(ab) / denom;
        t = Math.max(0.0, Math.min(1.0, t));
        return p.m_82554_(a.m_82549_(ab.m_82490_(t)));
    }

    // ── Inner class ────────────────────────────────────────────────────

    private static final class HundredCuts {
        final UUID playerId;
        final float damage;
        /**
         * remaining counts waves still to fire and delay counts ticks until the next one. Both
         * change as ticks pass, while damage and perfect stay as scheduled.
         */
        int remaining;
        int delay;
        final boolean perfect;
        HundredCuts(UUID playerId, int remaining, int delay, float damage, boolean perfect) {
            this.playerId = playerId; this.remaining = remaining;
            this.delay = delay; this.damage = damage; this.perfect = perfect;
        }
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        if (FMLEnvironment.production) return;
        ItemStack katana = new ItemStack(ModItems.KATANA.get());
        CapabilityItem cap = EpicFightCapabilities.getItemStackCapability(katana);
        RalneDorMod.LOGGER.info(
                "[ralnedor] katana capability category={} type={}",
                cap.getWeaponCategory(), cap.getClass().getSimpleName());
        RalneDorMod.LOGGER.info(
                "[ralnedor] skills iai={} sidestep={}",
                SkillManager.getSkill("ralnedor:iai_slash"),
                SkillManager.getSkill("ralnedor:sidestep"));
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Each missing piece ends the hook silently. The slot is filled only when empty, so a
        // dodge skill already equipped is kept and later logins change nothing.
        if (ModSkills.SIDESTEP == null) return;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) return;
        SkillContainer dodge = patch.getSkillCapability().getSkillContainerFor(SkillSlots.DODGE);
        if (dodge == null) return;
        if (dodge.isEmpty()) {
            patch.getSkillCapability().addLearnedSkill(ModSkills.SIDESTEP);
            dodge.setSkill(ModSkills.SIDESTEP, true);
        }
    }
}
