// Stand-in for Epic Fight: yesman.epicfight.skill.BasicAttack, the attack every player has in the BASIC_ATTACK slot.
package yesman.epicfight.skill;

import host.HostLog;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class BasicAttack extends Skill {
    /** A combo left out of action for longer than this many ticks starts over. */
    private static final int COMBO_RESET_TICKS = 16;

    public BasicAttack(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<BasicAttack> createBasicAttackBuilder() {
        return new SkillBuilder<>();
    }

    /**
     * On the server: BASIC_ATTACK_EVENT (cancelable), then a clip of the held weapon's combo list,
     * whose last two entries are the dash and the air slash: the dash when sprinting on the ground,
     * the air slash in the air, else the combo clip at COMBO_COUNTER, which moves on to the next.
     */
    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        ServerPlayerPatch executor = container.getServerExecutor();
        ServerPlayer player = executor.getOriginal();
        List<AnimationAccessor<? extends AttackAnimation>> motions = EpicFightCapabilities.getItemStackCapability(player.m_21205_())
                instanceof WeaponCapability weapon ? weapon.getAutoAttackMotion(executor) : null;
        if (motions == null) {
            return;
        }
        SkillDataKey<Integer> counter = SkillDataKeys.COMBO_COUNTER.get();
        if (executor.getTickSinceLastAction() > COMBO_RESET_TICKS) {
            container.getDataManager().setData(counter, 0);
        }
        if (executor.getEventListener().triggerEvents(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, new BasicAttackEvent(executor))) {
            HostLog.add("[server] {} basic attack cancelled", player.m_6302_());
            return;
        }
        int combo = container.getDataManager().getDataValue(counter);
        int comboSize = motions.size() - 2;
        AnimationAccessor<? extends AttackAnimation> clip;
        if (!player.m_20096_()) {
            clip = motions.get(comboSize + 1);
            combo = 0;
        } else if (player.m_20142_()) {
            clip = motions.get(comboSize);
            combo = 0;
        } else {
            clip = motions.get(combo % comboSize);
            combo = (combo + 1) % comboSize;
        }
        container.getDataManager().setData(counter, combo);
        HostLog.add("[server] {} basic attack {}, combo counter now {}", player.m_6302_(), clip, combo);
        executor.playAnimationSynchronized(clip, 0.0F);
    }
}
