/*
 * Extends the sword item: the tooltip always gets a gray description line, and gets an aqua
 * infused line when KatanaInfusion finds soul jade on the stack. The block-breaking override
 * always returns false.
 */
package com.ralnedor.naraka.item;

import com.ralnedor.naraka.combat.KatanaInfusion;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class KatanaItem extends SwordItem {
    /**
     * Passes all four arguments to SwordItem unchanged and adds no state of its own.
     */
    public KatanaItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.ralnedor.katana.tooltip").m_130940_(ChatFormatting.GRAY));
        // Checked on each tooltip build, so the infused line follows the stack's current state. It
        // is always added after the base line.
        if (KatanaInfusion.hasSoulJade(stack)) {
            tooltip.add(Component.m_237115_("item.ralnedor.katana.infused").m_130940_(ChatFormatting.AQUA));
        }
    }

    // Blocks are never broken by the katana.
    @Override
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) {
        return false;
    }
}
