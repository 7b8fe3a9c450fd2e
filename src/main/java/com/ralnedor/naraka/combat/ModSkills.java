package com.ralnedor.naraka.combat;

import com.ralnedor.naraka.ModAnimations;
import com.ralnedor.naraka.RalneDorMod;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.dodge.StepDodgeSkill;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * The mod's Epic Fight skills and the katana's weapon capability. Both fields stay null until
 * Epic Fight builds its skills.
 */
@Mod.EventBusSubscriber(modid = RalneDorMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModSkills {
    /**
     * Set by buildSkills. The katana's innate-skill provider reads the field each time it is
     * asked, so a capability queried earlier gets null.
     */
    public static IaiSlashSkill IAI_SLASH;
    public static StepDodgeSkill SIDESTEP;

    /**
     * Each worker.build registers the skill under the mod id, which makes the names
     * ralnedor:iai_slash and ralnedor:sidestep.
     */
    @SubscribeEvent
    public static void buildSkills(SkillBuildEvent event) {
        SkillBuildEvent.ModRegistryWorker worker = event.createRegistryWorker(RalneDorMod.MODID);
        // The charge is held, so the skill is cast when the key is released.
        IAI_SLASH = worker.build("iai_slash", IaiSlashSkill::new,
                WeaponInnateSkill.createWeaponInnateBuilder().setActivateType(Skill.ActivateType.HELD));
        // The slash deals its own damage, so its phases never strike through Epic Fight.
        IAI_SLASH.newProperty()
                .addProperty(AnimationProperty.AttackPhaseProperty.MAX_STRIKES_MODIFIER, ValueModifier.setter(0.0F));
        // The step animations are passed in the order forward, backward, left, right.
        SIDESTEP = worker.build("sidestep", StepDodgeSkill::new, StepDodgeSkill.createDodgeBuilder()
                .setAnimations(Animations.BIPED_STEP_FORWARD, Animations.BIPED_STEP_BACKWARD,
                        Animations.BIPED_STEP_LEFT, Animations.BIPED_STEP_RIGHT));
    }

    /**
     * The katana's combo, dash, air slash, innate skill and living motions; the weapon type is
     * named by data/ralnedor/capabilities/weapons/katana.json.
     */
    @SubscribeEvent
    public static void registerWeaponType(WeaponCapabilityPresetRegistryEvent event) {
        // The style provider always answers TWO_HAND, so combos, the innate skill and living
        // motions are set for that style only. The last two combo entries serve as the dash and
        // the air attack.
        event.getTypeEntry().put(RalneDorMod.id("katana"), item -> WeaponCapability.builder()
                .category(CapabilityItem.WeaponCategories.UCHIGATANA)
                .styleProvider(playerPatch -> CapabilityItem.Styles.TWO_HAND)
                .newStyleCombo(CapabilityItem.Styles.TWO_HAND, ModAnimations.KATANA_AUTO1, ModAnimations.KATANA_AUTO2,
                        ModAnimations.KATANA_AUTO3, ModAnimations.KATANA_DASH, ModAnimations.KATANA_AIR)
                .innateSkill(CapabilityItem.Styles.TWO_HAND, itemStack -> IAI_SLASH)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.IDLE, ModAnimations.KATANA_IDLE)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.WALK, ModAnimations.KATANA_WALK)
                .livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.RUN, ModAnimations.KATANA_RUN));
    }
}
