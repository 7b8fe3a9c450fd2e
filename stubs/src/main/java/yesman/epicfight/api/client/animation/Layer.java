// Stand-in for Epic Fight: yesman.epicfight.api.client.animation.Layer, with only the members the mod calls.
package yesman.epicfight.api.client.animation;

public class Layer {
    public static enum Priority {
    }
    public static enum LayerType {
    }
}
