// Stand-in for Sponge Mixin: org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable, with only the members the mod calls.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> {
}
