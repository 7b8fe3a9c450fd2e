// Stand-in for Brigadier: com.mojang.brigadier.arguments.ArgumentType, reads one argument's value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    // The dispatcher splits input on spaces, so an argument reads one word.
    T parse(String word) throws CommandSyntaxException;
}
