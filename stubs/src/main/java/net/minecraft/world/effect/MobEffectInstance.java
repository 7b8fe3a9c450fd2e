// Stand-in for Minecraft 1.20.1: net.minecraft.world.effect.MobEffectInstance, with only the members the mod calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
}
