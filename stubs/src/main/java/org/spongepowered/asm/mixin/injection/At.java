// Stand-in for Sponge Mixin: org.spongepowered.asm.mixin.injection.At, with only the members the mod calls.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface At {
    // The injection point, e.g. "HEAD".
    String value();
}
