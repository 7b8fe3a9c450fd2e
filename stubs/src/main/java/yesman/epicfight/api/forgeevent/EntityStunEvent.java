// Stand-in for Epic Fight: yesman.epicfight.api.forgeevent.EntityStunEvent, with only the members the mod calls.
package yesman.epicfight.api.forgeevent;

public class EntityStunEvent {
}
