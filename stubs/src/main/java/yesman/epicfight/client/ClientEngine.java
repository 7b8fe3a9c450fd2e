// Stand-in for Epic Fight: yesman.epicfight.client.ClientEngine, with only the members the mod calls.
package yesman.epicfight.client;

public class ClientEngine {
}
