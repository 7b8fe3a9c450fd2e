/*
 * Decides on the client whether the player's input should cut a running action short. beginAction
 * snapshots which tracked keys are already held. interrupted then returns true for any movement
 * input, or for any tracked key that went from up to down since the previous check, and it stores
 * the new key states. Each result is cached per player tick, so repeated calls in one tick get the
 * same answer and do not consume a key edge twice. reset clears the snapshot and the cache.
 */
package com.ralnedor.naraka.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;

import yesman.epicfight.client.input.EpicFightKeyMappings;

public final class ActionInterruptInput {
    /**
     * Integer.MIN_VALUE marks that no tick is cached, so in practice the first interrupted call
     * after beginAction or reset always recomputes.
     */
    private static int cachedTick = Integer.MIN_VALUE;
    private static boolean cachedResult;
    private static boolean attackDown;
    private static boolean skillDown;
    private static boolean dodgeDown;
    private static boolean guardDown;
    private static boolean moverDown;

    private ActionInterruptInput() {
    }

    /**
     * Takes the snapshot so that a key already held when the action starts is not treated as an
     * interrupt. For example, if attack is held at start, attackDown is true, and attack &&
     * !attackDown stays false while the key is held. Releasing it sets attackDown to false, and
     * the next press returns true.
     */
    public static void beginAction(LocalPlayer player) {
        attackDown = isAttackDown();
        skillDown = ModKeyMappings.CHARGE.m_90857_();
        dodgeDown = EpicFightKeyMappings.DODGE.m_90857_();
        guardDown = EpicFightKeyMappings.GUARD.m_90857_();
        moverDown = EpicFightKeyMappings.MOVER_SKILL.m_90857_();
        cachedTick = Integer.MIN_VALUE;
        cachedResult = false;
    }

    public static boolean interrupted(LocalPlayer player) {
        // A second call in the same tick returns the cached value; recomputing would compare
        // against states just overwritten and miss the edge.
        if (player.f_19797_ == cachedTick) {
            return cachedResult;
        }

        cachedTick = player.f_19797_;

        Options options = Minecraft.m_91087_().f_91066_;
        boolean attack = isAttackDown();
        boolean skill = ModKeyMappings.CHARGE.m_90857_();
        boolean dodge = EpicFightKeyMappings.DODGE.m_90857_();
        boolean guard = EpicFightKeyMappings.GUARD.m_90857_();
        boolean mover = EpicFightKeyMappings.MOVER_SKILL.m_90857_();
        // Movement counts while held, with no edge test. It is true when any of the five option
        // keys is down, or when either analog field on player.f_108618_ exceeds 0.01 in magnitude.
        boolean movement = options.f_92089_.m_90857_()
                || options.f_92085_.m_90857_()
                || options.f_92087_.m_90857_()
                || options.f_92086_.m_90857_()
                || options.f_92088_.m_90857_()
                || Math.abs(player.f_108618_.f_108567_) > 0.01F
                || Math.abs(player.f_108618_.f_108566_) > 0.01F;
        cachedResult = movement
                || attack && !attackDown
                || skill && !skillDown
                || dodge && !dodgeDown
                || guard && !guardDown
                || mover && !moverDown;
        // Stores the current states so the next tick's edge test compares against this tick.
        attackDown = attack;
        skillDown = skill;
        dodgeDown = dodge;
        guardDown = guard;
        moverDown = mover;
        return cachedResult;
    }

    public static void reset() {
        cachedTick = Integer.MIN_VALUE;
        cachedResult = false;
        attackDown = false;
        skillDown = false;
        dodgeDown = false;
        guardDown = false;
        moverDown = false;
    }

    /**
     * Attack counts as down if either the vanilla options key or the Epic Fight attack key is
     * down.
     */
    private static boolean isAttackDown() {
        return Minecraft.m_91087_().f_91066_.f_92096_.m_90857_()
                || EpicFightKeyMappings.ATTACK.m_90857_();
    }
}
