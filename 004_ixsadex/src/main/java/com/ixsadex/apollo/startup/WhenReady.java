package com.ixsadex.apollo.startup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an injected object that is called once all its parameters are ready: objects
 * announced through {@link DependencyManager#isReady(Object)}, the DependencyManager itself, and
 * what the injector provides.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WhenReady {
}
