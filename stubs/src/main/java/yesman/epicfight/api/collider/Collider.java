// Stand-in for Epic Fight: yesman.epicfight.api.collider.Collider, the hit shape of an attack phase.
package yesman.epicfight.api.collider;

/** There is no hit detection in the stand-in, so a collider carries no geometry. */
public class Collider {
}
