// Stand-in for Epic Fight: yesman.epicfight.world.capabilities.EpicFightCapabilities, with only the members the mod calls.
package yesman.epicfight.world.capabilities;

public class EpicFightCapabilities {
}
