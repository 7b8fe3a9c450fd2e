// Stand-in for Epic Fight: yesman.epicfight.world.capabilities.entitypatch.boss.BossPatch, with only the members the mod calls.
package yesman.epicfight.world.capabilities.entitypatch.boss;

public interface BossPatch {
}
