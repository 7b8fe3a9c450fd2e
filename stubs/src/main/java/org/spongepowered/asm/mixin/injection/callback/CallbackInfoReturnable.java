// Stand-in for Sponge Mixin: org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable, with only the members the mod calls.
package org.spongepowered.asm.mixin.injection.callback;

// Handed to an injected handler; setting a return value cancels the target and makes it return that value.
public class CallbackInfoReturnable<R> {
    private final boolean cancellable;
    private boolean cancelled;
    private R returnValue;

    public CallbackInfoReturnable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setReturnValue(R returnValue) {
        // Mixin throws CancellationException here; this stub throws IllegalStateException.
        if (!cancellable) {
            throw new IllegalStateException("setReturnValue on a non-cancellable injection");
        }
        this.returnValue = returnValue;
        this.cancelled = true;
    }

    public R getReturnValue() {
        return returnValue;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
