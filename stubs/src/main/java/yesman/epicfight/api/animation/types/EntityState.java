// Stand-in for Epic Fight: yesman.epicfight.api.animation.types.EntityState, with only the members the mod calls.
package yesman.epicfight.api.animation.types;

import java.util.Map;

/** What the current clip allows the entity to do; a factor no clip sets keeps its default. */
public class EntityState {
    public static final StateFactor<Boolean> TURNING_LOCKED = new StateFactor<>("turning_locked", false);
    public static final StateFactor<Boolean> MOVEMENT_LOCKED = new StateFactor<>("movement_locked", false);
    public static final StateFactor<Boolean> ATTACKING = new StateFactor<>("attacking", false);
    public static final StateFactor<Boolean> CAN_BASIC_ATTACK = new StateFactor<>("can_basic_attack", true);
    public static final StateFactor<Boolean> CAN_SKILL_EXECUTION = new StateFactor<>("can_skill_execution", true);
    public static final StateFactor<Boolean> CAN_USE_ITEM = new StateFactor<>("can_use_item", true);
    public static final StateFactor<Boolean> CAN_SWITCH_HAND_ITEM = new StateFactor<>("can_switch_hand_item", true);
    public static final StateFactor<Boolean> INACTION = new StateFactor<>("inaction", false);
    public static final StateFactor<Boolean> UPDATE_LIVING_MOTION = new StateFactor<>("update_living_motion", true);

    private final Map<StateFactor<?>, Object> states;

    public EntityState(Map<StateFactor<?>, Object> states) {
        this.states = states;
    }

    @SuppressWarnings("unchecked")
    public <T> T getState(StateFactor<T> factor) {
        return (T) this.states.getOrDefault(factor, factor.defaultValue);
    }

    public boolean turningLocked() {
        return this.getState(TURNING_LOCKED);
    }

    public boolean movementLocked() {
        return this.getState(MOVEMENT_LOCKED);
    }

    public boolean attacking() {
        return this.getState(ATTACKING);
    }

    public boolean canBasicAttack() {
        return this.getState(CAN_BASIC_ATTACK);
    }

    public boolean canUseSkill() {
        return this.getState(CAN_SKILL_EXECUTION);
    }

    public boolean inaction() {
        return this.getState(INACTION);
    }

    public boolean updateLivingMotion() {
        return this.getState(UPDATE_LIVING_MOTION);
    }

    public static class StateFactor<T> {
        private final String name;
        private final T defaultValue;

        public StateFactor(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}
