// Stand-in for Forge: net.minecraftforge.common.Tags, with only the members the mod calls.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public class Tags {
    public static class EntityTypes {
        // forge:bosses; which types carry it is up to the entity types.
        public static final TagKey<EntityType<?>> BOSSES = TagKey.m_203882_(Registries.f_256939_,
                ResourceLocation.fromNamespaceAndPath("forge", "bosses"));
    }
}
