// Stand-in for Epic Fight: yesman.epicfight.api.client.model.SkinnedMesh, with only the members the mod calls.
package yesman.epicfight.api.client.model;

public class SkinnedMesh {
}
