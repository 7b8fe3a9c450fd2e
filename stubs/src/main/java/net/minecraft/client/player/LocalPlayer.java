// Stand-in for Minecraft 1.20.1: net.minecraft.client.player.LocalPlayer, with only the members the mod calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    /** aiStep: the movement keys fill the input, Forge may change it, then the player walks by it. */
    @Override
    public void m_8107_() {
        Options options = Minecraft.m_91087_().f_91066_;
        Input input = this.f_108618_;
        input.f_108568_ = options.f_92085_.m_90857_();
        input.f_108569_ = options.f_92087_.m_90857_();
        input.f_108570_ = options.f_92086_.m_90857_();
        input.f_108571_ = options.f_92088_.m_90857_();
        input.f_108567_ = input.f_108568_ == input.f_108569_ ? 0.0F : (input.f_108568_ ? 1.0F : -1.0F);
        input.f_108566_ = input.f_108570_ == input.f_108571_ ? 0.0F : (input.f_108570_ ? 1.0F : -1.0F);
        input.f_108572_ = options.f_92089_.m_90857_();
        input.f_108573_ = options.f_92090_.m_90857_();
        if (input.f_108573_) {
            // A fixed 0.3 here. The game's sneak factor grows with Swift Sneak, and the game also
            // scales the input by 0.2 while an item is in use, which this stub skips.
            input.f_108566_ *= 0.3F;
            input.f_108567_ *= 0.3F;
        }
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        this.m_20260_(input.f_108573_);
        if (options.f_92091_.m_90857_() && input.f_108567_ > 0.8F && !input.f_108573_) {
            this.m_6858_(true);
        } else if (input.f_108567_ <= 0.8F) {
            this.m_6858_(false);
        }
        this.f_20900_ = input.f_108566_;
        this.f_20902_ = input.f_108567_;
        this.f_20899_ = input.f_108572_;
        super.m_8107_();
    }
}
