// Stand-in for Minecraft 1.20.1: net.minecraft.world.item.SwordItem, with only the members the mod calls.
package net.minecraft.world.item;

public class SwordItem extends Item {
    private final float attackDamage;

    public SwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(properties);
        this.attackDamage = attackDamageModifier + tier.m_6631_();
    }

    /** The damage the sword adds to its holder's attack damage. */
    public float m_43299_() {
        return attackDamage;
    }
}
