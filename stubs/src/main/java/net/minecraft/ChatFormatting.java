// Stand-in for Minecraft 1.20.1: net.minecraft.ChatFormatting, with only the members the mod calls.
package net.minecraft;

public enum ChatFormatting {
    GRAY('7'), AQUA('b'), RESET('r');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
