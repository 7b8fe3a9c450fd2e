// Stand-in for Epic Fight: yesman.epicfight.mixin.client.MixinEntityRenderer, with only the members the mod calls.
package yesman.epicfight.mixin.client;

public interface MixinEntityRenderer {
}
