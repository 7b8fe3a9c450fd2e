// Stand-in for Forge: net.minecraftforge.event.entity.living.LivingKnockBackEvent, with only the members the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingKnockBackEvent {
}
