// Stand-in for Epic Fight: yesman.epicfight.api.utils.EntitySnapshot, with only the members the mod calls.
package yesman.epicfight.api.utils;

public class EntitySnapshot {
}
