// Stand-in for Epic Fight: yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent, with only the members the mod calls.
package yesman.epicfight.api.client.forgeevent;

public class PatchedRenderersEvent {
    public static class RegisterItemRenderer {
    }
    public static class Add {
    }
}
