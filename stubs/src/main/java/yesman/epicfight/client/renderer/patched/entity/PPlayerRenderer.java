// Stand-in for Epic Fight: yesman.epicfight.client.renderer.patched.entity.PPlayerRenderer, with only the members the mod calls.
package yesman.epicfight.client.renderer.patched.entity;

public class PPlayerRenderer {
}
