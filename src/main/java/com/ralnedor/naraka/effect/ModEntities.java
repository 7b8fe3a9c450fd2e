/*
 * Registers three effect entity types through a deferred register bound to the entity type
 * registry. Each type is built in the MISC category with identical size and tracking settings from
 * its class's constructor reference. The builder suppliers run only after register has attached
 * ENTITIES to the mod event bus, and the RegistryObject fields resolve to their types only from
 * then on.
 */
package com.ralnedor.naraka.effect;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {

    /**
     * All three types are registered under the "ralnedor" namespace. Each builder's id string
     * must match its registry name.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "ralnedor");

    // 光束特效
    public static final RegistryObject<EntityType<BeamEntity>> BAILIE_BEAM =
            ENTITIES.register("bailie_beam_fx", () ->
                    EntityType.Builder.<BeamEntity>m_20704_(BeamEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(12)
                            .m_20717_(1)
                            .m_20712_("ralnedor:bailie_beam_fx"));

    // 刀光特效
    public static final RegistryObject<EntityType<SlashEffectEntity>> SLASH_EFFECT =
            ENTITIES.register("slash_effect_fx", () ->
                    EntityType.Builder.<SlashEffectEntity>m_20704_(SlashEffectEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(12)
                            .m_20717_(1)
                            .m_20712_("ralnedor:slash_effect_fx"));

    // 鞘环特效
    public static final RegistryObject<EntityType<SheathRingEntity>> SHEATH_RING =
            ENTITIES.register("sheath_ring_fx", () ->
                    EntityType.Builder.<SheathRingEntity>m_20704_(SheathRingEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(12)
                            .m_20717_(1)
                            .m_20712_("ralnedor:sheath_ring_fx"));

    /**
     * Must be called with the mod event bus during setup; without it none of the three types is
     * ever registered and every RegistryObject here stays unresolved.
     */
    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }
}
