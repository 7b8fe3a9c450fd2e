// Stand-in for Minecraft 1.20.1: net.minecraft.world.effect.MobEffect, with only the members the mod calls.
package net.minecraft.world.effect;

public class MobEffect {
    private final String descriptionId;

    protected MobEffect(String descriptionId) {
        this.descriptionId = descriptionId;
    }
}
