// Stand-in for Forge: net.minecraftforge.eventbus.api.Event, with only the members the mod calls.
package net.minecraftforge.eventbus.api;

public class Event {
    public static enum Result {
        DENY, DEFAULT, ALLOW
    }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    // An event can be cancelled only when its class (or a superclass) is marked @Cancelable.
    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("setCanceled on a non-cancelable event: " + getClass().getName());
        }
        canceled = cancel;
    }

    /**
     * Always DEFAULT: this stub has no setResult, unlike Forge.
     */
    public Result getResult() {
        return result;
    }
}
