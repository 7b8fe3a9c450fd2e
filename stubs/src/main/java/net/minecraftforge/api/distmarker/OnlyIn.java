// Stand-in for Forge: net.minecraftforge.api.distmarker.OnlyIn, with only the members the mod calls.
package net.minecraftforge.api.distmarker;

public @interface OnlyIn {
    Dist value();
}
