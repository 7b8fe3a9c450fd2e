/*
 * Constants for the charged slash, read directly as static finals; CombatEvents copies the cuts
 * and beam values into its own fields. The three tier thresholds rise in steps of 14 ticks.
 */
package com.ralnedor.naraka.combat;

/**
 * Tunable parameters for the charged slash: charge tiers, slide movement
 * and the hundred-cuts beam profile.
 */
public final class ChargeParams {

    private ChargeParams() {}

    // ── Tier 0 lower bound ─────────────────────────────────────────────────
    public static final int MIN_TICKS = 4;

    // ── Tier threshold cutoffs ─────────────────────────────────────────────
    public static final int TIER1_TICKS = 14;
    public static final int TIER2_TICKS = 28;
    public static final int TIER3_TICKS = 42;

    /** Hold cap. Equal to {@link #TIER3_TICKS}. */
    public static final int HOLD_CAP_TICKS = 42;

    // ── Slide movement ─────────────────────────────────────────────────────
    public static final double SLIDE_DISTANCE = 4.0;
    public static final double SLIDE_START_SPEED = 0.42;
    public static final double SLIDE_END_SPEED = 0.25;
    public static final int POST_SLIDE_DASH_WINDOW_TICKS = 6;

    // ── Hundred-cuts profile ───────────────────────────────────────────────
    public static final int CUTS_WAVES = 3;
    public static final int CUTS_BEAMS_PER_WAVE = 5;
    public static final int CUTS_PERFECT_BEAMS_PER_WAVE = 10;
    public static final int CUTS_INTERVAL = 1;                  // ticks between waves
    /**
     * Per-hit damage is the player's f_22281_ attribute times this, and also times the perfect
     * multiplier on a perfect charge: 0.36 × 1.5 = 0.54.
     */
    public static final double CUTS_DAMAGE_MULTIPLIER = 0.36;
    public static final double CUTS_PERFECT_DAMAGE_MULTIPLIER = 1.50;
    public static final double CUTS_PERFECT_RANGE_MULTIPLIER = 2.00;

    // ── Cuts beam geometry ─────────────────────────────────────────────────
    public static final double CUTS_BEAM_ORIGIN_DISTANCE = 1.5;
    public static final double CUTS_FORWARD_RANGE = 3.5;            // non-perfect
    /**
     * Perfect beams are scaled by 5.0 / 3.5 ≈ 1.43 in length and side offset, so their lengths
     * span 5.0 to 10.0 instead of 3.5 to 7.0.
     */
    public static final double CUTS_PERFECT_FORWARD_RANGE = 5.0;    // perfect
    public static final double CUTS_BEAM_MIN_LENGTH = 3.5;
    public static final double CUTS_BEAM_MAX_LENGTH = 7.0;
    /**
     * Beams lie across the facing, turned by a random offset of up to this many degrees either
     * way.
     */
    public static final double CUTS_BEAM_ANGLE_JITTER_DEG = 45.0;
    public static final double CUTS_BEAM_SIDE_OFFSET = 2.0;
    /**
     * A target is hit only when its mid-height point lies within this distance of a beam segment.
     */
    public static final double CUTS_BEAM_HIT_RADIUS = 0.9;
    public static final double CUTS_BEAM_MIN_HEIGHT = 0.5;
    public static final double CUTS_BEAM_MAX_HEIGHT = 2.3;

    // ── Ring tier thresholds ───────────────────────────────────────────────
    public static final int RING_TIER1_TICKS = 14;
    public static final int RING_TIER2_TICKS = 28;
    public static final int RING_TIER3_TICKS = 42;

    /** Summary of the charge thresholds for logs. */
    public static String describe() {
        // Logs only the charge and slide values; the ring and cuts settings are not included.
        return "min=" + MIN_TICKS
                + " tier1=" + TIER1_TICKS
                + " tier2=" + TIER2_TICKS
                + " tier3=" + TIER3_TICKS
                + " holdCap=" + HOLD_CAP_TICKS
                + " slide=" + SLIDE_DISTANCE;
    }
}
