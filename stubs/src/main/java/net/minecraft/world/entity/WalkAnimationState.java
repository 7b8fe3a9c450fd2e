// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.WalkAnimationState, with only the members the mod calls.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    public void m_267566_(float speed) {
        this.speed = speed;
    }

    /** Moves the limb-swing position by the current speed. */
    public void m_267590_(float delta) {
        this.position += this.speed * delta;
    }

    public float m_267731_() {
        return speed;
    }

    public float m_267756_() {
        return position;
    }
}
