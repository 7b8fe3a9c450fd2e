// Stand-in for Epic Fight: yesman.epicfight.world.damagesource.EpicFightDamageSource, with only the members the mod calls.
package yesman.epicfight.world.damagesource;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/** A damage source that also says which animation and item dealt it, the stun it gives and its extra tags. */
public class EpicFightDamageSource extends net.minecraft.world.damagesource.DamageSource {
    private AssetAccessor<? extends StaticAnimation> animation;
    private ItemStack usedItem;
    private StunType stunType = StunType.SHORT;
    private final Set<TagKey<?>> runtimeTags = new LinkedHashSet<>();

    public EpicFightDamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        super(msgId, directEntity, causingEntity);
    }

    public EpicFightDamageSource setAnimation(AssetAccessor<? extends StaticAnimation> animation) {
        this.animation = animation;
        return this;
    }

    public EpicFightDamageSource setUsedItem(ItemStack usedItem) {
        this.usedItem = usedItem;
        return this;
    }

    public StunType getStunType() {
        return this.stunType;
    }

    public EpicFightDamageSource setStunType(StunType stunType) {
        this.stunType = stunType;
        return this;
    }

    public EpicFightDamageSource addRuntimeTag(TagKey<?> tag) {
        this.runtimeTags.add(tag);
        return this;
    }
}
