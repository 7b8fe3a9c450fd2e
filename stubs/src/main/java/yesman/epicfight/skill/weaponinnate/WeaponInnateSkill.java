// Stand-in for Epic Fight: yesman.epicfight.skill.weaponinnate.WeaponInnateSkill, with only the members the mod calls.
package yesman.epicfight.skill.weaponinnate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.property.AnimationProperty.AttackPhaseProperty;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public abstract class WeaponInnateSkill extends Skill {
    /** One property map per attack phase group, added with newProperty. */
    protected final List<Map<AttackPhaseProperty<?>, Object>> properties = new ArrayList<>();

    public WeaponInnateSkill(SkillBuilder<? extends WeaponInnateSkill> builder) {
        super(builder);
    }

    public static SkillBuilder<WeaponInnateSkill> createWeaponInnateBuilder() {
        return new SkillBuilder<>();
    }

    public WeaponInnateSkill newProperty() {
        this.properties.add(new HashMap<>());
        return this;
    }

    public <V> WeaponInnateSkill addProperty(AttackPhaseProperty<V> property, V value) {
        this.properties.get(this.properties.size() - 1).put(property, value);
        return this;
    }

    /** Puts the skill's phase properties into its animations; a skill without any has nothing to put. */
    public WeaponInnateSkill registerPropertiesToAnimation() {
        return this;
    }

    public List<Component> getTooltipOnItem(ItemStack itemStack, CapabilityItem cap, PlayerPatch<?> playerpatch) {
        List<Component> list = new ArrayList<>();
        list.add(Component.m_237115_("skill." + this.registryName.m_135827_() + "." + this.registryName.m_135815_()));
        return list;
    }

    /**
     * Each property of the phase is printed here as its raw name and value, whereas Epic Fight
     * writes formatted, translated lines for the known properties such as damage and impact.
     */
    protected void generateTooltipforPhase(List<Component> list, ItemStack itemStack, CapabilityItem cap, PlayerPatch<?> playerpatch,
                                           Map<AttackPhaseProperty<?>, Object> propertyMap, String title) {
        list.add(Component.m_237113_(title));
        propertyMap.forEach((property, value) -> list.add(Component.m_237113_(" " + property + ": " + value)));
    }
}
