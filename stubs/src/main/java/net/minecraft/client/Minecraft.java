// Stand-in for Minecraft 1.20.1: net.minecraft.client.Minecraft, with only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.world.entity.Entity;

/** The client singleton; the host fills in the player and level when it logs the player in. */
public class Minecraft {
    private static final Minecraft instance = new Minecraft();

    /** options */
    public final Options f_91066_ = new Options();
    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    /** screen: the open screen, null while playing */
    public Screen f_91080_;
    private final Window window = new Window(0L);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    /** particleEngine */
    public final ParticleEngine f_91061_ = new ParticleEngine();

    private Minecraft() {
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** shouldEntityAppearGlowing */
    public boolean m_91314_(Entity entity) {
        // Minecraft also outlines players for a spectator holding the outline key.
        return entity.m_142038_();
    }
}
