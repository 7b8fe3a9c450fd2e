// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.SmithingTransformRecipe, with only the members the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Smithing: template in slot 0, base in slot 1, addition in slot 2. The vanilla serializer is not part of the stand-in. */
public abstract class SmithingTransformRecipe {
    private final ResourceLocation id;
    private final Ingredient template;
    private final Ingredient base;
    private final Ingredient addition;
    private final ItemStack result;

    public SmithingTransformRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        this.id = id;
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    public ResourceLocation m_6423_() {
        return id;
    }

    public boolean m_5818_(Container container, Level level) {
        return template.test(container.m_8020_(0)) && base.test(container.m_8020_(1)) && addition.test(container.m_8020_(2));
    }

    /** The result, keeping the data of the base item. */
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        ItemStack output = result.m_41777_();
        if (container.m_8020_(1).m_41783_() != null) {
            output.m_41751_(container.m_8020_(1).m_41783_().m_6426_());
        }
        return output;
    }

    public abstract RecipeSerializer<?> m_7707_();

    public boolean m_142505_() {
        return template.m_43947_() || base.m_43947_() || addition.m_43947_();
    }
}
