// Stand-in for Epic Fight: yesman.epicfight.client.renderer.patched.item.RenderItemBase, with only the members the mod calls.
package yesman.epicfight.client.renderer.patched.item;

public class RenderItemBase {
}
