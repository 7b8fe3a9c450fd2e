// Stand-in for Brigadier: com.mojang.brigadier.exceptions.CommandSyntaxException, a command that could not be parsed.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
