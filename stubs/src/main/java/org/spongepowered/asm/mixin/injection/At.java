// Stand-in for Sponge Mixin: org.spongepowered.asm.mixin.injection.At, with only the members the mod calls.
package org.spongepowered.asm.mixin.injection;

public @interface At {
}
