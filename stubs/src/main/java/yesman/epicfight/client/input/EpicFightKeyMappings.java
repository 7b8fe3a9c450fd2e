// Stand-in for Epic Fight: yesman.epicfight.client.input.EpicFightKeyMappings, with only the members the mod calls.
package yesman.epicfight.client.input;

public class EpicFightKeyMappings {
}
