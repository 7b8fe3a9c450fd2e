package com.ralnedor.naraka.combat;

import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKeys;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * The katana's combo count lives in Epic Fight's basic-attack container; this resets it so the
 * next attack starts again from the first strike.
 */
public final class KatanaComboSkill {
    private KatanaComboSkill() {
    }

    /**
     * Does nothing when the player has no Epic Fight patch or the basic-attack slot is empty.
     */
    public static void resetComboFor(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) {
            return;
        }
        SkillContainer basicAttack = patch.getSkill(SkillSlots.BASIC_ATTACK);
        if (basicAttack == null || basicAttack.isEmpty()) {
            return;
        }
        // Writing zero makes the next basic attack the first strike, whatever the counter held
        // before.
        basicAttack.getDataManager().setData(SkillDataKeys.COMBO_COUNTER.get(), 0);
    }
}
