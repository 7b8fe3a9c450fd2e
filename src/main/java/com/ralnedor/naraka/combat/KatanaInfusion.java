/*
 * Marks a katana item stack as infused with soul jade, using a boolean NBT flag, and reads that
 * flag back. Null stacks and items other than the katana are ignored, and a stack with no tag
 * counts as not infused.
 */
package com.ralnedor.naraka.combat;

import com.ralnedor.naraka.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class KatanaInfusion {
    private static final String SOUL_JADE_TAG = "QingyuSoulJade";

    private KatanaInfusion() {
    }

    public static boolean hasSoulJade(ItemStack stack) {
        if (stack == null || !stack.m_150930_(ModItems.KATANA.get())) return false;
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(SOUL_JADE_TAG);
    }

    /**
     * Calling this again on an infused katana just writes true again.
     */
    public static void applySoulJade(ItemStack stack) {
        if (stack == null || !stack.m_150930_(ModItems.KATANA.get())) return;
        stack.m_41784_().m_128379_(SOUL_JADE_TAG, true);
    }
}
