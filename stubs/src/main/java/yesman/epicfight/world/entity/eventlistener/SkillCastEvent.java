// Stand-in for Epic Fight: yesman.epicfight.world.entity.eventlistener.SkillCastEvent, fired when a skill is cast.
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.network.FriendlyByteBuf;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class SkillCastEvent extends PlayerEvent<PlayerPatch<?>> {
    private final SkillContainer skillContainer;
    private final FriendlyByteBuf arguments;

    public SkillCastEvent(PlayerPatch<?> playerpatch, SkillContainer skillContainer, FriendlyByteBuf arguments) {
        super(playerpatch, true);
        this.skillContainer = skillContainer;
        this.arguments = arguments;
    }

    /** The cast's arguments from the client, null when it sent none. */
    public FriendlyByteBuf getArguments() {
        return this.arguments;
    }
}
