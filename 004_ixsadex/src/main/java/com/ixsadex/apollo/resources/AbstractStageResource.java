/*
 * Serves stage configurations for messages of type M over REST. Schemas come from the config
 * classes that the StageFactory registers for the allowed stage types. Create, read, update,
 * delete and list run through CrudHelper builders over the stageConfigRegistry store. Stored
 * StageConfigs are wrapped by the adaptor function for the builders and unwrapped with get()
 * before they are returned. Configs are validated before every write, and ComponentErrors from the
 * builders are turned into RESTErrors. testStage lets subclasses run one freshly built stage over
 * a list of messages in memory.
 */
package com.ixsadex.apollo.resources;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Throwables;
import com.ixsadex.apollo.client.resources.AbstractStageClientResource;
import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.common.util.StringUtils;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.component.crud.CrudHelper;
import com.ixsadex.apollo.component.crud.DeleteBuilder;
import com.ixsadex.apollo.component.crud.InContextUpdateStrategy;
import com.ixsadex.apollo.component.crud.ListBuilder;
import com.ixsadex.apollo.component.crud.ReadBuilder;
import com.ixsadex.apollo.component.crud.UpdateBuilder;
import com.ixsadex.apollo.component.crud.UpdateFunction;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.pipeline.PipelineErrors;
import com.ixsadex.apollo.pipeline.PipelineManager;
import com.ixsadex.apollo.pipeline.Stage;
import com.ixsadex.apollo.pipeline.StageAssistFactoryParams;
import com.ixsadex.apollo.pipeline.StageConfig;
import com.ixsadex.apollo.pipeline.StageFactory;
import com.ixsadex.apollo.pipeline.StageOutput;
import com.ixsadex.apollo.pipeline.impl.DefaultContext;
import com.ixsadex.apollo.pipeline.schema.AnyType;
import com.ixsadex.apollo.pipeline.schema.ObjectType;
import com.ixsadex.apollo.pipeline.schema.SchemaGenerator;
import com.ixsadex.apollo.pipeline.schema.validation.SchemaValidator;
import com.ixsadex.apollo.rest.IfMatchHeader;
import com.ixsadex.apollo.service.AbstractResource;
import com.ixsadex.apollo.service.ServiceInstanceFactory;
import com.ixsadex.apollo.store.ItemReadStore;
import com.ixsadex.apollo.store.ItemReadWriteStore;
import com.ixsadex.apollo.store.ItemStoreException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

