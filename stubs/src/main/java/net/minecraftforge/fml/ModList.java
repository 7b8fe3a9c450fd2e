// Stand-in for Forge: net.minecraftforge.fml.ModList, with only the members the mod calls.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

// The mods the host loaded, by id.
public class ModList {
    private static final ModList INSTANCE = new ModList();

    public final Set<String> loaded = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
