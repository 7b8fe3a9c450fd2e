/*
 * Smithing recipe that matches a base in slot 1 and an addition in slot 2, and leaves the template
 * slot empty. The parent transform builds the output, and KatanaInfusion then marks it with soul
 * jade. The nested serializer builds recipes from the JSON fields "base", "addition" and "result",
 * or from a network buffer that it also writes in the same order.
 */
package com.ralnedor.naraka.item.recipe;

import com.google.gson.JsonObject;
import com.ralnedor.naraka.ModRecipes;
import com.ralnedor.naraka.combat.KatanaInfusion;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.level.Level;

public class SoulJadeSmithingRecipe extends SmithingTransformRecipe {
    /**
     * Kept in this class as well as in the parent, because matching, the emptiness check and
     * network writing read these fields directly.
     */
    private final Ingredient base;
    private final Ingredient addition;
    private final ItemStack result;

    public SoulJadeSmithingRecipe(ResourceLocation id, Ingredient base, Ingredient addition, ItemStack result) {
        // The parent gets the fixed Ingredient.f_43901_ as its template, because the JSON format
        // here has no template field.
        super(id, Ingredient.f_43901_, base, addition, result);
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    // The template slot (0) is not checked.
    @Override
    public boolean m_5818_(Container container, Level level) {
        return base.test(container.m_8020_(1)) && addition.test(container.m_8020_(2));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        // Soul jade is applied only after the parent has produced the stack. Every crafted result
        // therefore carries the infusion.
        ItemStack output = super.m_5874_(container, access);
        KatanaInfusion.applySoulJade(output);
        return output;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.SOUL_JADE_SMITHING.get();
    }

    @Override
    public boolean m_142505_() {
        // True if the check is true for the base or the addition, or if the result check is true.
        return base.m_43947_() || addition.m_43947_() || result.m_41619_();
    }

    public static final class Serializer implements RecipeSerializer<SoulJadeSmithingRecipe> {
        @Override
        public SoulJadeSmithingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Ingredient base = Ingredient.m_43917_(GsonHelper.m_13930_(json, "base"));
            Ingredient addition = Ingredient.m_43917_(GsonHelper.m_13930_(json, "addition"));
            // The result object is parsed with the shaped recipe's item-stack reader.
            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            return new SoulJadeSmithingRecipe(id, base, addition, result);
        }

        @Override
        public SoulJadeSmithingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // The read order must match the write order in m_6178_ (base, addition, result), or
            // the client will decode the wrong fields.
            Ingredient base = Ingredient.m_43940_(buffer);
            Ingredient addition = Ingredient.m_43940_(buffer);
            ItemStack result = buffer.m_130267_();
            return new SoulJadeSmithingRecipe(id, base, addition, result);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, SoulJadeSmithingRecipe recipe) {
            recipe.base.m_43923_(buffer);
            recipe.addition.m_43923_(buffer);
            buffer.m_130055_(recipe.result);
        }
    }
}
