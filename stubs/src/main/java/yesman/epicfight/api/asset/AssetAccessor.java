// Stand-in for Epic Fight: yesman.epicfight.api.asset.AssetAccessor, with only the members the mod calls.
package yesman.epicfight.api.asset;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public interface AssetAccessor<O> extends Supplier<O> {
    @Override
    O get();

    ResourceLocation registryName();
}
