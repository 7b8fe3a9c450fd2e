// Stand-in for Minecraft 1.20.1: com.mojang.blaze3d.platform.InputConstants, with only the members the mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {
    public static enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** getOrCreate: one shared key per code. */
        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** getType */
        public Type m_84868_() {
            return type;
        }

        /** getValue */
        public int m_84873_() {
            return value;
        }

        /**
         * Gives type:value here, unlike Minecraft, whose key gives its translation name such as
         * key.keyboard.a.
         */
        @Override
        public String toString() {
            return type + ":" + value;
        }
    }
}
