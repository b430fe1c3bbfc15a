/*
 * Holds one run of a pipeline. The constructor builds each stage through the factory in list
 * order, initializes it, and starts it if it has a lifecycle, so the pipeline is RUNNING as soon
 * as it exists. maybeStop stops those stages, moves to STOPPED once, and then runs each listener
 * registered for STOPPED. Listeners sit in a copy-on-write list, so adding one while others are
 * being run does not disturb that iteration.
 */
package com.ixsadex.apollo.pipeline.index;

import com.codahale.metrics.MetricRegistry;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.pipeline.Lifecycle;
import com.ixsadex.apollo.pipeline.Pipeline;
import com.ixsadex.apollo.pipeline.Stage;
import com.ixsadex.apollo.pipeline.StageAssistFactoryParams;
import com.ixsadex.apollo.pipeline.StageConfig;
import com.ixsadex.apollo.pipeline.StageFactory;
import com.ixsadex.apollo.pipeline.impl.DefaultContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A pipeline whose stages run one after the other, made and started when it is created; it runs
 * until it is stopped.
 */
public class SequentialPipeline<M> implements Pipeline<M> {
  private final String id;
  private final String pipelineId;
  private final List<Stage<M, ? extends StageConfig>> stages = new ArrayList<>();
  private final List<Map.Entry<Runnable, List<State>>> listeners = new CopyOnWriteArrayList<>();
  /**
   * The state starts at RUNNING and is only ever set to STOPPED. It is volatile so that getState
   * sees the change without taking the lock.
   */
  private volatile State state = State.RUNNING;

  public SequentialPipeline(String id, String pipelineId, List<StageConfig> stageConfigs, StageFactory<M> stageFactory,
                            MetricRegistry metricRegistry, ConfigurationComponent configurationComponent) {
    this.id = id;
    this.pipelineId = pipelineId;
    for (StageConfig config : stageConfigs) {
      Stage<M, ? extends StageConfig> stage = stageFactory.createStage(config.getType(), new StageAssistFactoryParams(
          config.getId(), DefaultContext.DEFAULT_CONTEXT_FACTORY, metricRegistry, config, configurationComponent));
      // A stage is added only after init, and start where it applies, return; an exception from
      // either ends construction.
      stage.init();
      if (stage instanceof Lifecycle) {
        ((Lifecycle) stage).start();
      }
      stages.add(stage);
    }
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getPipelineId() {
    return pipelineId;
  }

  @Override
  public List<Stage<M, ? extends StageConfig>> getStages() {
    return stages;
  }

  @Override
  public State getState() {
    return state;
  }

  @Override
  public synchronized void maybeStop() {
    if (state == State.RUNNING) {
      // Because the RUNNING check is made under the lock, a second call does nothing, so stages
      // are stopped and listeners run at most once.
      stages.stream().filter(Lifecycle.class::isInstance).forEach(stage -> ((Lifecycle) stage).stop());
      state = State.STOPPED;
      listeners.stream().filter(entry -> entry.getValue().contains(State.STOPPED)).forEach(entry -> entry.getKey().run());
    }
  }

  @Override
  public void addStateListener(Runnable listener, State... states) {
    // A listener registered with no states is kept but never runs, since its list does not contain
    // STOPPED.
    listeners.add(new java.util.AbstractMap.SimpleEntry<>(listener, Arrays.asList(states)));
  }
}
