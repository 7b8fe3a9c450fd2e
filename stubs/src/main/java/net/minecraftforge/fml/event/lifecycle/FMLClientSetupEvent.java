// Stand-in for Forge: net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent, with only the members the mod calls.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    // Setup runs on the one host thread, so the main-thread work runs right away.
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
