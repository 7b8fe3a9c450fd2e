// Stand-in for Sponge Mixin: org.spongepowered.asm.mixin.injection.Inject, with only the members the mod calls.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Inject {
    // Target method names with descriptors, e.g. "m_90566_(D)D".
    String[] method() default {};

    At[] at();

    boolean cancellable() default false;

    // How many injections must succeed; 0 makes a missing target harmless.
    int require() default -1;
}
