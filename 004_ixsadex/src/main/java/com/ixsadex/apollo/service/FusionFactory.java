package com.ixsadex.apollo.service;

import com.google.inject.Injector;
import com.google.inject.Module;
import com.netflix.governator.lifecycle.LifecycleManager;

import java.util.List;

import org.apache.commons.configuration.AbstractConfiguration;

/**
 * Create the Fusion system. This is a wrapper around a Guice {@link com.google.inject.Injector}.
 */
public interface FusionFactory {
  /**
   * Create the FusionSystem, including the Guice injector and its lifecycle manager.
   *
   * @param configuration The configuration.
   * @param modules The Guice modules to install.
   * @return The fusion system, including injector and lifecycle manager.
   */
  FusionSystem createSystem(AbstractConfiguration configuration, List<Module> modules);

  /**
   * Immutable pair of an injector and the lifecycle manager created with it; callers start and
   * close the system through the manager.
   */
  class FusionSystem {
    private final Injector injector;
    private final LifecycleManager lifecycleManager;

    public FusionSystem(Injector injector, LifecycleManager lifecycleManager) {
      this.injector = injector;
      this.lifecycleManager = lifecycleManager;
    }

    public Injector getInjector() {
      return injector;
    }

    public LifecycleManager getLifecycleManager() {
      return lifecycleManager;
    }

    /**
     * Equality and hash use both fields and allow either to be null, so two systems are equal only
     * when they wrap equal injectors and equal managers.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof FusionSystem)) return false;

      FusionSystem that = (FusionSystem) o;

      if (injector != null ? !injector.equals(that.injector) : that.injector != null) return false;
      if (lifecycleManager != null ? !lifecycleManager.equals(that.lifecycleManager) : that.lifecycleManager != null)
        return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = injector != null ? injector.hashCode() : 0;
      result = 31 * result + (lifecycleManager != null ? lifecycleManager.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      return "FusionSystem{" +
          "injector=" + injector +
          ", lifecycleManager=" + lifecycleManager +
          '}';
    }
  }
}
