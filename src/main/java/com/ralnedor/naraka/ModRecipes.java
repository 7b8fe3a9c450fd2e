/*
 * Registers one recipe serializer, the nested Serializer of SoulJadeSmithingRecipe, under the name
 * soul_jade_smithing. The constructor reference is the supplier, so the serializer instance is
 * made only when the serializer registry fills. Recipe files whose type is
 * ralnedor:soul_jade_smithing resolve through this entry.
 */
package com.ralnedor.naraka;

import com.ralnedor.naraka.item.recipe.SoulJadeSmithingRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(
            ForgeRegistries.RECIPE_SERIALIZERS, RalneDorMod.MODID);

    public static final RegistryObject<RecipeSerializer<SoulJadeSmithingRecipe>> SOUL_JADE_SMITHING =
            SERIALIZERS.register("soul_jade_smithing", SoulJadeSmithingRecipe.Serializer::new);

    private ModRecipes() {
    }

    public static void register(IEventBus modEventBus) {
        SERIALIZERS.register(modEventBus);
    }
}
