// Stand-in for Epic Fight: yesman.epicfight.gameasset.ColliderPreset, with only the members the mod calls.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.collider.Collider;

public class ColliderPreset {
    public static final Collider BATTOJUTSU = new Collider();
    public static final Collider BATTOJUTSU_DASH = new Collider();
}
