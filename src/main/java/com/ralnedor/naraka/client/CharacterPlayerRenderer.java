/*
 * Renders players through Epic Fight's patched pipeline, always with the character mesh. Each
 * render call draws the name tag, then poses the armature and hands it to PoseProbe, then copies
 * the vanilla model's part visibility onto the mesh and draws it with tinted colour and light.
 * Layers are drawn last. The pose stack is pushed after the name tag and popped at the end, so
 * every transform stays local to this call. The mesh-part list is logged once per session, guarded
 * by a static flag.
 */
package com.ralnedor.naraka.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Vector4f;

import yesman.epicfight.api.client.forgeevent.PrepareModelEvent;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.Vec2i;
import yesman.epicfight.client.mesh.HumanoidMesh;
import yesman.epicfight.client.renderer.patched.entity.PPlayerRenderer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;

/**
 * Epic Fight's player renderer, drawing the character mesh instead of the
 * default humanoid mesh. The render path follows PPlayerRenderer.
 *
 * Mesh part visibility mirrors the vanilla player model's parts, except the
 * right arm, which is always shown.
 */
@OnlyIn(Dist.CLIENT)
public class CharacterPlayerRenderer extends PPlayerRenderer {
    /** Logs the mesh parts actually loaded, once. */
    private static boolean loggedMesh;

    /**
     * The entity type is passed through a raw cast to satisfy the parent constructor's generic
     * type.
     */
    public CharacterPlayerRenderer(EntityRendererProvider.Context context, EntityType<?> entityType) {
        super(context, (EntityType) entityType);
    }

    /**
     * Must run after prepareVanillaModel in render, because it reads the vanilla model's part
     * visibility flags.
     */
    @Override
    protected void prepareModel(HumanoidMesh mesh, AbstractClientPlayer entity,
                                AbstractClientPlayerPatch<AbstractClientPlayer> entitypatch,
                                PlayerRenderer renderer) {
        mesh.initialize();
        // Static, so the part list is logged once for all players and renderer instances.
        if (!loggedMesh) {
            loggedMesh = true;
            StringBuilder parts = new StringBuilder();
            for (var entry : mesh.getPartEntry()) parts.append(entry.getKey()).append(' ');
            com.ralnedor.naraka.RalneDorMod.LOGGER.info(
                    "[ralnedor] player mesh in use: id={} parts={} [{}]",
                    CharacterModel.MESH.registryName(),
                    mesh.getPartEntry().size(), parts.toString().trim());
        }
        // Mirror the vanilla model's part visibility onto the mesh.
        var vanilla = renderer.m_7200_();
        // Each named part follows the matching vanilla part: a part hidden there is hidden on the
        // mesh.
        hide(mesh, "head", vanilla.f_102808_.f_104207_);
        hide(mesh, "torso", vanilla.f_102810_.f_104207_);
        // The right arm part is always shown.
        hide(mesh, "rightArm", true);
        hide(mesh, "leftArm", vanilla.f_102812_.f_104207_);
        hide(mesh, "rightLeg", vanilla.f_102813_.f_104207_);
        hide(mesh, "leftLeg", vanilla.f_102814_.f_104207_);
    }

    /**
     * Despite its name, the flag means visible; it is inverted into setHidden.
     */
    private static void hide(HumanoidMesh mesh, String part, boolean visible) {
        var meshPart = mesh.getPart(part);
        // A part name the mesh does not contain is skipped without error.
        if (meshPart != null) meshPart.setHidden(!visible);
    }

