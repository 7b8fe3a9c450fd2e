// Stand-in for Minecraft 1.20.1: net.minecraft.nbt.CompoundTag, with only the members the mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named values: booleans are kept as bytes, as in NBT. */
public class CompoundTag {
    /**
     * Getters here read only their own type, while the game's read any number tag, byte or int.
     */
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void m_128379_(String key, boolean value) {
        tags.put(key, (byte) (value ? 1 : 0));
    }

    public boolean m_128471_(String key) {
        return tags.get(key) instanceof Byte b && b != 0;
    }

    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    public int m_128451_(String key) {
        return tags.get(key) instanceof Integer i ? i : 0;
    }

    public Map<String, Object> entries() {
        return tags;
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        copy.tags.putAll(tags);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
