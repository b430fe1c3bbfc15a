/*
 * Manages stored pipeline definitions in an item store and ties them to running pipelines through
 * a PipelineManager and a remote REST client. Creation and update are built as UpdateBuilder
 * chains: a final step writes to the store, and strategies for ids, secrets, merging, schema
 * validation, refreshing and links are appended around it. Deletion first checks the definition
 * through getPipelineOrFail, then removes it by version, stops instances on all nodes through the
 * client and unlinks the resource. Refreshing works only on the local node: the current job is
 * stopped or finalized, then the manager is asked for the pipeline again. When managed mode is on,
 * definitions flagged unsafe are refused wherever getPipelineOrFail is used.
 */
package com.ixsadex.apollo.pipeline;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixsadex.apollo.client.resources.AbstractPipelineClientResource;
import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.component.ClientComponent;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.component.LinkExtractingUpdateStrategy;
import com.ixsadex.apollo.component.crud.DeleteBuilder;
import com.ixsadex.apollo.component.crud.InContextUpdateStrategy;
import com.ixsadex.apollo.component.crud.ListBuilder;
import com.ixsadex.apollo.component.crud.ReadBuilder;
import com.ixsadex.apollo.component.crud.UpdateBuilder;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.pipeline.component.CopySecretsUpdateStrategy;
import com.ixsadex.apollo.pipeline.component.IdGeneratingUpdateStrategy;
import com.ixsadex.apollo.pipeline.component.IdPathCheckUpdateStrategy;
import com.ixsadex.apollo.pipeline.component.MergePipelineUpdateStrategy;
import com.ixsadex.apollo.pipeline.component.PipelineRefreshingUpdateStrategy;
import com.ixsadex.apollo.pipeline.component.StageSchemaValidatingUpdateStrategy;
import com.ixsadex.apollo.pipeline.schema.SchemaProcessorFactory;
import com.ixsadex.apollo.pipeline.schema.validation.SchemaValidator;
import com.ixsadex.apollo.store.ItemReadStore;
import com.ixsadex.apollo.store.ItemReadWriteStore;
import com.ixsadex.apollo.store.ItemStoreException;

import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generally a pipeline REST resource handler will have an instance of this class as a member.
 */
public abstract class DefaultBasePipelineComponent<T extends PipelineDefinition<T>, M> implements BasePipelineComponent<T, M> {
  private static final Logger log = LoggerFactory.getLogger(DefaultBasePipelineComponent.class);

  private final PipelineManager<M> pipelineManager;
  private final ItemReadWriteStore<T> pipelineDefinitionRegistry;
  private final SchemaValidator validator;
  private final ClientComponent clientComponent;
  /**
   * Names of the stage types this component accepts; validateStages rejects any other non-null
   * type, and the schema-validating update strategy receives the same set.
   */
  private final Set<String> stageTypes;
  private final ObjectMapper mapper;
  private final LinkManager linkManager;
  private final Class<T> pipelineClazz;
  private final ConfigurationComponent configurationComponent;
  private final SchemaProcessorFactory schemaProcessorFactory;
  // Class of the REST client interface, eg IndexPipelineClientResource.class
  private Class<? extends AbstractPipelineClientResource> clientInterfaceClazz;

  protected DefaultBasePipelineComponent(ItemReadWriteStore<T> pipelineDefinitionRegistry,
                                         PipelineManager<M> pipelineManager,
                                         ObjectMapper mapper,
                                         SchemaProcessorFactory schemaProcessorFactory,
                                         ClientComponent clientComponent,
                                         Set<String> stageTypes,
                                         LinkManager linkManager,
                                         Class<T> pipelineClazz,
                                         ConfigurationComponent configurationComponent) {
    this.pipelineDefinitionRegistry = pipelineDefinitionRegistry;
    this.pipelineManager = pipelineManager;
    // The SchemaValidator is built here from the supplied mapper rather than injected, so it
    // parses stage configs with that mapper's settings.
    this.validator = new SchemaValidator(mapper);
    this.mapper = mapper;
    this.schemaProcessorFactory = schemaProcessorFactory;
    this.clientComponent = clientComponent;
    this.stageTypes = stageTypes;
    this.linkManager = linkManager;
    this.pipelineClazz = pipelineClazz;
    this.configurationComponent = configurationComponent;
  }

