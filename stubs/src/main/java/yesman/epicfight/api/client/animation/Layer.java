// Stand-in for Epic Fight: yesman.epicfight.api.client.animation.Layer, with only the members the mod calls.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.AnimationPlayer;

public class Layer {
    public final AnimationPlayer animationPlayer;
    private boolean paused;

    public Layer(AnimationPlayer animationPlayer) {
        this.animationPlayer = animationPlayer;
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public static enum Priority {
        LOWEST, LOW, MIDDLE, HIGH, HIGHEST
    }

    public static enum LayerType {
        BASE_LAYER, COMPOSITE_LAYER
    }
}
