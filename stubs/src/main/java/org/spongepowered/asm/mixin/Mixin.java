// Stand-in for Sponge Mixin: org.spongepowered.asm.mixin.Mixin, with only the members the mod calls.
package org.spongepowered.asm.mixin;

public @interface Mixin {
}
