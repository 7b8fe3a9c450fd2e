// Stand-in for Epic Fight: yesman.epicfight.config.ClientConfig, with only the members the mod calls.
package yesman.epicfight.config;

public class ClientConfig {
}
