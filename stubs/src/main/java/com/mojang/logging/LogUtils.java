// Stand-in for Minecraft 1.20.1: com.mojang.logging.LogUtils, with only the members the mod calls.
package com.mojang.logging;

public class LogUtils {
}
