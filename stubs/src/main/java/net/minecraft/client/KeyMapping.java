// Stand-in for Minecraft 1.20.1: net.minecraft.client.KeyMapping, with only the members the mod calls.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    /** ALL: every mapping by name, as each registers itself when built. */
    public static final Map<String, KeyMapping> f_90809_ = new LinkedHashMap<>();

    private final String name;
    private final String category;
    private InputConstants.Key key;
    private final KeyConflictContext keyConflictContext;
    private boolean isDown;

    public KeyMapping(String name, int keyCode, String category) {
        // The null conflict context stays null; Forge gives such a mapping
        // KeyConflictContext.UNIVERSAL.
        this(name, null, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** Forge's constructor with a conflict context. */
    public KeyMapping(String name, KeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode,
                      String category) {
        this.name = name;
        this.keyConflictContext = keyConflictContext;
        this.key = type.m_84895_(keyCode);
        this.category = category;
        f_90809_.put(name, this);
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    /** Forge: the bound key. */
    public InputConstants.Key getKey() {
        return key;
    }

    /** setKey: the controls screen binds the mapping to another key. */
    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    /** isDown */
    public boolean m_90857_() {
        return isDown;
    }

    /** setDown */
    public void m_7249_(boolean down) {
        isDown = down;
    }

    /** matches: a keyboard key by key code, or by scan code when the key code is -1. */
    public boolean m_90832_(int keysym, int scancode) {
        if (keysym == -1) {
            return key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scancode;
        }
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keysym;
    }

    /** matchesMouse */
    public boolean m_90830_(int button) {
        return key.m_84868_() == InputConstants.Type.MOUSE && key.m_84873_() == button;
    }
}
