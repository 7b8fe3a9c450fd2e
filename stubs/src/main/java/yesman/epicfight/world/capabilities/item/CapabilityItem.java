// Stand-in for Epic Fight: yesman.epicfight.world.capabilities.item.CapabilityItem, with only the members the mod calls.
package yesman.epicfight.world.capabilities.item;

public class CapabilityItem {
}
