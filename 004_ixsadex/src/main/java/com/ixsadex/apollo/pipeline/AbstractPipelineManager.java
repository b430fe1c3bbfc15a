package com.ixsadex.apollo.pipeline;

import com.codahale.metrics.MetricRegistry;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.exception.EntityDoesNotExistException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Keeps at most one running pipeline per definition id and records a status entry for each
 * pipeline once it is finalized.
 */
public abstract class AbstractPipelineManager<M> implements PipelineManager<M> {
  private static final Logger LOG = LoggerFactory.getLogger(AbstractPipelineManager.class);
  private final PipelineDefinitionRegistry pipelineDefinitionRegistry;
  private final MetricRegistry metricRegistry;

  /**
   * Keyed by definition id; entries are added in getOrCreatePipelineImpl and removed by
   * finalizeJob or when a pipeline has no stages.
   */
  private final ConcurrentMap<String, Pipeline<M>> currentPipelines;
  private final StageFactory<M> stageFactory;

  private final ConfigurationComponent configurationComponent;

  public AbstractPipelineManager(PipelineDefinitionRegistry pipelineDefinitionRegistry,
                                 MetricRegistry metricRegistry,
                                 StageFactory<M> stageFactory,
                                 ConfigurationComponent configurationComponent) {
    this.pipelineDefinitionRegistry = pipelineDefinitionRegistry;
    this.metricRegistry = metricRegistry;
    currentPipelines = new ConcurrentHashMap<>();
    this.stageFactory = stageFactory;
    this.configurationComponent = configurationComponent;
  }

  /**
   * Get a running pipeline by its unique id
   *
   * @param pipelineId pipeline id
   * @return Pipeline object
   */
  @Override
  public Optional<Pipeline<M>> getPipeline(String pipelineId) {
    return Optional.ofNullable(currentPipelines.get(pipelineId));
  }

  @VisibleForTesting
  Collection<Pipeline<M>> getPipelines() {
    // Returns a copy, so later changes to the map do not show in the returned list.
    return Lists.newArrayList(currentPipelines.values());
  }

  /**
   * Create a new running pipeline
   *
   * @param pipelineId id - unique
   * @return the new pipeline
   */
  @VisibleForTesting
  Pipeline<M> createPipeline(String pipelineId, Map<String, String> initialProperties) {
    return getOrCreatePipeline(pipelineId, initialProperties, true);
  }

  /**
   * Gets a pipeline implementation of the pipeline with id "pipelineId". If a pipeline is registered it
   * will return that instance created using "initialProperties". If no running pipeline exists a new one is constructed.
   *
   * @param pipelineId        unique id of pipeline to run
   * @param initialProperties the configuration properties
   * @return the pipeline instance
   */
  @Override
  public Pipeline<M> getOrCreatePipeline(String pipelineId, Map<String, String> initialProperties) {
    return getOrCreatePipeline(pipelineId, initialProperties, false);
  }

  public ConfigurationComponent getConfigurationComponent() {
    return configurationComponent;
  }

  /**
   * Returns a new Pipeline implementation.
   */
  protected abstract Pipeline<M> newPipeline(String id,
                                             String name,
                                             List<StageConfig> stageConfigs,
                                             StageFactory<M> stageFactory,
                                             MetricRegistry metricRegistry,
                                             Map<String, String> initialProperties);

  /**
   * Create the running pipeline using the stored configuration definition.
   *
   * @param definition the stored definition
   * @return Pipeline
   */
  private Pipeline<M> createPipeline(PipelineDefinition definition, Map<String, String> initialProperties) {
    //-- If we need to do "accounting" actions like refreshing tokens for stages, do them here

    // put the definition id in the MDC Context so that it can be output in all logs
    MDC.put("pipelineId", definition.getId());
    // The MDC entry put above is removed again right after the pipeline is built, so it does not
    // leak into later work on a pooled thread.
    LOG.debug("Creating Pipeline " + definition.getId());

    List<StageConfig> definedStageConfigs = definition.getStageConfigurations();
    List<StageConfig> resolvedStageConfigs = new ArrayList<>(definedStageConfigs.size());
    // Each config is copied unchanged; the new list only keeps the definition's own list from
    // being shared with the pipeline.
    for (StageConfig stageConfig : definedStageConfigs) {
      //-- resolve references or any other "pre-defined" properties
      resolvedStageConfigs.add(stageConfig);
    }

    //TODO: Bring job id into this
    String nextId = UUID.randomUUID().toString();
    // The pipeline gets a fresh random id, while the definition id is passed as its name;
    // finalizeJob is then called with the pipeline's own id.
    Pipeline<M> pipeline = newPipeline(nextId, definition.getId(), resolvedStageConfigs, stageFactory, metricRegistry, initialProperties);
    // unset the property since this is no longer relevant to this thread (pool)
    MDC.remove("pipelineId");

    // Add a listener such that we finalize the pipeline when we finish
    // i.e. remove it from the pipeline manager list and persist the job result in the register
    pipeline.addStateListener(new Runnable() {
      @Override
      public void run() {
        // Fires on STOPPED, FINISHED or FAILED; finalizeJob only logs a warning if the entry is
        // already gone, so repeated firing is harmless.
        finalizeJob(pipeline.getPipelineId());
      }
    }, Pipeline.State.STOPPED, Pipeline.State.FINISHED, Pipeline.State.FAILED);

    return pipeline;
  }

