// Stand-in for Minecraft 1.20.1: net.minecraft.client.Options, with only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

/** The default bindings (GLFW codes). */
public class Options {
    /** keyUp */
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    /** keyLeft */
    public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
    /** keyDown */
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
    /** keyRight */
    public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
    /** keyJump */
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    /** keyShift */
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
    /** keySprint */
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", 341, "key.categories.movement");
    /** keyAttack: left mouse button */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", null, InputConstants.Type.MOUSE, 0,
            "key.categories.gameplay");
    /** keyUse: right mouse button */
    public final KeyMapping f_92095_ = new KeyMapping("key.use", null, InputConstants.Type.MOUSE, 1,
            "key.categories.gameplay");
}
