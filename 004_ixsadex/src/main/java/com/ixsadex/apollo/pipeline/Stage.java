package com.ixsadex.apollo.pipeline;

import com.codahale.metrics.MetricRegistry;

/**
 * One step of a pipeline, made by a {@link StageFactory} from its configuration.
 */
public interface Stage<M, C extends StageConfig> {
  void preInit(StageAssistFactoryParams params);

  C getConfiguration();

  void init();

  String getId();

  ContextFactory getContextFactory();

  MetricRegistry getMetricRegistry();

  void process(M message, Context context, StageOutput<M> output) throws Exception;

  void handleSignal(String signal, String value, Context context);

  boolean managedModeEnabled();
}
