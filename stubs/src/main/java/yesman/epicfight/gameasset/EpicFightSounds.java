// Stand-in for Epic Fight: yesman.epicfight.gameasset.EpicFightSounds, with only the members the mod calls.
package yesman.epicfight.gameasset;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** Epic Fight's sounds, each named epicfight:<field name in lower case>. */
public class EpicFightSounds {
    public static final Supplier<SoundEvent> BLADE_HIT = sound("blade_hit");
    public static final Supplier<SoundEvent> WHOOSH = sound("whoosh");
    public static final Supplier<SoundEvent> WHOOSH_BIG = sound("whoosh_big");
    public static final Supplier<SoundEvent> WHOOSH_SHARP = sound("whoosh_sharp");

    private static Supplier<SoundEvent> sound(String name) {
        // Not registered, unlike Epic Fight's registered sound events.
        SoundEvent event = SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("epicfight", name));
        return () -> event;
    }
}
