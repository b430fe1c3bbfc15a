/*
 * Bundles what a stage receives in preInit: its id, the factory for new message contexts, the
 * metric registry, its configuration and the configuration component. All five are fixed at
 * construction and returned as given, with no checks for null.
 */
package com.ixsadex.apollo.pipeline;

import com.codahale.metrics.MetricRegistry;
import com.ixsadex.apollo.component.ConfigurationComponent;

/**
 * What a stage is made with.
 */
public class StageAssistFactoryParams {
  private final String id;
  private final ContextFactory contextFactory;
  private final MetricRegistry metricRegistry;
  /**
   * This is the configuration the stage was made from; the stage returns it through
   * getConfiguration.
   */
  private final StageConfig stageConfig;
  private final ConfigurationComponent configurationComponent;

  public StageAssistFactoryParams(String id, ContextFactory contextFactory, MetricRegistry metricRegistry,
                                  StageConfig stageConfig, ConfigurationComponent configurationComponent) {
    this.id = id;
    this.contextFactory = contextFactory;
    this.metricRegistry = metricRegistry;
    this.stageConfig = stageConfig;
    this.configurationComponent = configurationComponent;
  }

  public String getId() {
    return id;
  }

  public ContextFactory getContextFactory() {
    return contextFactory;
  }

  public MetricRegistry getMetricRegistry() {
    return metricRegistry;
  }

  public StageConfig getStageConfig() {
    return stageConfig;
  }

  public ConfigurationComponent getConfigurationComponent() {
    return configurationComponent;
  }
}
