// Stand-in for Epic Fight: yesman.epicfight.config.ClientConfig, with only the members the mod calls.
package yesman.epicfight.config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.Item;

public class ClientConfig {
    /** Items that put the player in battle mode when held. */
    public static Set<Item> combatPreferredItems = new HashSet<>();
    /** Ids of the items that switch to battle mode, as stored in the client config. */
    public static final ConfigValue<List<? extends String>> BATTLE_MODE_SWITCHING_ITEMS = new ConfigValue<>(new ArrayList<>());

    /**
     * One value of the config file, in the shape of Forge's ForgeConfigSpec.ConfigValue (a Forge
     * class the stand-in keeps out of this package).
     */
    public static class ConfigValue<T> {
        private T value;

        public ConfigValue(T value) {
            this.value = value;
        }

        public T get() {
            return this.value;
        }

        public void set(T value) {
            this.value = value;
        }

        /** The stand-in has no Epic Fight config file: the value lives in memory only. */
        public void save() {
        }
    }
}
