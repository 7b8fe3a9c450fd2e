// Stand-in for Epic Fight: yesman.epicfight.network.EpicFightNetworkManager, Epic Fight's packets between the two sides.
package yesman.epicfight.network;

import host.HostLog;

import java.util.function.Consumer;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** A packet is the work its handler does on the other side, queued for that side's next packet read. */
public class EpicFightNetworkManager {
    /** Set by the host to its packet queues; until then the work runs at once. */
    public static Consumer<Runnable> toServer = Runnable::run;
    public static Consumer<Runnable> toClient = Runnable::run;

    /**
     * Hands work to the same entity's patch on the other side, found when that side reads its
     * packets. Client requests are logged; what the server sends shows in its effects on the client.
     */
    public static void sendToOtherSide(LivingEntityPatch<?> from, String packet, Consumer<LivingEntityPatch<?>> handler) {
        Runnable work = () -> {
            LivingEntityPatch<?> other = EpicFightCapabilities.getPatchOnOtherSide(from);
            if (other != null) {
                handler.accept(other);
            }
        };
        if (from.isLogicalClient()) {
            HostLog.add("[network] client -> server Epic Fight {}", packet);
            toServer.accept(work);
        } else {
            toClient.accept(work);
        }
    }
}
