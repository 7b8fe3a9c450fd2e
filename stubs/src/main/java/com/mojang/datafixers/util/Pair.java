// Stand-in for DataFixerUpper: com.mojang.datafixers.util.Pair, with only the members the mod calls.
package com.mojang.datafixers.util;

public class Pair {
}
