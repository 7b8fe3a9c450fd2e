// Stand-in for Epic Fight: yesman.epicfight.client.renderer.patched.entity.PPlayerRenderer, with only the members the mod calls.
package yesman.epicfight.client.renderer.patched.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.forgeevent.PrepareModelEvent;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.mesh.HumanoidMesh;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;

/** Draws a player with its patch's armature pose instead of the vanilla model. */
public class PPlayerRenderer {
    /** The held-item layer's renderer of each item, as the item render files chose. */
    public static final Map<Item, RenderItemBase> ITEM_RENDERERS = new HashMap<>();

    protected final EntityType<?> entityType;

    /**
     * The context is not used in this stub, while Epic Fight builds the player's render layers
     * from it.
     */
    public PPlayerRenderer(EntityRendererProvider.Context context, EntityType<?> entityType) {
        this.entityType = entityType;
    }

    /** Epic Fight adds the render layers after the renderer is built; the stand-in has none to add. */
    public PPlayerRenderer initLayerLast(EntityRendererProvider.Context context, EntityType<?> entityType) {
        return this;
    }

    public void render(AbstractClientPlayer entity, AbstractClientPlayerPatch<AbstractClientPlayer> entitypatch, PlayerRenderer renderer,
                       MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
        Armature armature = entitypatch.getArmature();
        poseStack.m_85836_();
        this.mulPoseStack(poseStack, armature, entity, entitypatch, partialTicks);
        this.prepareVanillaModel(entity, renderer.m_7200_(), renderer, partialTicks);
        this.setArmaturePose(entitypatch, armature, partialTicks);
        HumanoidMesh mesh = this.getMeshProvider(entitypatch).get();
        this.prepareModel(mesh, entity, entitypatch, renderer);
        if (!MinecraftForge.EVENT_BUS.post(new PrepareModelEvent(this, mesh, entitypatch, buffer, poseStack, packedLight, partialTicks))) {
            mesh.draw(poseStack, buffer, RenderType.m_110473_(renderer.m_5478_(entity)), packedLight, 1.0F, 1.0F, 1.0F, 1.0F,
                    this.getOverlayCoord(entity, entitypatch, partialTicks), armature, armature.getPoseMatrices());
        }
        this.renderLayer(renderer, entitypatch, entity, armature.getPoseMatrices(), buffer, poseStack, packedLight, partialTicks);
        poseStack.m_85849_();
    }

    /** Applies the patch's model matrix. */
    protected void mulPoseStack(PoseStack poseStack, Armature armature, AbstractClientPlayer entity,
                                AbstractClientPlayerPatch<AbstractClientPlayer> entitypatch, float partialTicks) {
        poseStack.m_85850_().m_252922_().mul(entitypatch.getModelMatrix(partialTicks).toJoml());
    }

    /** The vanilla model's part visibility is set by the vanilla renderer; nothing more is needed here. */
    protected void prepareVanillaModel(AbstractClientPlayer entity, PlayerModel<AbstractClientPlayer> model, PlayerRenderer renderer,
                                       float partialTicks) {
    }

    protected void setArmaturePose(AbstractClientPlayerPatch<AbstractClientPlayer> entitypatch, Armature armature, float partialTicks) {
        armature.setPose(entitypatch.getAnimator().getPose(partialTicks));
    }

    /**
     * This stub always gives the standard biped mesh, while Epic Fight picks the slim-armed mesh
     * for players with the slim skin model.
     */
    public AssetAccessor<HumanoidMesh> getMeshProvider(AbstractClientPlayerPatch<AbstractClientPlayer> entitypatch) {
        return Meshes.BIPED;
    }

    protected void prepareModel(HumanoidMesh mesh, AbstractClientPlayer entity, AbstractClientPlayerPatch<AbstractClientPlayer> entitypatch,
                                PlayerRenderer renderer) {
        mesh.initialize();
    }

    /**
     * This stub returns a fixed no-overlay value, so hurt or dying players get no red tint, unlike
     * Epic Fight.
     */
    protected int getOverlayCoord(AbstractClientPlayer entity, AbstractClientPlayerPatch<AbstractClientPlayer> entitypatch, float partialTicks) {
        return OverlayTexture.f_118083_;
    }

    /** The layers: the held-item layer draws the main-hand item with its item renderer, if it has one. */
    protected void renderLayer(PlayerRenderer renderer, AbstractClientPlayerPatch<AbstractClientPlayer> entitypatch, AbstractClientPlayer entity,
                               OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
        ItemStack stack = entity.m_21205_();
        RenderItemBase itemRenderer = ITEM_RENDERERS.get(stack.m_41720_());
        if (itemRenderer != null) {
            itemRenderer.renderItemInHand(stack, entitypatch, InteractionHand.MAIN_HAND, poses, buffer, poseStack, packedLight, partialTicks);
        }
    }
}