  protected DefaultBasePipelineComponent(ItemReadWriteStore<T> pipelineDefinitionRegistry,
                                         PipelineManager<M> pipelineManager,
                                         ObjectMapper mapper,
                                         SchemaProcessorFactory schemaProcessorFactory,
                                         Set<String> stageTypes,
                                         LinkManager linkManager,
                                         Class<T> pipelineClazz,
                                         ConfigurationComponent configurationComponent) {
    // This constructor leaves clientComponent null; deletePipeline and the refreshing step of
    // getUpdateBuilder call through the client, so those paths need the other constructor.
    this.clientComponent = null;
    this.pipelineDefinitionRegistry = pipelineDefinitionRegistry;
    this.pipelineManager = pipelineManager;
    this.validator = new SchemaValidator(mapper);
    this.mapper = mapper;
    this.schemaProcessorFactory = schemaProcessorFactory;
    this.stageTypes = stageTypes;
    this.linkManager = linkManager;
    this.pipelineClazz = pipelineClazz;
    this.configurationComponent = configurationComponent;
  }


  @Override
  public Collection<T> listPipelines() throws ComponentError {
    // Runs the list builder with no options set, so the stream covers every stored definition and
    // is collected into a new list.
    return getListBuilder().build().apply().collect(Collectors.toList());
  }

  @Override
  public ItemReadStore.ItemAndVersion<T> getPipeline(String pipelineId) throws ComponentError {
    ItemReadStore.ItemAndVersion<T> pipeline = pipelineDefinitionRegistry.getItem(pipelineId);
    // Unlike getPipelineOrFail, this returns a definition flagged unsafe even in managed mode;
    // only an absent item is an error, mapped to 404.
    if (pipeline.isPresent()) {
      return pipeline;
    } else {
      throw new ComponentError(
              PipelineErrors.UnknownPipeline,
              "Pipeline '" + pipelineId + "' does not exist")
              .applyRecommendedHttpStatus(Response.Status.NOT_FOUND);
    }
  }

  @Override
  public ItemReadWriteStore<T> getPipelineDefinitionRegistry() {
    return pipelineDefinitionRegistry;
  }

  @Override
  public ListBuilder<T> getListBuilder() {
    // The store is read inside the supplier, so getItems runs when the built list is applied, not
    // when this builder is created.
    return ListBuilder.newBuilder(()-> pipelineDefinitionRegistry.getItems().stream());
  }

  @Override
  public ReadBuilder<T> getReadBuilder() {
    return ReadBuilder.newBuilder((resourceToRead) -> pipelineDefinitionRegistry.getItem(resourceToRead.getId()));
  }

  @Override
  public UpdateBuilder<T> getCreateBuilder() {
    // The final step uses createItem rather than replaceItem, so an id that is already stored is
    // not overwritten by this builder; the version the store assigns becomes the version in the
    // result.
    return UpdateBuilder.<T>newBuilder(
            (pipelineAndVersion) -> {
              T pipeline = pipelineAndVersion.get();
              int newVersion = pipelineDefinitionRegistry.createItem(pipeline.getId(), pipeline);
              return ItemReadStore.ItemAndVersion.of(pipeline, newVersion);
            })
            .addLast(new IdGeneratingUpdateStrategy())
            .addLast(new CopySecretsUpdateStrategy(pipelineDefinitionRegistry))
            .addLast(new StageSchemaValidatingUpdateStrategy(mapper, stageTypes, schemaProcessorFactory))
            .addLast(new LinkExtractingUpdateStrategy(linkManager));
  }


