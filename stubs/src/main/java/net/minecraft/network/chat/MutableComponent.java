// Stand-in for Minecraft 1.20.1: net.minecraft.network.chat.MutableComponent, with only the members the mod calls.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String contents;
    private final boolean translatable;
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String contents, boolean translatable) {
        this.contents = contents;
        this.translatable = translatable;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style.add(format);
        return this;
    }

    public List<ChatFormatting> getStyle() {
        return style;
    }

    @Override
    public String getString() {
        return translatable ? Language.m_128107_().m_6834_(contents) : contents;
    }

    @Override
    public String toString() {
        // The game's toString shows the component's structure, not just its formats and text.
        return style.isEmpty() ? getString() : style + getString();
    }
}
