// Stand-in for Epic Fight: yesman.epicfight.world.capabilities.item.WeaponCapability, with only the members the mod calls.
package yesman.epicfight.world.capabilities.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** A weapon: per style, its combo clips, its innate skill and the clips that replace living motions. */
public class WeaponCapability extends CapabilityItem {
    protected final Function<LivingEntityPatch<?>, Styles> styleProvider;
    protected final Map<Styles, List<AnimationAccessor<? extends AttackAnimation>>> autoAttackMotions;
    protected final Map<Styles, Function<ItemStack, Skill>> innateSkill;
    protected final Map<Styles, Map<LivingMotions, AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers;

    protected WeaponCapability(Builder builder) {
        super(builder);
        this.styleProvider = builder.styleProvider;
        this.autoAttackMotions = builder.autoAttackMotions;
        this.innateSkill = builder.innateSkill;
        this.livingMotionModifiers = builder.livingMotionModifiers;
    }

    /** The innate skill of the style the wielder's patch is in, null when that style has none. */
    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack stack) {
        Function<ItemStack, Skill> skill = this.innateSkill.get(this.styleProvider.apply(playerpatch));
        return skill == null ? null : skill.apply(stack);
    }

    /** The combo clips of the style the wielder's patch is in, then its dash and air slash. */
    public List<AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        return this.autoAttackMotions.get(this.styleProvider.apply(playerpatch));
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends CapabilityItem.Builder {
        protected Function<LivingEntityPatch<?>, Styles> styleProvider = entitypatch -> Styles.COMMON;
        protected final Map<Styles, List<AnimationAccessor<? extends AttackAnimation>>> autoAttackMotions = new HashMap<>();
        protected final Map<Styles, Function<ItemStack, Skill>> innateSkill = new HashMap<>();
        protected final Map<Styles, Map<LivingMotions, AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers = new HashMap<>();

        @Override
        public Builder category(WeaponCategories category) {
            super.category(category);
            return this;
        }

        public Builder styleProvider(Function<LivingEntityPatch<?>, Styles> styleProvider) {
            this.styleProvider = styleProvider;
            return this;
        }

        @SafeVarargs
        public final Builder newStyleCombo(Styles style, AnimationAccessor<? extends AttackAnimation>... animations) {
            this.autoAttackMotions.put(style, List.of(animations));
            return this;
        }

        public Builder innateSkill(Styles style, Function<ItemStack, Skill> innateSkill) {
            this.innateSkill.put(style, innateSkill);
            return this;
        }

        public Builder livingMotionModifier(Styles style, LivingMotions motion, AnimationAccessor<? extends StaticAnimation> animation) {
            this.livingMotionModifiers.computeIfAbsent(style, key -> new HashMap<>()).put(motion, animation);
            return this;
        }

        @Override
        public WeaponCapability build() {
            return new WeaponCapability(this);
        }
    }
}
