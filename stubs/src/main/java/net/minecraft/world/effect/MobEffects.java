// Stand-in for Minecraft 1.20.1: net.minecraft.world.effect.MobEffects, with only the members the mod calls.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19606_ = new MobEffect("effect.minecraft.resistance");
}
