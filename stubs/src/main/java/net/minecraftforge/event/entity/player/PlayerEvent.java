// Stand-in for Forge: net.minecraftforge.event.entity.player.PlayerEvent, with only the members the mod calls.
package net.minecraftforge.event.entity.player;

public class PlayerEvent {
    public static class PlayerLoggedOutEvent {
    }
    public static class PlayerLoggedInEvent {
    }
    public static class PlayerChangedDimensionEvent {
    }
}
