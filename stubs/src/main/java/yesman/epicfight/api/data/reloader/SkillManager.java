// Stand-in for Epic Fight: yesman.epicfight.api.data.reloader.SkillManager, with only the members the mod calls.
package yesman.epicfight.api.data.reloader;

public class SkillManager {
}
