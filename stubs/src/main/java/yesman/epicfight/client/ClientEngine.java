// Stand-in for Epic Fight: yesman.epicfight.client.ClientEngine, with only the members the mod calls.
package yesman.epicfight.client;

import yesman.epicfight.client.events.engine.ControlEngine;

public class ClientEngine {
    private static final ClientEngine INSTANCE = new ClientEngine();

    public final ControlEngine controlEngine = new ControlEngine();

    public static ClientEngine getInstance() {
        return INSTANCE;
    }
}
