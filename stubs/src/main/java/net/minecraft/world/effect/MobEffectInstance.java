// Stand-in for Minecraft 1.20.1: net.minecraft.world.effect.MobEffectInstance, with only the members the mod calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffect m_19544_() {
        return effect;
    }

    /** One tick of the effect; false once it has run out. */
    public boolean m_19552_() {
        // A duration of -1 ends here, while Minecraft treats it as infinite.
        if (duration > 0) {
            duration--;
        }
        return duration > 0;
    }
}
