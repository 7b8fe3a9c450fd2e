// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.ai.attributes.Attributes, with only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22276_ = new Attribute("attribute.name.generic.max_health", 20.0D);
    public static final Attribute f_22281_ = new Attribute("attribute.name.generic.attack_damage", 2.0D);
}
