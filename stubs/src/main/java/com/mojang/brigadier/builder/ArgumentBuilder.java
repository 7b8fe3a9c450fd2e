// Stand-in for Brigadier: com.mojang.brigadier.builder.ArgumentBuilder, with only the members the mod calls.
package com.mojang.brigadier.builder;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
}
