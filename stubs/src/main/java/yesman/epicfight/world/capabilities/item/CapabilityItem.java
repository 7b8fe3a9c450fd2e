// Stand-in for Epic Fight: yesman.epicfight.world.capabilities.item.CapabilityItem, with only the members the mod calls.
package yesman.epicfight.world.capabilities.item;

/** Epic Fight's view of an item; EMPTY for an item with no capability. */
public class CapabilityItem {
    public static final CapabilityItem EMPTY = new Builder().build();

    protected final WeaponCategories weaponCategory;

    protected CapabilityItem(Builder builder) {
        this.weaponCategory = builder.category;
    }

    public WeaponCategories getWeaponCategory() {
        return this.weaponCategory;
    }

    public enum WeaponCategories {
        NOT_WEAPON, UCHIGATANA
    }

    public enum Styles {
        COMMON, TWO_HAND
    }

    public static class Builder {
        protected WeaponCategories category = WeaponCategories.NOT_WEAPON;

        public Builder category(WeaponCategories category) {
            this.category = category;
            return this;
        }

        public CapabilityItem build() {
            return new CapabilityItem(this);
        }
    }
}
