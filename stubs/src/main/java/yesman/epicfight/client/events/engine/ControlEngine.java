// Stand-in for Epic Fight: yesman.epicfight.client.events.engine.ControlEngine, with only the members the mod calls.
package yesman.epicfight.client.events.engine;

import java.util.LinkedHashSet;
import java.util.Set;

import host.HostLog;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** The client's combat input: the keys whose presses it is serving, until they are released. */
public class ControlEngine {
    private final Set<KeyMapping> servedKeys = new LinkedHashSet<>();

    public void releaseAllServedKeys() {
        this.servedKeys.forEach(ControlEngine::makeUnpressed);
        this.servedKeys.clear();
    }

    public static void makeUnpressed(KeyMapping keyMapping) {
        keyMapping.m_7249_(false);
    }

    /** Epic Fight's client input on the Forge bus. */
    public static class Events {
        /** An attack press in battle mode asks the server for the basic attack, if the clip playing allows one now. */
        @SubscribeEvent
        public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(minecraft.f_91074_, LocalPlayerPatch.class);
            if (event.getKeyMapping() != minecraft.f_91066_.f_92096_ || patch == null || !patch.isEpicFightMode()) {
                return;
            }
            if (patch.getEntityState().canBasicAttack()) {
                patch.getSkill(SkillSlots.BASIC_ATTACK).sendExecuteRequest();
            } else {
                HostLog.add("[client] no basic attack during {}", patch.getAnimator().getPlayerFor(null).getRealAnimation());
            }
        }
    }
}
