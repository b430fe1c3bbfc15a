/*
 * Builds the running form of each index pipeline for the shared pipeline manager. The base class
 * receives the definition registry, the metrics, the index stage factory and the configuration. It
 * then calls newPipeline with a pipeline's stage configurations, and this class answers with a
 * SequentialPipeline, which makes and starts its stages at once.
 */
package com.ixsadex.apollo.pipeline.index;

import com.codahale.metrics.MetricRegistry;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.pipeline.AbstractPipelineManager;
import com.ixsadex.apollo.pipeline.Pipeline;
import com.ixsadex.apollo.pipeline.PipelineDefinitionRegistry;
import com.ixsadex.apollo.pipeline.StageConfig;
import com.ixsadex.apollo.pipeline.StageFactory;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs the index pipelines of this node as sequential pipelines.
 */
@Singleton
public class IndexPipelineManager extends AbstractPipelineManager<Object> {
  @Inject
  public IndexPipelineManager(PipelineDefinitionRegistry registry, MetricRegistry metricRegistry,
                              IndexStageFactory stageFactory, ConfigurationComponent configurationComponent) {
    super(registry, metricRegistry, stageFactory, configurationComponent);
  }

  /**
   * The initial properties are not passed on, and the configuration component comes from the base
   * class rather than from the arguments.
   */
  @Override
  protected Pipeline<Object> newPipeline(String id, String name, List<StageConfig> stageConfigs,
                                         StageFactory<Object> stageFactory, MetricRegistry metricRegistry,
                                         Map<String, String> initialProperties) {
    return new SequentialPipeline<>(id, name, stageConfigs, stageFactory, metricRegistry, getConfigurationComponent());
  }
}
