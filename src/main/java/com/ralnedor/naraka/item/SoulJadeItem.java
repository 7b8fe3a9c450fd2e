package com.ralnedor.naraka.item;

import net.minecraft.world.item.Item;

/**
 * The soul jade gem. It does nothing on its own; the smithing recipe infuses a katana with it.
 */
public class SoulJadeItem extends Item {
    /**
     * Adds no behaviour beyond what the given properties set.
     */
    public SoulJadeItem(Item.Properties properties) {
        super(properties);
    }
}
