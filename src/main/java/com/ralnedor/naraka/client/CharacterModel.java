package com.ralnedor.naraka.client;

import com.ralnedor.naraka.RalneDorMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.client.mesh.HumanoidMesh;

/**
 * The player-character model: a {@link HumanoidMesh} loaded through Epic
 * Fight's Meshes API from entity/character.
 */
@OnlyIn(Dist.CLIENT)
public final class CharacterModel {

    /** The player character texture. */
    public static final ResourceLocation TEXTURE =
            RalneDorMod.id("textures/entity/character.png");

    /** The character mesh. */
    public static final AssetAccessor<HumanoidMesh> MESH = Meshes.getOrCreate(
            RalneDorMod.id("entity/character"),
            loader -> (HumanoidMesh) loader.loadSkinnedMesh(
                    (location, armature, mesh, options) ->
                            new HumanoidMesh(location, armature, mesh, options)));

    private CharacterModel() {}
}
