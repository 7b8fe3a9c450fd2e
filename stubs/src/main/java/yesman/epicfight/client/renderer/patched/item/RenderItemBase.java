// Stand-in for Epic Fight: yesman.epicfight.client.renderer.patched.item.RenderItemBase, with only the members the mod calls.
package yesman.epicfight.client.renderer.patched.item;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Renders an item held by a patched entity, built from the item's render JSON. */
public class RenderItemBase {
    /** Extra transform of the held item per hand joint name; none unless the JSON gives some. */
    protected final Map<String, OpenMatrix4f> mainhandCorrectionTransforms = new HashMap<>();

    /**
     * The JSON is ignored here, so no correction transform is ever set.
     */
    public RenderItemBase(JsonElement json) {
    }

    /** The base renderer draws nothing in the stand-in. */
    public void renderItemInHand(ItemStack stack, LivingEntityPatch<?> entitypatch, InteractionHand hand, OpenMatrix4f[] poses,
                                 MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
    }
}
