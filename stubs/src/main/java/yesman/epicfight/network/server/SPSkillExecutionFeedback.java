// Stand-in for Epic Fight: yesman.epicfight.network.server.SPSkillExecutionFeedback, with only the members the mod calls.
package yesman.epicfight.network.server;

public class SPSkillExecutionFeedback {
}