abstract public class AbstractStageResource<M> extends AbstractResource implements AbstractStageClientResource  {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractStageResource.class);

    final protected PipelineManager<M> pipelineManager;

    /**
     * The store of stage configs, keyed by config id. Version numbers from If-Match headers are
     * checked against it.
     */
    final protected ItemReadWriteStore<StageConfig> stageConfigRegistry;

    final protected StageFactory<M> stageFactory;

    final protected SchemaValidator validator;

    /**
     * The allowed stage types. They limit both the schema endpoints and validateStage.
     */
    final protected Set<String> stageTypes;

    /**
     * Combined with a path id to build the FusionResource handed to the read and delete builders.
     */
    final protected FusionResourceType resourceType;

    /**
     * Wraps a stored StageConfig for the CRUD builders; each method turns it back with
     * StageConfigAdaptor::get.
     */
    final protected Function<StageConfig, ? extends StageConfigAdaptor> adaptor;

    final private ConfigurationComponent configurationComponent;

    @Context
    protected HttpServletResponse response;

    /**
     * Injected per request by JAX-RS. The list, read, delete and update paths all depend on it
     * being set.
     */
    @Context
    private CrudHelper crudHelper;

    final private LinkManager linkManager;

    public AbstractStageResource(PipelineManager<M> pipelineManager,
                                 ObjectMapper mapper,
                                 ItemReadWriteStore<StageConfig> stageConfigRegistry,
                                 StageFactory<M> stageFactory,
                                 ServiceInstanceFactory serviceFactory,
                                 Set<String> stageTypes,
                                 FusionResourceType resourceType,
                                 Function<StageConfig, ? extends StageConfigAdaptor> adaptor,
                                 ConfigurationComponent configurationComponent,
                                 LinkManager linkManager) {
        super(serviceFactory);
        this.pipelineManager = pipelineManager;
        this.stageConfigRegistry = stageConfigRegistry;
        this.stageFactory = stageFactory;
        this.validator = new SchemaValidator(mapper);
        this.stageTypes = stageTypes;
        this.resourceType = resourceType;
        this.adaptor = adaptor;
        this.configurationComponent = configurationComponent;
        this.linkManager = linkManager;
    }

    @GET
    @Path("schema")
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Map<String, ObjectType> listStageSchemas() throws RESTError {
        Map<String, ObjectType> schemas = new HashMap<String, ObjectType>();
        // Every type comes from stageTypes, so the NOT_FOUND check in getStageSchema never fires
        // here.
        for(String type : stageTypes) {
            schemas.put(type, getStageSchema(type));
        }
        return schemas;
    }

    @GET
    @Path("schema/{type}")
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public ObjectType getStageSchema(@PathParam("type") String type) throws RESTError {
        if (!stageTypes.contains(type)) {
            throw new RESTError(Response.Status.NOT_FOUND, PipelineErrors.UnknownStageType, "Unknown stage type: " + type);
        }
        Class<? extends StageConfig> configClass = stageFactory.getConfigClass(type);
        // The schema is generated from the config class on each call.
        ObjectType schema = SchemaGenerator.processObject(configClass);
        // In managed mode the "condition" property gets a "hidden" hint added to the schema being
        // returned.
        if (configurationComponent.managedModeEnabled()) {
            LOG.debug(String.format("In restricted mode due to property %s set to %s so 'condition' for schema now hidden",
                    ConfigurationComponent.MANAGED_KEY, configurationComponent.managedModeEnabled()));
            ((AnyType) schema.getProperties().get("condition")).getHints().add("hidden");
        }
        return schema;
    }

    @GET
    @Path("instances")
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Collection<StageConfig> listStageInstances(@QueryParam("type")String type) throws RESTError {
        // The list source streams every stored config through the adaptor, and the filter added
        // last decides which ones stay. With no or an empty type, all configs are kept;
        // "?type=solr" keeps only configs whose getType() equals "solr" exactly.
        ListBuilder<StageConfigAdaptor> listBuilder = crudHelper.newDefaultListBuilder(() ->
                stageConfigRegistry.getItems().stream().map(adaptor));
        listBuilder.addLast(stageConfig -> StringUtils.isEmpty(type) || stageConfig.get().getType().equals(type));
        try {
            return listBuilder.build().apply().map(StageConfigAdaptor::get).collect(Collectors.toList());
        } catch (ComponentError componentError) {
            throw componentError.toRESTError();
        }
    }

    @GET
    @Path("instances/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public StageConfig getStageInstance(@PathParam("id") String id) throws RESTError {
        // The read source looks the id up in the store and wraps the item. An empty result is
        // unwrapped into a 404.
        ReadBuilder<StageConfigAdaptor> readBuilder = crudHelper.newDefaultReadBuilder(resourceToRead ->
                stageConfigRegistry.getItem(resourceToRead.getId()).map((item, version) -> adaptor.apply(item)));
        try {
            return readBuilder.build().apply(FusionResource.create(resourceType, id)).map((item, version) -> item.get()).orThrow(
                    new RESTError(Response.Status.NOT_FOUND, PipelineErrors.UnknownStage, "AbstractStage '" + id + "' does not exist")
            );
        } catch (ComponentError componentError) {
            throw componentError.toRESTError();
        }
    }

    @DELETE
    @Path("instances/{id}")
    @Override
    public void deleteStageInstance(@PathParam("id") String id, @HeaderParam("If-Match") @DefaultValue("\"-1\"") IfMatchHeader ifMatch) throws RESTError {
        // The version to delete comes from If-Match and defaults to the header value "-1" when
        // none is sent. A false result from the builder is reported as a 404.
        DeleteBuilder deleteBuilder = crudHelper.newDefaultDeleteBuilder((resourceToDelete, version) ->
                stageConfigRegistry.deleteItem(resourceToDelete.getId(), version));
        try {
            if (!deleteBuilder.build().apply(FusionResource.create(resourceType, id), ifMatch.toInt())) {
                throw new RESTError(Response.Status.NOT_FOUND, PipelineErrors.UnknownStage, "AbstractStage '" + id + "' does not exist");
            }
        } catch (ComponentError componentError) {
            throw componentError.toRESTError();
        }
    }

    @PUT
    @Path("instances/{id}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public StageConfig createOrUpdateStageInstance(@PathParam("id") String id, @HeaderParam("If-Match") @DefaultValue("\"-1\"") IfMatchHeader ifMatch, final StageConfig stage) throws RESTError {
        // The store first tries to create a new item. If the id already exists, the in-context
        // update strategy runs with the request's query parameters and the LinkManager, and then
        // replaceItem is called with the version taken from If-Match.
        UpdateBuilder<StageConfigAdaptor> updateBuilder = UpdateBuilder.newBuilder(entityAndVersion -> {
            StageConfig stageConfig = entityAndVersion.get().get();
            validateStage(stageConfig);
            int newVersion;
            try {
                newVersion = stageConfigRegistry.createItem(stageConfig.getId(), stageConfig);
            } catch (ItemStoreException.ItemAlreadyExistsException e) {
                InContextUpdateStrategy<StageConfigAdaptor> inContextUpdateStrategy = new InContextUpdateStrategy<>(() -> crudHelper.getUriInfo().getQueryParameters(), linkManager);
                try {
                    inContextUpdateStrategy.apply(entityAndVersion);
                } catch (ComponentError componentError) {
                    throw componentError.toRESTError();
                }
                newVersion = stageConfigRegistry.replaceItem(stageConfig.getId(), stageConfig, entityAndVersion.version());
            }
            return ItemReadStore.ItemAndVersion.of(adaptor.apply(stageConfig), newVersion);
        });
        // The default update strategies for this id are wrapped around the builder before it is
        // built.
        UpdateFunction<StageConfigAdaptor> updater = crudHelper.addDefaultUpdateStrategies(
                updateBuilder, id, false).build();
        try {
            // The request body is wrapped with the If-Match version. An empty result after the
            // update becomes a 500.
            return updater.apply(ItemReadStore.ItemAndVersion.of(adaptor.apply(stage), ifMatch.toInt()))
                    .map((item, version) -> item.get())
                    .orThrow(new RESTError(Response.Status.INTERNAL_SERVER_ERROR, PipelineErrors.Unknown, "Could not update StageConfig"));
        } catch (ComponentError componentError) {
            throw componentError.toRESTError();
        }
    }

    @POST
    @Path("instances")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public StageConfig createStage(final StageConfig stage) throws RESTError {
        // A create always stores with the version -99 and the flag true, and the same -99 is the
        // incoming version passed at the apply call below.
        UpdateBuilder<StageConfigAdaptor> createBuilder = crudHelper.newDefaultCreateBuilder(entityAndVersion -> {
            StageConfig stageConfig = entityAndVersion.get().get();
            validateStage(stageConfig);
            int newVersion = stageConfigRegistry.putItem(stageConfig.getId(), stageConfig, -99, true);
            return ItemReadStore.ItemAndVersion.of(adaptor.apply(stageConfig), newVersion);
        });
        try {
            return createBuilder.build().apply(ItemReadStore.ItemAndVersion.of(adaptor.apply(stage), -99))
                    .map((item, version) -> item.get())
                    .orThrow(new RESTError(Response.Status.INTERNAL_SERVER_ERROR, PipelineErrors.Unknown, "Could not create StageConfig"));
        } catch (ComponentError componentError) {
            throw componentError.toRESTError();
        }
    }

    /**
     * The schema check comes first, and its ComponentError is rethrown as a RESTError. Then the
     * type must be one of stageTypes. A null type is not refused by this check.
     */
    protected void validateStage(StageConfig stageConfig) throws RESTError {
        try {
            validator.validateStageConfig(stageConfig);
        } catch (ComponentError e) {
            throw new RESTError(e);
        }
        final String type = stageConfig.getType();
        if (type != null) {
            if (!stageTypes.contains(type))
                throw new RESTError(Response.Status.BAD_REQUEST, Errors.General, "Unknown stage type '" + type + "'. Valid query stage types: "+stageTypes);
        }
    }

    /**
     * Builds a new stage for the config, with its own fresh MetricRegistry, and calls init.
     * Lifecycle stages are started before processing and stopped in finally. Each input message is
     * processed in order with the given context. Every message the stage sends is appended to
     * messagesOut, so one input can give zero, one or several outputs, returned in the order they
     * were sent.
     */
    protected List<M> testStage(StageConfig stageConfig, List<M> messagesIn, com.ixsadex.apollo.pipeline.Context context) {
        final List<M> messagesOut = new ArrayList<>();
        StageOutput<M> stageOutput = new StageOutput<M>() {
            @Override
            public void send(M message, com.ixsadex.apollo.pipeline.Context context) {
                LOG.info("Value received from stage {}/{} -> {}", stageConfig.getType(), stageConfig.getId(), message);
                messagesOut.add(message);
            }
        };
        Stage<M, ? extends StageConfig> stage =
                stageFactory.createStage(stageConfig.getType(),
                        new StageAssistFactoryParams(
                                stageConfig.getId(),
                                DefaultContext.DEFAULT_CONTEXT_FACTORY,
                                new MetricRegistry(),
                                stageConfig,
                                configurationComponent
                        ));
        stage.init();
        if (stage instanceof com.ixsadex.apollo.pipeline.Lifecycle) {
            ((com.ixsadex.apollo.pipeline.Lifecycle)stage).start();
        }
        try {
            // The MDC tags log lines from this test run. They are removed in finally, also after
            // an exception.
            MDC.put("stageId", stage.getId());
            MDC.put("test", "true");

            for (M message : messagesIn) {
                stage.process(message, context, stageOutput);
            }

        } catch (Exception e) {
            // Throwables.propagate rethrows unchecked exceptions as they are and wraps checked
            // ones in a RuntimeException, so the return below is reached only when every message
            // was processed.
            Throwables.propagate(e);
        } finally {
            MDC.remove("stageId");
            MDC.remove("test");
            if (stage instanceof com.ixsadex.apollo.pipeline.Lifecycle) {
                ((com.ixsadex.apollo.pipeline.Lifecycle)stage).stop();
            }
        }
        return messagesOut;
    }
}
