// Stand-in for Brigadier: com.mojang.brigadier.arguments.StringArgumentType, with only the members the mod calls.
package com.mojang.brigadier.arguments;

public class StringArgumentType {
}
