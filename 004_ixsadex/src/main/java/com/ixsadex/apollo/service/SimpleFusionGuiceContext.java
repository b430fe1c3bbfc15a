/*
 * Stands up a Governator-managed Guice injector from a module list, using a configuration built by
 * ApolloConfigurationFactory when the object is created. Callers must run init before start, stop
 * or close, because init sets the injector and lifecycle manager; close then shuts the lifecycle
 * manager down and stops dynamic configuration loading.
 */
package com.ixsadex.apollo.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Binder;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.ixsadex.apollo.common.jackson.ObjectMapperFactory;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.component.CuratorComponent;
import com.ixsadex.apollo.component.ZooKeeperConfigurationComponent;
import com.ixsadex.apollo.config.ApolloConfigurationFactory;
import com.netflix.config.AggregatedConfiguration;
import com.netflix.config.DynamicConfiguration;
import com.netflix.governator.configuration.ArchaiusConfigurationProvider;
import com.netflix.governator.guice.BootstrapBinder;
import com.netflix.governator.guice.BootstrapModule;
import com.netflix.governator.guice.LifecycleInjector;
import com.netflix.governator.lifecycle.LifecycleManager;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.Configuration;

/**
 * Convenience class for standing up a guice context
 */
public class SimpleFusionGuiceContext implements Closeable {

    final List<? extends Module> modules;

    protected Injector injector;

    protected LifecycleManager lifecycleManager;

    /**
     * The given list is stored by reference and read only when init builds the injector.
     */
    public SimpleFusionGuiceContext(List<? extends Module> modules) {
        this.modules = modules;
    }

    public SimpleFusionGuiceContext() {
        this.modules = defaultModules();
    }

    /**
     * This is initialised before either constructor body runs, so the configuration exists even
     * for contexts that are never initialised.
     */
    protected AbstractConfiguration config = new ApolloConfigurationFactory().createConfiguration();

    /**
     * Each call returns a new list holding one module; the three components bound with
     * asEagerSingleton are instantiated when the injector is created, not on first use.
     */
    public static List<? extends Module> defaultModules() {

        List<Module> list = new ArrayList<Module>();

        list.add(new Module() {

           public void configure(Binder binder) {

              binder.bind(ZooKeeperConfigurationComponent.class).asEagerSingleton();

              binder.bind(CuratorComponent.class).asEagerSingleton();

              binder.bind(ObjectMapper.class)
                      .toInstance(ObjectMapperFactory.create());

              binder.bind(ConfigurationComponent.class).asEagerSingleton();

           }
         });

        return list;

  }

    /**
     * Unlike DefaultFusionFactory, no ClasspathScanner is bound or set on the builder here.
     */
    protected BootstrapModule getBootstrapModule() {
        final ArchaiusConfigurationProvider provider = ArchaiusConfigurationProvider.builder()
                .withConfigurationManager(config).build();
        return new BootstrapModule() {
            @Override
            public void configure(BootstrapBinder binder) {
                binder.bindConfigurationProvider().toInstance(provider);
                binder.install(new WhenReadyModule());
            }
        };
    }

    /**
     * Each call builds a fresh injector and replaces the stored injector and lifecycle manager, so
     * a second init drops the handle needed to close the first.
     */
    public Injector init() {
        LifecycleInjector li = LifecycleInjector.builder()
            .withBootstrapModule(getBootstrapModule())
            .withModules(modules).build();

        lifecycleManager = li.getLifecycleManager();

        injector = li.createInjector();


        return injector;
    }

    public void start() throws Exception {
        lifecycleManager.start();
    }

    public void stop() {
        close();
    }

    @Override
    public void close() {
        // Closing requires init to have run; otherwise lifecycleManager is null and this throws
        // NullPointerException.
        lifecycleManager.close();
        stopConfiguration(config);
    }

    /**
     * Recurses through aggregated configurations so every nested DynamicConfiguration stops
     * loading; a configuration that is both kinds is stopped first and then walked.
     */
    private void stopConfiguration(Configuration config) {
        if (config instanceof DynamicConfiguration) {
            ((DynamicConfiguration)config).stopLoading();
        }

        if (config instanceof AggregatedConfiguration) {
            for (AbstractConfiguration configuration : ((AggregatedConfiguration)config).getConfigurations()) {
                stopConfiguration(configuration);
            }
        }
    }

    public AbstractConfiguration getConfiguration() {
        return config;
    }
}
