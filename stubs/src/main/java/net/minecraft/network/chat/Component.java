// Stand-in for Minecraft 1.20.1: net.minecraft.network.chat.Component, with only the members the mod calls.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text; a translatable component gives its English text from the lang file. */
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true);
    }
}
