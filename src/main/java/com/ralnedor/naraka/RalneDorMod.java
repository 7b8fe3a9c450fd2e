/*
 * Mod entry point. The constructor fetches the mod event bus, attaches each deferred register to
 * it, sets up the wall-strike network, and subscribes a CombatEvents instance to the game-wide
 * Forge bus. It also holds MODID, which every registry class uses as its namespace, and an
 * armature accessor for the entity/biped_katana humanoid armature.
 */
package com.ralnedor.naraka;

import com.mojang.logging.LogUtils;
import com.ralnedor.naraka.combat.CombatEvents;
import com.ralnedor.naraka.effect.ModEntities;
import com.ralnedor.naraka.network.WallStrikeNetwork;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;

@Mod(RalneDorMod.MODID)
public class RalneDorMod {
    public static final String MODID = "ralnedor";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * The accessor is keyed by MODID and the path entity/biped_katana, and uses
     * HumanoidArmature::new as the factory that builds the armature.
     */
    public static final Armatures.ArmatureAccessor<HumanoidArmature> BIPED_KATANA =
            Armatures.ArmatureAccessor.create(MODID, "entity/biped_katana", HumanoidArmature::new);

    public RalneDorMod() {
        // Registers are attached here in the constructor because deferred registers must be on the
        // mod bus before the registry events fire.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEntities.register(modBus);
        ModParticles.register(modBus);
        ModItems.register(modBus);
        ModRecipes.register(modBus);
        ModSounds.register(modBus);
        ModCreativeTabs.register(modBus);
        WallStrikeNetwork.register();

        // CombatEvents goes on the game bus, not the mod bus. Because an instance is passed, its
        // non-static @SubscribeEvent methods are the ones that receive events.
        MinecraftForge.EVENT_BUS.register(new CombatEvents());
        modBus.addListener(this::onLoadComplete);
    }

    /**
     * Builds an id in this mod's namespace, for example id("katana") gives ralnedor:katana.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    private void onLoadComplete(FMLLoadCompleteEvent event) {
    }
}
