// Stand-in for Epic Fight: yesman.epicfight.client.events.engine.ControlEngine, with only the members the mod calls.
package yesman.epicfight.client.events.engine;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.KeyMapping;

/** The client's combat input: the keys whose presses it is serving, until they are released. */
public class ControlEngine {
    private final Set<KeyMapping> servedKeys = new LinkedHashSet<>();

    public void serveKey(KeyMapping keyMapping) {
        this.servedKeys.add(keyMapping);
    }

    public void releaseAllServedKeys() {
        this.servedKeys.forEach(ControlEngine::makeUnpressed);
        this.servedKeys.clear();
    }

    public static void makeUnpressed(KeyMapping keyMapping) {
        keyMapping.m_7249_(false);
    }
}
