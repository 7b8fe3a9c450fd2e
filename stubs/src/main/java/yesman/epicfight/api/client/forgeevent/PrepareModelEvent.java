// Stand-in for Epic Fight: yesman.epicfight.api.client.forgeevent.PrepareModelEvent, with only the members the mod calls.
package yesman.epicfight.api.client.forgeevent;

public class PrepareModelEvent {
}
