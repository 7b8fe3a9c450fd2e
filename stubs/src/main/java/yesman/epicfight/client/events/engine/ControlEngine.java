// Stand-in for Epic Fight: yesman.epicfight.client.events.engine.ControlEngine, with only the members the mod calls.
package yesman.epicfight.client.events.engine;

public class ControlEngine {
}
