// Stand-in for Minecraft 1.20.1: net.minecraft.world.damagesource.DamageSource, with only the members the mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    /**
     * Takes a message id string; Minecraft's constructor takes a damage type.
     */
    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String m_19385_() {
        return msgId;
    }

    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }
}
