// Stand-in for Epic Fight: yesman.epicfight.client.mesh.HumanoidMesh, with only the members the mod calls.
package yesman.epicfight.client.mesh;

import yesman.epicfight.api.client.model.SkinnedMesh;

public class HumanoidMesh extends SkinnedMesh {
}
