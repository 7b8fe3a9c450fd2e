// Stand-in for Epic Fight: yesman.epicfight.world.entity.eventlistener.PlayerEventListener, with only the members the mod calls.
package yesman.epicfight.world.entity.eventlistener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** A player's listeners, by event type and then by UUID (one listener per UUID). */
public class PlayerEventListener {
    private final PlayerPatch<?> playerpatch;
    private final Map<EventType<?>, Map<UUID, Consumer<?>>> listeners = new HashMap<>();

    public PlayerEventListener(PlayerPatch<?> playerpatch) {
        this.playerpatch = playerpatch;
    }

    public <T extends PlayerEvent<?>> void addEventListener(EventType<T> eventType, UUID uuid, Consumer<T> listener) {
        this.listeners.computeIfAbsent(eventType, key -> new LinkedHashMap<>()).put(uuid, listener);
    }

    public void removeListener(EventType<?> eventType, UUID uuid) {
        Map<UUID, Consumer<?>> byUuid = this.listeners.get(eventType);
        if (byUuid != null) {
            byUuid.remove(uuid);
        }
    }

    /** Runs the type's listeners in the order they were added; returns whether the event ended cancelled. */
    @SuppressWarnings("unchecked")
    public <T extends PlayerEvent<?>> boolean triggerEvents(EventType<T> eventType, T event) {
        Map<UUID, Consumer<?>> byUuid = this.listeners.get(eventType);
        if (byUuid != null) {
            for (Consumer<?> listener : byUuid.values().toArray(new Consumer<?>[0])) {
                ((Consumer<T>) listener).accept(event);
            }
        }
        return event.isCanceled();
    }

    public static class EventType<T extends PlayerEvent<?>> {
        public static final EventType<SkillCastEvent> SKILL_CAST_EVENT = new EventType<>("SKILL_CAST_EVENT");
        public static final EventType<BasicAttackEvent> BASIC_ATTACK_EVENT = new EventType<>("BASIC_ATTACK_EVENT");
        public static final EventType<AttackEndEvent> ATTACK_ANIMATION_END_EVENT = new EventType<>("ATTACK_ANIMATION_END_EVENT");

        private final String name;

        private EventType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}
