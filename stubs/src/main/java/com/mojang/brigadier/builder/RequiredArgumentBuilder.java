// Stand-in for Brigadier: com.mojang.brigadier.builder.RequiredArgumentBuilder, with only the members the mod calls.
package com.mojang.brigadier.builder;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
}
