// Stand-in for Epic Fight: yesman.epicfight.world.entity.eventlistener.PlayerEventListener, with only the members the mod calls.
package yesman.epicfight.world.entity.eventlistener;

public class PlayerEventListener {
    public static class EventType {
    }
}
