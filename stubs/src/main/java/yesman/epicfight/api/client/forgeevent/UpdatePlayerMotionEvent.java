// Stand-in for Epic Fight: yesman.epicfight.api.client.forgeevent.UpdatePlayerMotionEvent, with only the members the mod calls.
package yesman.epicfight.api.client.forgeevent;

public class UpdatePlayerMotionEvent {
    public static class BaseLayer {
    }
}
