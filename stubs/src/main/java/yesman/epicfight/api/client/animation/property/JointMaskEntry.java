// Stand-in for Epic Fight: yesman.epicfight.api.client.animation.property.JointMaskEntry, with only the members the mod calls.
package yesman.epicfight.api.client.animation.property;

public class JointMaskEntry {
}
