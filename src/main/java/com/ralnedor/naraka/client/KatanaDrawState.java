/*
 * Keeps client-side, per-player state for whether the katana is drawn, and plays an automatic
 * sheath animation after a spell of inactivity. On each END client tick it reads the local
 * player's Epic Fight animator: the sword is put in hand by katana attack animations, and after
 * SHEATH_DELAY_TICKS with no attack, IAI_SLASH hold or inaction, KATANA_SHEATH or
 * KATANA_SHEATH_UPPER is played. Standing on a wall, by WallStrikeClientEvents.isOnWall, overrides
 * everything else and clears the state. Other code reads isSwordInHand and isSheathing, and can
 * call setSheathed to keep the sword sheathed through one given attack animation. The state is
 * dropped when the katana leaves m_21205_.
 */
package com.ralnedor.naraka.client;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.ModItems;
import com.ralnedor.naraka.combat.ModSkills;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mod.EventBusSubscriber(modid = "ralnedor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class KatanaDrawState {
    /**
     * Ticks of no action needed before sheathing starts; at the usual 20 ticks per second that is
     * three seconds.
     */
    private static final int SHEATH_DELAY_TICKS = 60;
    /**
     * For this many ticks after a sheath starts, the end check is skipped, so the sheath cannot be
     * declared over before its animation has begun playing.
     */
    private static final int SHEATH_START_GUARD_TICKS = 4;
    /**
     * Keyed by m_20148_ of the local player; entries are created lazily and removed when the
     * katana is not held.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    private KatanaDrawState() {
    }

    /**
     * Only a LocalPlayerPatch can have state here; any other patch, or a player without an entry,
     * reports false.
     */
    public static boolean isSwordInHand(LivingEntityPatch<?> playerPatch) {
        if (playerPatch instanceof LocalPlayerPatch localPlayerPatch) {
            State state = STATES.get(localPlayerPatch.getOriginal().m_20148_());
            return state != null && state.swordInHand;
        }

        return false;
    }

    public static boolean isSheathing(LivingEntityPatch<?> playerPatch) {
        if (playerPatch instanceof LocalPlayerPatch localPlayerPatch) {
            State state = STATES.get(localPlayerPatch.getOriginal().m_20148_());
            return state != null && state.sheathing;
        }

        return false;
    }

    /**
     * Marks the sword as sheathed during the given attack animation. In the tick, while an attack
     * plays that equals sheathAnimation (or sheathAnimation is null), swordInHand stays false and
     * the tick returns early. A different attack draws the sword, and a non-attack animation
     * clears the flag. lastActionTick is set to f_19797_, which restarts the sheath delay.
     */
    public static void setSheathed(LocalPlayer player, AssetAccessor<? extends StaticAnimation> sheathAnimation) {
        State state = STATES.computeIfAbsent(player.m_20148_(), ignored -> new State());
        state.sheathing = false;
        state.swordInHand = false;
        state.sheathTicks = 0;
        state.forceSheathed = true;
        state.forceSheathedAnimation = sheathAnimation;
        state.lastActionTick = player.f_19797_;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        // Runs before the patch check, so tuning persistence ticks whenever a player exists, even
        // without an Epic Fight patch.
        TuningPersistence.tick();

        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, LocalPlayerPatch.class);
        if (patch == null) {
            return;
        }

        UUID playerId = player.m_20148_();
        State state = STATES.computeIfAbsent(playerId, ignored -> new State());

        // 踏墙期间立即让出牵刀状态/归鞘动画。
        if (WallStrikeClientEvents.isOnWall()) {
            // Every flag is cleared and lastActionTick is set to the current tick, so after
            // leaving the wall the full delay must pass again before an automatic sheath.
            cancelSheathing(patch, state);
            state.swordInHand = false;
            state.sheathing = false;
            state.sheathTicks = 0;
            state.forceSheathed = false;
            state.forceSheathedAnimation = null;
            state.lastActionTick = player.f_19797_;
            // 记录上墙帧的动画，不沿用之前的攻击动画状态。
            state.lastAnimation = patch.getAnimator().getPlayerFor(null).getRealAnimation();
            return;
        }

        // Removing the entry means picking the katana up again starts from a fresh State with the
        // sword not in hand.
        if (!player.m_21205_().m_150930_(ModItems.KATANA.get())) {
            reset(patch, state);
            STATES.remove(playerId);
            return;
        }

        int now = player.f_19797_;
        AssetAccessor<? extends StaticAnimation> animation = patch.getAnimator().getPlayerFor(null).getRealAnimation();
        boolean currentAnimationIsAttack = isAttackAnimation(patch);
        boolean currentAnimationDrawsSword = patch.isHoldingSkill(ModSkills.IAI_SLASH);

        // Compares last tick's animation with this tick's. If a sheathe-on-finish animation such
        // as KATANA_AUTO3 has just given way to something that is not an attack, a draw or
        // inaction, the sword leaves the hand at once with no sheath animation and no 60-tick
        // wait.
        if (state.lastAnimation != null
            && sheatheOnFinish(state.lastAnimation)
            && !currentAnimationIsAttack
            && !currentAnimationDrawsSword
            && !patch.getEntityState().inaction()) {
            cancelSheathing(patch, state);
            state.swordInHand = false;
            state.forceSheathed = false;
            state.forceSheathedAnimation = null;
            state.lastActionTick = now;
        }
        // Stored after the check above, so the next tick compares against this tick's animation.
        state.lastAnimation = animation;

        // forceSheathed lasts only while an attack plays. If the forced animation is still
        // current, the tick ends early and skips the sheath logic below. Any other attack clears
        // the force and puts the sword in hand.
        if (!currentAnimationIsAttack) {
            state.forceSheathed = false;
            state.forceSheathedAnimation = null;
        } else if (state.forceSheathed) {
            AssetAccessor<? extends StaticAnimation> currentAnimation =
                patch.getAnimator().getPlayerFor(null).getRealAnimation();
            if (state.forceSheathedAnimation == null || state.forceSheathedAnimation.equals(currentAnimation)) {
                state.swordInHand = false;
                state.lastActionTick = now;
                return;
            }

            state.forceSheathed = false;
            state.forceSheathedAnimation = null;
            state.swordInHand = true;
        }
        // Inaction caused by the sheath animation itself is ignored; otherwise that inaction would
        // count as an action and cancel the sheath at once.
        boolean playingSheathAnimation = state.sheathing && isPlaying(patch, sheathingAnimation(state));
        boolean inaction = patch.getEntityState().inaction() && !playingSheathAnimation;
        boolean drawingCurrentSword = patch.isHoldingSkill(ModSkills.IAI_SLASH);
        boolean activeAction = currentAnimationIsAttack || drawingCurrentSword || inaction;

        if (currentAnimationIsAttack) {
            cancelSheathing(patch, state);
            state.swordInHand = true;
        }

        if (activeAction) {
            state.lastActionTick = now;
        }

        // While sheathing, this branch always returns, so a new sheath cannot start in the same
        // tick. Any action cancels the sheath and keeps the sword drawn. Otherwise the guard ticks
        // count down first, and then the sheath ends when its animation is no longer playing or
        // has run for 1.5 of elapsed time.
        if (state.sheathing) {
            if (currentAnimationIsAttack || drawingCurrentSword || inaction) {
                cancelSheathing(patch, state);
                state.swordInHand = true;
                state.lastActionTick = now;
            } else {
                if (state.sheathTicks > 0) {
                    state.sheathTicks--;
                    return;
                }

                AssetAccessor<? extends StaticAnimation> sheathAnimation = sheathingAnimation(state);
                AnimationPlayer sheathPlayer = patch.getAnimator().getPlayerFor(sheathAnimation);
                boolean sheathAnimationFinished = sheathPlayer.getElapsedTime() >= 1.5F;

                if (!isPlaying(patch, sheathAnimation) || sheathAnimationFinished) {
                    state.sheathing = false;
                    state.swordInHand = false;
                }
            }
            return;
        }

        // Example: last action at tick 100 gives no sheath at tick 159 (59 < 60) and a sheath at
        // tick 160.
        if (state.swordInHand && !activeAction && now - state.lastActionTick >= SHEATH_DELAY_TICKS) {
            state.sheathing = true;
            // The variant is chosen once at the start, so sheathingAnimation keeps returning the
            // same animation for later isPlaying and stopPlaying calls even if the player stops
            // moving.
            state.upperBody = isMoving(player);
            state.sheathTicks = SHEATH_START_GUARD_TICKS;
            patch.playAnimationInClientSide(
                sheathingAnimation(state),
                0.2F
            );
        }
    }

    /**
     * True when the animator's current real animation, from getPlayerFor(null), equals any listed
     * katana, iai, air or dragon attack.
     */
    private static boolean isAttackAnimation(LocalPlayerPatch patch) {
        AssetAccessor<? extends StaticAnimation> current = patch.getAnimator().getPlayerFor(null).getRealAnimation();
        return isCurrent(current, ModAnimations.KATANA_AUTO1)
            || isCurrent(current, ModAnimations.KATANA_AIR_ATTACK)
            || isCurrent(current, ModAnimations.KATANA_AUTO2)
            || isCurrent(current, ModAnimations.KATANA_AUTO3)
            || isCurrent(current, ModAnimations.KATANA_AUTO3_PHASE2)
            || isCurrent(current, ModAnimations.KATANA_AUTO3_PHASE2_FREE)
            || isCurrent(current, ModAnimations.KATANA_DASH)
            || isCurrent(current, ModAnimations.KATANA_AIR)
            || isCurrent(current, ModAnimations.IAI_SLASH)
            || isCurrent(current, ModAnimations.IAI_SLASH_STATIC)
            || isCurrent(current, ModAnimations.IAI_SLASH_DASH)
            || isCurrent(current, ModAnimations.QINGYING_FALLING_CLOUD)
            || isCurrent(current, ModAnimations.RISING_DRAGON)
            || isCurrent(current, ModAnimations.SLIDE_RISING_DRAGON);
    }

    /**
     * The subset of attacks after which the sword is put away at once instead of waiting for the
     * delay.
     */
    private static boolean sheatheOnFinish(AssetAccessor<? extends StaticAnimation> animation) {
        return isCurrent(animation, ModAnimations.IAI_SLASH)
            || isCurrent(animation, ModAnimations.IAI_SLASH_STATIC)
            || isCurrent(animation, ModAnimations.IAI_SLASH_DASH)
            || isCurrent(animation, ModAnimations.QINGYING_FALLING_CLOUD)
            || isCurrent(animation, ModAnimations.KATANA_AUTO3)
            || isCurrent(animation, ModAnimations.KATANA_AUTO3_PHASE2)
            || isCurrent(animation, ModAnimations.KATANA_AUTO3_PHASE2_FREE);
    }

    private static boolean isCurrent(
        AssetAccessor<? extends StaticAnimation> current,
        AssetAccessor<? extends StaticAnimation> expected
    ) {
        // A null on either side never matches.
        return expected != null && current != null && current.equals(expected);
    }

    private static boolean isPlaying(LocalPlayerPatch patch, AssetAccessor<? extends StaticAnimation> animation) {
        // Checks that the animation player returned for this animation is actually running it as
        // its real animation.
        return animation != null
            && patch.getAnimator().getPlayerFor(animation).getRealAnimation().equals(animation);
    }

    private static AssetAccessor<? extends StaticAnimation> sheathingAnimation(State state) {
        return state.upperBody ? ModAnimations.KATANA_SHEATH_UPPER : ModAnimations.KATANA_SHEATH;
    }

    private static boolean isMoving(LocalPlayer player) {
        // Counts as moving when m_165925_ of the motion exceeds 1.0e-4, when f_267362_ reports
        // over 0.05, or when either f_108618_ input component is beyond 0.01 in magnitude.
        if (player.m_20184_().m_165925_() > 1.0e-4D) {
            return true;
        }
        if (player.f_267362_.m_267731_() > 0.05F) {
            return true;
        }
        return Math.abs(player.f_108618_.f_108567_) > 0.01F || Math.abs(player.f_108618_.f_108566_) > 0.01F;
    }

    private static void cancelSheathing(LocalPlayerPatch patch, State state) {
        // Does nothing unless a sheath is in progress, so it can be called from any branch. It
        // leaves swordInHand for the caller to set.
        if (!state.sheathing) {
            return;
        }

        patch.stopPlaying(sheathingAnimation(state));
        state.sheathing = false;
        state.sheathTicks = 0;
    }

    /**
     * Clears the drawn and forced state and any running sheath; in the tick it is followed by
     * removal of the entry.
     */
    private static void reset(LocalPlayerPatch patch, State state) {
        cancelSheathing(patch, state);
        state.swordInHand = false;
        state.forceSheathed = false;
        state.forceSheathedAnimation = null;
        state.lastActionTick = 0;
    }

    private static final class State {
        private boolean swordInHand;
        /**
         * Value of f_19797_ at the last attack, draw, inaction or forced state; compared with the
         * current tick for the sheath delay.
         */
        private int lastActionTick;
        private boolean sheathing;
        private int sheathTicks;
        private boolean upperBody;
        private boolean forceSheathed;
        /**
         * The attack animation named by setSheathed; while it is current, the sword stays out of
         * hand.
         */
        private AssetAccessor<? extends StaticAnimation> forceSheathedAnimation;
        private AssetAccessor<? extends StaticAnimation> lastAnimation;
    }
}
