/*
 * Installs a Guice type listener over all types. For each type Guice meets, it gathers the
 * @WhenReady methods declared on the class and its superclasses. After each instance of that type
 * is injected, it registers each such method with the one DependencyManager, along with the
 * injector. That same manager is bound as an instance, so other code can inject it.
 */
package com.ixsadex.apollo.service;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.ixsadex.apollo.startup.DependencyManager;
import com.ixsadex.apollo.startup.WhenReady;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the {@link WhenReady} methods of every injected object to the DependencyManager, which
 * calls them once their parameters are ready.
 */
public class WhenReadyModule extends AbstractModule {
  @Override
  protected void configure() {
    DependencyManager dependencyManager = new DependencyManager();
    bind(DependencyManager.class).toInstance(dependencyManager);
    bindListener(Matchers.any(), new TypeListener() {
      @Override
      public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
        List<Method> methods = new ArrayList<>();
        // Each class's declared methods are read, including private ones. An override annotated in
        // both a subclass and its superclass is therefore registered twice. Interfaces are not
        // scanned.
        for (Class<?> c = type.getRawType(); c != null && c != Object.class; c = c.getSuperclass()) {
          for (Method method : c.getDeclaredMethods()) {
            if (method.isAnnotationPresent(WhenReady.class)) {
              methods.add(method);
            }
          }
        }
        // Types without such methods get no injection listener at all.
        if (!methods.isEmpty()) {
          // The injector is taken through a provider because it is not yet available while types
          // are being heard. get() runs only when an instance is injected.
          Provider<Injector> injector = encounter.getProvider(Injector.class);
          encounter.register((com.google.inject.spi.InjectionListener<I>) injectee ->
              methods.forEach(method -> dependencyManager.register(injectee, method, injector.get())));
        }
      }
    });
  }
}