  /**
   * All the synchronized interactives with the map. Get or create the pipeline, verifying whether no instance should exists at all
   *
   * @param id                defined pipeline id
   * @param initialProperties the configuration properties
   * @param failIfExists      if true IllegalStateException is thrown when an instance of the pipeline is already running
   */
  private Pipeline<M> getOrCreatePipelineImpl(String id, Map<String, String> initialProperties, boolean failIfExists) {
    // A plain get followed by putIfAbsent: two callers may both build a pipeline, but only the one
    // whose put succeeds returns its own instance.
    Pipeline<M> existingPipeline = currentPipelines.get(id);
    if (existingPipeline == null) {
      // check for a stored definition before creating
      Optional<PipelineDefinition> definition = pipelineDefinitionRegistry.get(id);
      if (!definition.isPresent()) {
        // Thrown before anything is built, so an unknown id never adds a map entry.
        throw new EntityDoesNotExistException("No such pipeline: " + id);
      }
      Pipeline<M> newPipeline = createPipeline(definition.get(), initialProperties);

      // Stored under the definition's id rather than the caller's id; the two are expected to be
      // equal.
      existingPipeline = currentPipelines.putIfAbsent(definition.get().getId(), newPipeline);

      // A null result means no other caller stored a pipeline first; otherwise the other caller's
      // pipeline is returned or rejected below.
      if (existingPipeline == null) {
        // only add if we are the first one to put
        return newPipeline;
      }
    }

    // Also reached when a concurrent caller won the race, so createPipeline can fail even though
    // this call built a pipeline.
    if (failIfExists) {
      throw new IllegalStateException("An instance of pipeline '" + id + "' already exists");
    }

    return existingPipeline;
  }

  private Pipeline<M> getOrCreatePipeline(String id, Map<String, String> initialProperties, boolean failIfExists) {
    //-- Pipelines can receive property updates and if there is a reference to a pipeline that has been killed,
    // then we need to retry again, See getOrCreatePipelineImpl

    Pipeline<M> res = getOrCreatePipelineImpl(id, initialProperties, failIfExists);
    // A pipeline with no stages counts as dead; it is dropped and built once more, and the second
    // result is returned even if it is empty too.
    if (res.getStages() == null || res.getStages().isEmpty()) {
      currentPipelines.remove(id);
      res = getOrCreatePipelineImpl(id, initialProperties, failIfExists);
    }

    return res;
  }

  /**
   * Remove a job from the pipeline manager list and persist the job result in a register
   *
   * @param pipelineId defined pipeline id
   */
  @Override
  public void finalizeJob(String pipelineId) {
    LOG.info("Finalizing Pipeline " + pipelineId);
    // Removal and lookup in one step, so only the first of several concurrent calls writes
    // history.
    Pipeline<M> pipeline = currentPipelines.remove(pipelineId);
    if (pipeline != null) {
      writePipelineToHistory(pipeline);
    } else {
      LOG.warn("We have already finalized Pipeline " + pipelineId);
    }
  }

  private void writePipelineToHistory(Pipeline<M> pipeline) {
    // Keyed by the pipeline's own id, which is the same id finalizeJob receives. Pipelines may
    // finish at the same time, so the map and its lists take changes from several threads.
    List<PipelineStatus> history = histories.computeIfAbsent(pipeline.getPipelineId(), id -> new CopyOnWriteArrayList<>());

    history.add(PipelineStatus.create(pipeline));
  }

  public List<PipelineStatus> getHistoricalJobs(String pipelineId) {
    List<PipelineStatus> jobs = histories.get(pipelineId);
    if (jobs == null) {
      // An unknown id gives an empty immutable list instead of null.
      return Collections.emptyList();
    }
    // Returns the live list, so callers see entries added later.
    return jobs;
  }

  Map<String, List<PipelineStatus>> histories = new ConcurrentHashMap<>();
}
