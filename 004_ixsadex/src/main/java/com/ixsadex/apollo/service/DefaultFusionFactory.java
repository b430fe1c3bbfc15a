/*
 * Builds a FusionSystem from a Governator LifecycleInjector made from the caller's configuration
 * and modules. createSystem logs host details and creates one application classpath scanner from
 * the configuration and the thread's context class loader. That scanner goes to two places: a
 * Governator scanner adapter limited to the annotations from getGovernatorAnnotationsToScan, and a
 * bootstrap binding so components can inject it. The lifecycle manager is read before the injector
 * is created, and the callback hook runs on the finished injector before both are returned
 * together; start is not called on the lifecycle manager here.
 */
package com.ixsadex.apollo.service;

import com.google.inject.Injector;
import com.google.inject.Module;
import com.ixsadex.apollo.common.classpath.ClasspathScanner;
import com.ixsadex.apollo.common.classpath.ClasspathScannerFactory;
import com.netflix.governator.annotations.AutoBindSingleton;
import com.netflix.governator.configuration.ArchaiusConfigurationProvider;
import com.netflix.governator.guice.BootstrapBinder;
import com.netflix.governator.guice.BootstrapModule;
import com.netflix.governator.guice.LifecycleInjector;
import com.netflix.governator.guice.LifecycleInjectorBuilder;
import com.netflix.governator.lifecycle.LifecycleManager;

import java.lang.annotation.Annotation;
import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.configuration.AbstractConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultFusionFactory implements FusionFactory {
  private static final Logger log = LoggerFactory.getLogger(DefaultFusionFactory.class);

  @Override
  public FusionSystem createSystem(AbstractConfiguration configuration, List<Module> modules) {
    logSystemInfo();

    // The context class loader, not this class's own loader, decides which classes the scanner can
    // see, so the calling thread's setup matters.
    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    ClasspathScanner scanner = ClasspathScannerFactory.getClasspathScanner(configuration, classLoader);

    LifecycleInjector li = getLifecyleInjectorBuilder(configuration, modules, classLoader, scanner).build();

    LifecycleManager lifecycleManager = li.getLifecycleManager();

    Injector injector = li.createInjector();

    // The hook runs after every binding exists but before the system is returned, so overrides can
    // fetch instances from the injector.
    callback(injector);

    if (log.isDebugEnabled()) {
      log.debug("Created new injector " + injector + " for PID " + ManagementFactory.getRuntimeMXBean().getName());
    }

    return new FusionSystem(injector, lifecycleManager);
  }

  /**
   * Any last-minute things to do on system creation.
   *
   * @param injector The Guice injector
   */
  protected void callback(Injector injector) {}

  /**
   * Subclasses can override this to add builder options; the builder is returned unbuilt, and
   * createSystem calls build on it.
   */
  protected LifecycleInjectorBuilder getLifecyleInjectorBuilder(AbstractConfiguration configuration,
                                                      List<Module> modules,
                                                      ClassLoader classLoader,
                                                      ClasspathScanner scanner) {
    return LifecycleInjector.builder()
        .withModules(modules)
        .usingClasspathScanner(new GovernatorClasspathScannerWrapper(scanner, getGovernatorAnnotationsToScan()))
        .withBootstrapModule(getBootstrapModule(configuration, scanner));
  }


  /**
   * Only classes annotated with AutoBindSingleton reach Governator by default; overriding this set
   * changes which classes the wrapper passes on.
   */
  protected Set<Class<? extends Annotation>> getGovernatorAnnotationsToScan() {
    return Collections.singleton(AutoBindSingleton.class);
  }

  private void logSystemInfo() {
    log.info("Starting to load Fusion server components\n" +
        "Server: \n" +
        "   CPUs: " + Runtime.getRuntime().availableProcessors() + "\n" +
        "   Total memory: " + (Runtime.getRuntime().maxMemory() / (1024 * 1024)) + " MB\n" +
        "   Java: " + System.getProperty("java.vendor") + " version " + System.getProperty("java.version") +
        " (" + System.getProperty("java.home") + ")\n" +
        "   OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
  }

  protected BootstrapModule getBootstrapModule(AbstractConfiguration configuration, ClasspathScanner scanner) {
    final ArchaiusConfigurationProvider provider = ArchaiusConfigurationProvider.builder()
        .withConfigurationManager(configuration).build();
    return new BootstrapModule() {
      @Override
      public void configure(BootstrapBinder binder) {
        binder.bindConfigurationProvider().toInstance(provider);
        binder.install(new WhenReadyModule());

        binder.bind(ClasspathScanner.class).toInstance(scanner);
      }
    };
  }
}
