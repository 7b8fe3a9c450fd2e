// Stand-in for Epic Fight: yesman.epicfight.world.entity.eventlistener.PlayerEvent, an event of a player's event listener.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public abstract class PlayerEvent<T extends PlayerPatch<?>> {
    private final T playerpatch;
    private final boolean cancelable;
    private boolean canceled;

    protected PlayerEvent(T playerpatch, boolean cancelable) {
        this.playerpatch = playerpatch;
        this.cancelable = cancelable;
    }

    public T getPlayerPatch() {
        return this.playerpatch;
    }

    public void setCanceled(boolean canceled) {
        if (!this.cancelable) {
            throw new UnsupportedOperationException("setCanceled on a non-cancelable event: " + this.getClass().getName());
        }
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return this.canceled;
    }
}