  @Override
  public UpdateBuilder<T> getUpdateBuilder(String idFromUrl, UriInfo uriInfo) {
    // The refreshing strategy gets the REST client through a supplier, so clientComponent and
    // clientInterfaceClazz are read only when that strategy runs.
    return UpdateBuilder.<T>newBuilder(
            (pipelineAndVersion) -> {
              T pipeline = pipelineAndVersion.get();
              int newVersion;
              // This works as an upsert: a new id is created, while an id that already exists is
              // merged with the request's query parameters and replaced at the version carried in
              // pipelineAndVersion.
              try {
                newVersion = pipelineDefinitionRegistry.createItem(pipeline.getId(), pipeline);
              } catch (ItemStoreException.ItemAlreadyExistsException e) {
                // A pipeline already exists with this id,
                // so load it and merge its properties with this pipeline.
                InContextUpdateStrategy<T> inContextUpdateStrategy =
                        new InContextUpdateStrategy<>(()-> uriInfo.getQueryParameters(), linkManager);
                inContextUpdateStrategy.apply(pipelineAndVersion);
                newVersion = pipelineDefinitionRegistry.replaceItem(pipeline.getId(), pipeline, pipelineAndVersion.version());
              }
              return ItemReadStore.ItemAndVersion.of(pipeline, newVersion);
            })
            .addLast(new IdPathCheckUpdateStrategy(idFromUrl))
            .addLast(new CopySecretsUpdateStrategy(pipelineDefinitionRegistry))
            .addLast(new MergePipelineUpdateStrategy(pipelineDefinitionRegistry))
            .addLast(new StageSchemaValidatingUpdateStrategy(mapper, stageTypes, schemaProcessorFactory))
            .addLast(new PipelineRefreshingUpdateStrategy(
                    ()-> clientComponent.getResourceClient(getClientInterface()).get()))
            .addLast(new LinkExtractingUpdateStrategy(linkManager));
  }

  @Override
  public DeleteBuilder getDeleteBuilder() {
    // A successful delete is always reported as true; a refused or failed delete shows up as a
    // ComponentError thrown from deletePipeline instead of false.
    return DeleteBuilder.newBuilder(
            (resourceToDelete, version) -> {
              deletePipeline(resourceToDelete.getId(), version);
              return true;
            });
  }

  @Override
  public void deletePipeline(String pipelineId, int version) throws ComponentError {
    // This check runs first, so an unknown id gives 404 and, in managed mode, an unsafe definition
    // gives 403 before anything is removed.
    getPipelineOrFail(pipelineId);
    // deleteItem is given the caller's version; a false result is reported as a 500 error.
    if (pipelineDefinitionRegistry.deleteItem(pipelineId, version)) {
      // Stop all pipeline instances on all nodes
      try {
        // The definition is already gone from the store at this point, so if stopping remote
        // instances throws, the exception surfaces after deletion and the link removal below does
        // not run.
        Optional<? extends AbstractPipelineClientResource> client = clientComponent.getResourceClient(this.getClientInterface());
        client.get().stopPipeline(pipelineId);
      } catch (Exception e) {
        throw new ComponentError(PipelineErrors.PipelineRuntimeError, "Pipeline " + pipelineId + " could not be stopped on all nodes:", e);
      }
      // This reads the first type argument of the direct superclass, so the concrete class must
      // extend this class directly with concrete type arguments; for example, extending
      // DefaultBasePipelineComponent<MyPipeline, MyMessage> yields MyPipeline.class.
      @SuppressWarnings("unchecked")
      Class<T> pojoClass = (Class<T>) ((ParameterizedType) getClass()
              .getGenericSuperclass()).getActualTypeArguments()[0];
      Preconditions.checkState(PipelineDefinition.class.isAssignableFrom(pojoClass),
              "Check type parameters for this class, should have gotten a subclass of PipelineDefinition here");
      // Remove links
      FusionResourceType resourceType = FusionResourceType.of(pojoClass);
      FusionResource resource = FusionResource.create(resourceType, pipelineId);
      // Removes the links recorded for this resource, the counterpart of
      // LinkExtractingUpdateStrategy on create and update.
      linkManager.unlink(resource);
    } else {
      throw new ComponentError(PipelineErrors.Unknown, "Pipeline was not deleted")
              .applyRecommendedHttpStatus(Response.Status.INTERNAL_SERVER_ERROR);
    }
  }

