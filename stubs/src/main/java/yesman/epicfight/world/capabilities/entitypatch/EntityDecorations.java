// Stand-in for Epic Fight: the render decorations of an entity patch (colour and light modifiers).
package yesman.epicfight.world.capabilities.entitypatch;

import org.joml.Vector4f;

import yesman.epicfight.api.utils.math.Vec2i;

/** No decoration is ever added in the stand-in, so colour and light pass through unchanged. */
public class EntityDecorations {
    public void modifyColor(Vector4f color, float partialTicks) {
    }

    public void modifyLight(Vec2i light, float partialTicks) {
    }
}
