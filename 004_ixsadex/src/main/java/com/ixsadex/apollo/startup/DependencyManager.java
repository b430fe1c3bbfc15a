package com.ixsadex.apollo.startup;

import com.google.inject.ConfigurationException;
import com.google.inject.Injector;
import com.google.inject.Key;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls the {@link WhenReady} methods of injected objects as soon as their parameters are ready.
 * A parameter is ready when an object of its type has been announced ready, when it is this
 * manager, or when the injector makes it: any concrete class, and interfaces or abstract classes
 * that the injector binds.
 */
public class DependencyManager {
  private static final Logger log = LoggerFactory.getLogger(DependencyManager.class);

  private final List<Object> ready = new ArrayList<>();
  private final List<PendingCall> pending = new ArrayList<>();

  private static final class PendingCall {
    final Object target;
    final Method method;
    final Injector injector;

    PendingCall(Object target, Method method, Injector injector) {
      this.target = target;
      this.method = method;
      this.injector = injector;
    }
  }

  /**
   * Announces an object that waiting methods may now receive.
   */
  public void isReady(Object dependency) {
    synchronized (this) {
      ready.add(dependency);
    }
    callReady();
  }

  public void register(Object target, Method method, Injector injector) {
    synchronized (this) {
      pending.add(new PendingCall(target, method, injector));
    }
    callReady();
  }

  private void callReady() {
    while (true) {
      PendingCall call = null;
      Object[] args = null;
      synchronized (this) {
        for (Iterator<PendingCall> it = pending.iterator(); it.hasNext() && call == null; ) {
          PendingCall candidate = it.next();
          args = arguments(candidate);
          if (args != null) {
            call = candidate;
            it.remove();
          }
        }
      }
      if (call == null) {
        return;
      }
      try {
        call.method.setAccessible(true);
        call.method.invoke(call.target, args);
      } catch (Exception e) {
        log.error("@WhenReady method " + call.method + " failed", e);
      }
    }
  }

  private Object[] arguments(PendingCall call) {
    Class<?>[] types = call.method.getParameterTypes();
    Object[] args = new Object[types.length];
    for (int i = 0; i < types.length; i++) {
      args[i] = argument(types[i], call.injector);
      if (args[i] == null) {
        return null;
      }
    }
    return args;
  }

  private Object argument(Class<?> type, Injector injector) {
    if (type.isInstance(this)) {
      return this;
    }
    for (Object dependency : ready) {
      if (type.isInstance(dependency)) {
        return dependency;
      }
    }
    boolean concrete = !type.isInterface() && !Modifier.isAbstract(type.getModifiers());
    if (concrete || injector.getExistingBinding(Key.get(type)) != null) {
      try {
        return injector.getInstance(type);
      } catch (ConfigurationException e) {
        // bound only in a child injector: ready once announced
        return null;
      }
    }
    return null;
  }
}