    // `render` follows the Epic Fight PPlayerRenderer override, drawing the
    // character mesh and using this class's prepareModel.
    @Override
    public void render(AbstractClientPlayer entity, AbstractClientPlayerPatch<AbstractClientPlayer> entitypatch, PlayerRenderer renderer, MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
        // An invisible player is returned from here with no name tag, body or layers.
        if (entity.m_20145_()) {
            return;
        }

        // --- Nametag ---
        net.minecraftforge.client.event.RenderNameTagEvent renderNameTagEvent = new net.minecraftforge.client.event.RenderNameTagEvent(entity, entity.m_5446_(), renderer, poseStack, buffer, packedLight, partialTicks);
        // Listeners can change the tag's text or force it on or off through the event's result.
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(renderNameTagEvent);
        // The renderer is cast to Epic Fight's mixin accessor to call the vanilla name-tag
        // methods.
        yesman.epicfight.mixin.client.MixinEntityRenderer accessor = (yesman.epicfight.mixin.client.MixinEntityRenderer) renderer;

        // ALLOW shows the tag even when the default check would hide it, and DENY hides it in
        // every case.
        if ((accessor.invokeShouldShowName(entity) || renderNameTagEvent.getResult() == net.minecraftforge.eventbus.api.Event.Result.ALLOW) && renderNameTagEvent.getResult() != net.minecraftforge.eventbus.api.Event.Result.DENY) {
            accessor.invokeRenderNameTag(entity, renderNameTagEvent.getContent(), poseStack, buffer, packedLight);
        }

        Minecraft mc = Minecraft.m_91087_();
        boolean visible = !entity.m_20145_();
        // Transparent only applies to a player who is invisible yet not hidden from the local
        // player.
        boolean transparent = !visible && !entity.m_20177_(mc.f_91074_);
        boolean outline = mc.m_91314_(entity);
        ResourceLocation texture = renderer.m_5478_(entity);
        // The render type is translucent when transparent, the entity type when visible, the
        // outline type when only outlined, and otherwise null.
        RenderType renderType = transparent ? RenderType.m_110467_(texture) : (visible ? RenderType.m_110473_(texture) : (outline ? RenderType.m_110491_(texture) : null));
        Armature armature = entitypatch.getArmature();

        // Balanced by the pop at the end of render, so the transforms below don't leak to later
        // renderers.
        poseStack.m_85836_();
        this.mulPoseStack(poseStack, armature, entity, entitypatch, partialTicks);
        // Sets up the vanilla model first, because prepareModel copies its part visibility below.
        this.prepareVanillaModel(entity, renderer.m_7200_(), renderer, partialTicks);
        // The armature must be posed before PoseProbe reads it and before the mesh is drawn with
        // its pose matrices.
        this.setArmaturePose(entitypatch, armature, partialTicks);
        // Hand the posed armature to PoseProbe.
        PoseProbe.probe(entitypatch, armature);

        // --- Always the character mesh. ---
        HumanoidMesh mesh = this.getMeshProvider(entitypatch).get();
        this.prepareModel(mesh, entity, entitypatch, renderer);

        // With no render type the body is skipped, but the layers below still render.
        if (renderType != null) {
            PrepareModelEvent prepareModelEvent = new PrepareModelEvent(this, mesh, entitypatch, buffer, poseStack, packedLight, partialTicks);

            // A cancelled PrepareModelEvent skips only the mesh draw.
            if (!net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(prepareModelEvent)) {
                // A transparent player is drawn at alpha 0.15; decorations may then tint this
                // colour.
                Vector4f color = new Vector4f(1.0F, 1.0F, 1.0F, transparent ? 0.15F : 1.0F);
                entitypatch.getEntityDecorations().modifyColor(color, partialTicks);

                // Packed light keeps block light in bits 4 to 7 and sky light in bits 20 to 23, so
                // 0xF000F0 gives block 15 and sky 15.
                int blockLight = (packedLight & 0xf0) >> 4;
                int skyLight = (packedLight & 0xf00000) >> 20;
                Vec2i light = new Vec2i(blockLight, skyLight);
                entitypatch.getEntityDecorations().modifyLight(light, partialTicks);
                // The light values, possibly changed by decorations, are packed back into one int.
                int modifiedLight = LightTexture.m_109885_(light.x, light.y);

                mesh.draw(poseStack, buffer, renderType, modifiedLight, color.x(), color.y(), color.z(), color.w(), this.getOverlayCoord(entity, entitypatch, partialTicks), armature, armature.getPoseMatrices());
            }
        }

        // Render layers unless the player is a spectator.
        if (!entity.m_5833_()) {
            // Layers use the same pose matrices as the body, so attachments follow the posed
            // armature.
            this.renderLayer(renderer, entitypatch, entity, armature.getPoseMatrices(), buffer, poseStack, packedLight, partialTicks);
        }

        poseStack.m_85849_();
    }

    /** Always serves the character mesh. */
    @Override
    public yesman.epicfight.api.asset.AssetAccessor<HumanoidMesh>
    getMeshProvider(AbstractClientPlayerPatch<AbstractClientPlayer> entitypatch) { return CharacterModel.MESH; }

    /**
     * Also returns the character mesh, so the default is the same mesh as the per-player one.
     */
    public yesman.epicfight.api.asset.AssetAccessor<HumanoidMesh> getDefaultMesh() { return CharacterModel.MESH; }
}
