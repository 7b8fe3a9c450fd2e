package com.ralnedor.naraka.client;

import net.minecraftforge.fml.ModList;

/**
 * Shader packs replace the glow shaders, so effects switch to a plain render type while one is in
 * use.
 */
public final class ShaderCompatibility {
    private ShaderCompatibility() {
    }

    /**
     * Only Oculus loads shader packs on Forge; without it no pack can be in use.
     */
    public static boolean isShaderPackInUse() {
        // Without Oculus no pack can be active, so the reflective lookup below is skipped.
        if (!ModList.get().isLoaded("oculus")) {
            return false;
        }
        try {
            Object api = Class.forName("net.irisshaders.iris.api.v0.IrisApi").getMethod("getInstance").invoke(null);
            return (Boolean) api.getClass().getMethod("isShaderPackInUse").invoke(api);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any failed lookup or call counts as no pack, so the glow render type stays in use.
            return false;
        }
    }
}
