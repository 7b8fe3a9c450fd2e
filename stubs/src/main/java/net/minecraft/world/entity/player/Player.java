// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.player.Player, with only the members the mod calls.
package net.minecraft.world.entity.player;

import java.util.UUID;

import host.HostLog;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Abilities abilities = new Abilities();

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.f_20532_, level);
        this.uuid = uuid;
        this.name = name;
        this.m_21051_(Attributes.f_22281_, 1.0D);
    }

    public Abilities m_150110_() {
        return abilities;
    }

    @Override
    public String m_6302_() {
        return name;
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    /** Shows a message to this player: in the chat, or above the hotbar when actionBar is set. */
    public void m_5661_(Component message, boolean actionBar) {
        HostLog.add("{} {} to {}: {}", m_9236_().f_46443_ ? "[client]" : "[server]", actionBar ? "action bar" : "chat", name, message.getString());
    }
}
