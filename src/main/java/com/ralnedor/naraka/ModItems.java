/*
 * Declares the mod's two items through a deferred register: a KatanaItem built on a private
 * fixed-value tier, and a SoulJadeItem with RARE rarity plus a value of 16 set through its
 * properties. Each item is constructed inside a supplier, so nothing is created until the item
 * registry event fires after register attaches ITEMS to the mod bus.
 */
package com.ralnedor.naraka;

import com.ralnedor.naraka.item.KatanaItem;
import com.ralnedor.naraka.item.SoulJadeItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, RalneDorMod.MODID);
    /**
     * One shared tier instance is created eagerly, because it is a plain object and not a registry
     * entry; every katana supplier call reuses it.
     */
    public static final Tier KATANA_TIER = new KatanaTier();
    public static final RegistryObject<Item> KATANA = ITEMS.register("katana",
            () -> new KatanaItem(KATANA_TIER, 3, -2.2F, new Item.Properties()));
    public static final RegistryObject<Item> SOUL_JADE = ITEMS.register("soul_jade",
            () -> new SoulJadeItem(new Item.Properties().m_41497_(Rarity.RARE).m_41487_(16)));

    /**
     * Every Tier method returns a constant, so all katanas share identical tier values. The repair
     * ingredient is built from a single vanilla Items entry through Ingredient.m_43929_.
     */
    private static final class KatanaTier implements Tier {
        @Override
        public int m_6609_() {
            return 900;
        }

        @Override
        public float m_6624_() {
            return 7.0F;
        }

        @Override
        public float m_6631_() {
            return 3.5F;
        }

        @Override
        public int m_6604_() {
            return 3;
        }

        @Override
        public int m_6601_() {
            return 16;
        }

        @Override
        public Ingredient m_6282_() {
            return Ingredient.m_43929_(Items.f_42416_);
        }
    }

    /**
     * Must be called once from the mod constructor; without it neither item is ever created or
     * registered.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
