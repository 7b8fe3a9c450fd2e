// Stand-in for Minecraft 1.20.1: net.minecraft.client.model.geom.ModelPart, with only the members the mod calls.
package net.minecraft.client.model.geom;

public final class ModelPart {
    /** visible */
    public boolean f_104207_ = true;
}
