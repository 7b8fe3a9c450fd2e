// Stand-in for Minecraft 1.20.1: com.mojang.blaze3d.platform.Window, with only the members the mod calls.
package com.mojang.blaze3d.platform;

public class Window {
    /** The GLFW handle; the stand-in has no native window, so it stays 0. */
    private final long window;

    public Window(long window) {
        this.window = window;
    }

    /** getWindow */
    public long m_85439_() {
        return window;
    }
}
