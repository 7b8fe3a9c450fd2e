// Stand-in for Brigadier: com.mojang.brigadier.arguments.FloatArgumentType, with only the members the mod calls.
package com.mojang.brigadier.arguments;

public class FloatArgumentType {
}
