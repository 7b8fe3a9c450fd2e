// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.crafting.Ingredient, with only the members the mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The items a recipe slot accepts. */
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of());

    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public static Ingredient m_43929_(Item... items) {
        // Air is kept in the list here; the game's of drops empty stacks, so of(air) gives an
        // empty ingredient there.
        return new Ingredient(List.of(items));
    }

    /** {"item": "namespace:path"} */
    public static Ingredient m_43917_(JsonElement json) {
        // This stub reads only a single object with an item key; the game also accepts arrays and
        // objects with a tag key.
        if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has("item")) {
            throw new JsonSyntaxException("Expected item object");
        }
        ResourceLocation id = new ResourceLocation(json.getAsJsonObject().get("item").getAsString());
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) {
            throw new JsonSyntaxException("Unknown item '" + id + "'");
        }
        return m_43929_(item);
    }

    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            items.add(buffer.m_130267_().m_41720_());
        }
        return new Ingredient(items);
    }

    public void m_43923_(FriendlyByteBuf buffer) {
        buffer.m_130130_(items.size());
        for (Item item : items) {
            buffer.m_130055_(new ItemStack(item));
        }
    }

    public boolean m_43947_() {
        return items.isEmpty();
    }

    @Override
    public boolean test(ItemStack stack) {
        if (items.isEmpty()) {
            // A null stack passes an empty ingredient in this stub; the game's test returns false
            // for null before any other check.
            return stack == null || stack.m_41619_();
        }
        return stack != null && items.stream().anyMatch(stack::m_150930_);
    }
}
