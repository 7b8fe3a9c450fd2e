// Stand-in for Forge: net.minecraftforge.event.entity.living.LivingAttackEvent, with only the members the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingAttackEvent {
}