  @NotNull
  protected ItemReadStore.ItemAndVersion<T> getPipelineOrFail(String pipelineId) throws ComponentError {
    ItemReadStore.ItemAndVersion<T> pipeline = pipelineDefinitionRegistry.getItem(pipelineId);
    if (!pipeline.isPresent()) {
      throw new ComponentError(PipelineErrors.UnknownPipeline, "Unknown pipeline " + pipelineId)
              .applyRecommendedHttpStatus(Response.Status.NOT_FOUND);
    }
    // Managed mode adds a second check: an existing definition flagged unsafe is refused with 403,
    // and the message joins the ids of every stage in the definition with commas, for example
    // a,b,c.
    if (managedModeEnabled() && pipeline.get().isUnsafe()) {
      T pipelineDefinition = pipeline.get();
      String unsafePipelineStages = pipelineDefinition.getStageConfigurations()
          .stream()
          .map(StageConfig::getId)
          .collect(Collectors.joining(","));
      throw new ComponentError(PipelineErrors.PipelineUnsafeError, String.format("Unsafe pipeline %s had the following unsafe stages: %s ", pipelineId, unsafePipelineStages))
          .applyRecommendedHttpStatus(Response.Status.FORBIDDEN);
    }
    return pipeline;
  }

  @Override
  public void validateStages(T pipeline) throws ComponentError {
    // Clearing redaction comes before the per-stage checks, so each stage config is validated as
    // it stands after that step.
    PipelineDefinitionMergeUtil.clearRedactionFromPipeline(pipeline, schemaProcessorFactory);
    for (StageConfig initialStageConfig : pipeline.getStageConfigurations()) {
      validator.validateStageConfig(initialStageConfig);
      String type = initialStageConfig.getType();
      // A stage with no type passes this check; the first type outside stageTypes stops the loop
      // with a 400 error that lists the valid types.
      if (type != null && !stageTypes.contains(type)) {
        throw new ComponentError(
                Errors.General, "Unknown stage type '" + type + "'. Valid stage types: " + stageTypes)
                .applyRecommendedHttpStatus(Response.Status.BAD_REQUEST);
      }
    }
  }


  @Override
  public ClientComponent getClientComponent() {
    return clientComponent;
  }

  @Override
  public void refreshPipeline(String pipelineId) throws ComponentError {
    // ensure pipeline exists
    getPipelineOrFail(pipelineId);

    // stop the pipeline job within the current node
    stopAndFinalizePipelineJob(pipelineId);

    // create the new job
    pipelineManager.getOrCreatePipeline(pipelineId, Collections.emptyMap());
  }

  @Override
  public void stopAndFinalizePipelineJob(String pipelineId) {
    // If the manager holds no instance, nothing happens; a RUNNING instance is only asked to stop
    // through maybeStop, while one in any other state goes to finalizeJob straight away.
    java.util.Optional<Pipeline<M>> pipeline = pipelineManager.getPipeline(pipelineId);
    if (pipeline.isPresent()) {
      if (pipeline.get().getState().equals(Pipeline.State.RUNNING)) {
        pipeline.get().maybeStop();
      } else {
        // stopped etc. so finalize the job
        pipelineManager.finalizeJob(pipelineId);
      }
    }
  }

  @Override
  public Class<? extends AbstractPipelineClientResource> getClientInterface() {
    // This is null until setClientInterfaceClazz is called; the delete and update paths pass it to
    // clientComponent to choose the REST client.
    return clientInterfaceClazz;
  }

  @Override
  public void setClientInterfaceClazz(Class<? extends AbstractPipelineClientResource> clientInterfaceClazz) {
    this.clientInterfaceClazz = clientInterfaceClazz;
  }

  @Override
  public PipelineManager<M> getPipelineManager() {
    return pipelineManager;
  }

  @Override
  public boolean managedModeEnabled() {
    // This delegates on every call rather than caching the flag, so getPipelineOrFail uses the
    // configuration component's current answer.
    return configurationComponent.managedModeEnabled();
  }
}
