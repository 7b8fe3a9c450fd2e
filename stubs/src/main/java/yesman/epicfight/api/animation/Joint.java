// Stand-in for Epic Fight: yesman.epicfight.api.animation.Joint, with only the members the mod calls.
package yesman.epicfight.api.animation;

public class Joint {
}
