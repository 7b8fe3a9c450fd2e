// Stand-in for Epic Fight: yesman.epicfight.world.damagesource.EpicFightDamageTypeTags, with only the members the mod calls.
package yesman.epicfight.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Tags of the damage-type registry (its element type, DamageType, has no stand-in, hence TagKey<?>). */
public class EpicFightDamageTypeTags {
    private static final ResourceKey<Registry<Object>> DAMAGE_TYPE =
            ResourceKey.m_135788_(ResourceLocation.fromNamespaceAndPath("minecraft", "damage_type"));

    public static final TagKey<?> WEAPON_INNATE = TagKey.m_203882_(DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("epicfight", "weapon_innate"));
}
