// Stand-in for Brigadier: com.mojang.brigadier.builder.LiteralArgumentBuilder, with only the members the mod calls.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
}
