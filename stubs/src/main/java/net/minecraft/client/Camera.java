// Stand-in for Minecraft 1.20.1: net.minecraft.client.Camera, with only the members the mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    /** setPosition */
    protected void m_90584_(Vec3 position) {
        this.position = position;
    }

    /**
     * getMaxZoom: the third-person distance, shortened by blocks in the way. The stand-in camera
     * has no block collision yet, so the desired distance comes back unchanged.
     */
    protected double m_90566_(double desiredDistance) {
        return desiredDistance;
    }
}
