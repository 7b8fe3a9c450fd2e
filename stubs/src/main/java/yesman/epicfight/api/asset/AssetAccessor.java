// Stand-in for Epic Fight: yesman.epicfight.api.asset.AssetAccessor, with only the members the mod calls.
package yesman.epicfight.api.asset;

public interface AssetAccessor<O> {
}
