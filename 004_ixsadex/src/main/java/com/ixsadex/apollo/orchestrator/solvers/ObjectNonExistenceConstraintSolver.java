/*
 * Makes sure a target resource does not exist, using one of two client paths. getState probes by
 * fetching the object by id: a normal fetch means it still exists (UNSATISFIED), NOT_FOUND means
 * it is gone (SATISFIED), and any other failure gives ERROR. trySolve runs that probe first and
 * deletes only when the object still exists, picking the delete helper by resource type. Typed
 * clients from externalIntegrationComponent report failure by throwing ServiceException.
 * FusionClient targets instead return a response carrying a status. In both paths a NOT_FOUND
 * during delete also counts as SATISFIED, so deleting an object that is already gone still
 * succeeds.
 */
package com.ixsadex.apollo.orchestrator.solvers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.ixsadex.apollo.client.FusionClient;
import com.ixsadex.apollo.client.FusionTarget;
import com.ixsadex.apollo.client.resources.AppkitClientResource;
import com.ixsadex.apollo.client.resources.BlobClientResource;
import com.ixsadex.apollo.client.resources.CollectionClientResource;
import com.ixsadex.apollo.client.resources.ObjectGroupClientResource;
import com.ixsadex.apollo.client.resources.TaskClientResource;
import com.ixsadex.apollo.client.response.FusionResponse;
import com.ixsadex.apollo.client.response.FusionValueResponse;
import com.ixsadex.apollo.common.models.external.ConnectorClient;
import com.ixsadex.apollo.common.models.external.CustomRuleTypeClient;
import com.ixsadex.apollo.common.models.external.ExperimentClient;
import com.ixsadex.apollo.common.models.external.ExternalIntegrationComponent;
import com.ixsadex.apollo.common.models.external.IndexPipelineClient;
import com.ixsadex.apollo.common.models.external.IndexProfileClient;
import com.ixsadex.apollo.common.models.external.ParserClient;
import com.ixsadex.apollo.common.models.external.QueryPipelineClient;
import com.ixsadex.apollo.common.models.external.QueryProfileClient;
import com.ixsadex.apollo.common.models.external.ServiceException;
import com.ixsadex.apollo.common.models.external.SparkClient;
import com.ixsadex.apollo.common.models.external.TemplateClient;
import com.ixsadex.apollo.common.models.external.ZoneClient;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintQueryParamHelper;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintState;
import com.ixsadex.apollo.orchestrator.constraints.ObjectNonExistenceConstraint;
import com.ixsadex.apollo.rest.IfMatchHeader;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.ws.rs.core.Response;

public class ObjectNonExistenceConstraintSolver implements Solver<ObjectNonExistenceConstraint> {

    /**
     * A fresh FusionClient is taken from the provider on every probe and delete that uses the
     * FusionClient path.
     */
    private final Provider<FusionClient> fusionClientProvider;
    private final ObjectMapper objectMapper;
    private final ExternalIntegrationComponent externalIntegrationComponent;

    /**
     * These namespaces scope the flag lookups in ConstraintQueryParamHelper, so collection flags
     * and datasource flags are read separately.
     */
    private static final String COLLECTION_NAMESPACE = "collection";
    private static final String DATASOURCE_NAMESPACE = "datasource";

    @Inject
    ObjectNonExistenceConstraintSolver(final Provider<FusionClient> fusionClientProvider, final ObjectMapper objectMapper,
                                       final ExternalIntegrationComponent externalIntegrationComponent) {
        this.fusionClientProvider = fusionClientProvider;
        this.objectMapper = objectMapper;
        this.externalIntegrationComponent = externalIntegrationComponent;
    }

    @Override
    public Class<ObjectNonExistenceConstraint> getConstraintType() {
        return ObjectNonExistenceConstraint.class;
    }

    @Override
    public ConstraintState trySolve(ObjectNonExistenceConstraint constraint) {
        // Probing first means an absent object returns SATISFIED without any delete call, and a
        // probe ERROR is returned without attempting deletion.
        ConstraintState currentState = getState(constraint);
        if (currentState.equals(ConstraintState.UNSATISFIED)) {
            // Keep this case list in step with getState. A type missing from getState already
            // returns ERROR there and never reaches this switch.
            switch (constraint.getTargetResource().getType()) {
                case COLLECTION:
                    return ensureCollection(constraint);
                case PARSER:
                    return ensureParser(constraint);
                case INDEX_PIPELINE:
                    return ensureIndexPipeline(constraint);
                case INDEX_PROFILE:
                    return ensureIndexProfile(constraint);
                case QUERY_PIPELINE:
                    return ensureQueryPipeline(constraint);
                case QUERY_PROFILE:
                    return ensureQueryProfile(constraint);
                case DATASOURCE:
                    return ensureDataSource(constraint);
                case SPARK_JOB:
                    return ensureSparkJob(constraint);
                case EXPERIMENT:
                    return ensureExperiment(constraint);
                case CUSTOM_RULE_TYPE:
                    return ensureCustomRuleType(constraint);
                case GROUP:
                    return ensureGroup(constraint);
                case TASK:
                    return ensureTask(constraint);
                case APPKIT_APP:
                    return ensureAppkitApp(constraint);
                case BLOB:
                    return ensureBlob(constraint);
                case TEMPLATE:
                    return ensureTemplate(constraint);
                case ZONE:
                    return ensureZone(constraint);
                default:
                    return ConstraintState.ERROR;
            }
        } else {
            // SATISFIED and ERROR from the probe are passed through unchanged.
            return currentState;
        }
    }

    @Override
    public ConstraintState getState(ObjectNonExistenceConstraint constraint) {
        // Each case picks the probe for its type. The FusionClient-path probes also check that the
        // constraint's type matches the one they expect.
        switch (constraint.getTargetResource().getType()) {
            case COLLECTION:
                return getCollectionState(constraint);
            case PARSER:
                return getParserState(constraint);
            case INDEX_PIPELINE:
                return getIndexPipelineState(constraint);
            case INDEX_PROFILE:
                return getIndexProfileState(constraint);
            case QUERY_PIPELINE:
                return getQueryPipelineState(constraint);
            case QUERY_PROFILE:
                return getQueryProfileState(constraint);
            case DATASOURCE:
                return getDataSourceState(constraint);
            case SPARK_JOB:
                return getSparkJobState(constraint);
            case EXPERIMENT:
                return getExperimentState(constraint);
            case CUSTOM_RULE_TYPE:
                return getCustomRuleTypeState(constraint);
            case GROUP:
                return getGroupState(constraint);
            case TASK:
                return getTaskState(constraint);
            case APPKIT_APP:
                return getAppkitAppState(constraint);
            case BLOB:
                return getBlobState(constraint);
            case TEMPLATE:
                return getTemplateState(constraint);
            case ZONE:
                return getZoneState(constraint);
            default:
                return ConstraintState.ERROR;
        }
    }

    /**
     * The blob's presence is judged by a metadata lookup through the FusionClient path, so the
     * outcome comes from the response status.
     */
    private ConstraintState getBlobState(ObjectNonExistenceConstraint constraint) {
        return getState(constraint, FusionResourceType.BLOB, BlobClientResource.class,
                r -> r.getBlobMetadata(constraint.getTargetResource().getId()));
    }

    private ConstraintState getCollectionState(ObjectNonExistenceConstraint constraint) {
        return getState(constraint, FusionResourceType.COLLECTION, CollectionClientResource.class,
                r -> r.getCollection(constraint.getTargetResource().getId()));
    }

    /**
     * Typed-client path: the client is looked up on each call, and the getter is used only for
     * whether it throws.
     */
    private ConstraintState getParserState(ObjectNonExistenceConstraint constraint) {
        final ParserClient parserClient = externalIntegrationComponent.getClient(ParserClient.class);
        return getState(constraint, parserClient::getParser);
    }

    private ConstraintState getIndexPipelineState(ObjectNonExistenceConstraint constraint) {
        final IndexPipelineClient indexPipelineClient = externalIntegrationComponent.getClient(IndexPipelineClient.class);
        return getState(constraint, indexPipelineClient::getPipeline);
    }

    private ConstraintState getIndexProfileState(ObjectNonExistenceConstraint constraint) {
        final IndexProfileClient indexProfileClient = externalIntegrationComponent.getClient(IndexProfileClient.class);
        return getState(constraint, indexProfileClient::getProfile);
    }

    private ConstraintState getQueryPipelineState(ObjectNonExistenceConstraint constraint) {
        final QueryPipelineClient queryPipelineClient = externalIntegrationComponent.getClient(QueryPipelineClient.class);
        return getState(constraint, queryPipelineClient::getPipeline);
    }

    private ConstraintState getQueryProfileState(ObjectNonExistenceConstraint constraint) {
        final QueryProfileClient queryProfileClient = externalIntegrationComponent.getClient(QueryProfileClient.class);
        return getState(constraint, queryProfileClient::getProfile);
    }

    private ConstraintState getDataSourceState(ObjectNonExistenceConstraint constraint) {
        final ConnectorClient connectorClient = externalIntegrationComponent.getClient(ConnectorClient.class);
        return getState(constraint, connectorClient::getDataSource);
    }

    private ConstraintState getSparkJobState(ObjectNonExistenceConstraint constraint) {
        final SparkClient sparkClient = externalIntegrationComponent.getClient(SparkClient.class);
        return getState(constraint, sparkClient::getJobConfig);
    }

    private ConstraintState getExperimentState(ObjectNonExistenceConstraint constraint) {
        final ExperimentClient experimentClient = externalIntegrationComponent.getClient(ExperimentClient.class);
        return getState(constraint, experimentClient::getExperiment);
    }

    private ConstraintState getCustomRuleTypeState(ObjectNonExistenceConstraint constraint) {
        final CustomRuleTypeClient customRuleClient = externalIntegrationComponent.getClient(CustomRuleTypeClient.class);
        return getState(constraint, customRuleClient::getCustomRule);
    }

    private ConstraintState getGroupState(ObjectNonExistenceConstraint constraint) {
        return getState(constraint, FusionResourceType.GROUP, ObjectGroupClientResource.class,
                r -> r.getEntity(constraint.getTargetResource().getId()));
    }

    private ConstraintState getTaskState(ObjectNonExistenceConstraint constraint) {
        return getState(constraint, FusionResourceType.TASK, TaskClientResource.class,
                r -> r.getEntity(constraint.getTargetResource().getId()));
    }

    private ConstraintState getAppkitAppState(ObjectNonExistenceConstraint constraint) {
        return getState(constraint, FusionResourceType.APPKIT_APP, AppkitClientResource.class,
                r -> r.getEntity(constraint.getTargetResource().getId()));
    }

    private ConstraintState getTemplateState(ObjectNonExistenceConstraint constraint) {
        final TemplateClient templateClient = externalIntegrationComponent.getClient(TemplateClient.class);
        return getState(constraint, templateClient::getTemplate);
    }

    private ConstraintState getZoneState(ObjectNonExistenceConstraint constraint) {
        final ZoneClient zoneClient = externalIntegrationComponent.getClient(ZoneClient.class);
        return getState(constraint, zoneClient::getZone);
    }

    /**
     * The fetched value is discarded. For example, a normal return gives UNSATISFIED, a
     * ServiceException with 404 gives SATISFIED, and one with 403 or 500 gives ERROR. Exceptions
     * of any other type propagate to the caller of getState or trySolve.
     */
    private ConstraintState getState(ObjectNonExistenceConstraint constraint, Consumer<String> getFunction) {
        try {
            getFunction.accept(constraint.getTargetResource().getId());
            return ConstraintState.UNSATISFIED;
        } catch (ServiceException se) {
            if (Response.Status.NOT_FOUND == se.getStatus()) {
                return ConstraintState.SATISFIED;
            } else {
                return ConstraintState.ERROR;
            }
        }
    }

    /**
     * checkArgument throws IllegalArgumentException when the constraint names a different type.
     * For example, a TASK resource passed in with expectedType GROUP throws. The message string is
     * built even when the check passes.
     */
    private <R, T> ConstraintState getState(ObjectNonExistenceConstraint constraint, FusionResourceType expectedType,
                                            Class<R> resourceClass, FusionTarget.RequestCallable<R, T> requestCallable) {
        FusionResource targetResource = constraint.getTargetResource();
        Preconditions.checkArgument(targetResource.getType().equals(expectedType),
                "Expected " + expectedType.getPrettyName() + " resource, but found" + targetResource.getType());
        // The outcome is read from the response's success flag and status rather than from a
        // thrown exception.
        final FusionValueResponse<T> resp = fusionClientProvider.get().target(resourceClass)
                .get(requestCallable);
        return checkResponseToState(resp);
    }

    /**
     * A successful fetch means the object still exists, so success maps to UNSATISFIED, the
     * reverse of ensureResponseToState.
     */
    private ConstraintState checkResponseToState(FusionValueResponse<?> response) {
        if (response.isSuccessful()) {
            return ConstraintState.UNSATISFIED;
        } else if (response.getStatus().equals(Response.Status.NOT_FOUND)) {
            return ConstraintState.SATISFIED;
        } else {
            return ConstraintState.ERROR;
        }
    }

    /**
     * Each flag defaults to true when the constraint has no matching parameter under the
     * collection namespace. By default the delete therefore passes true for the solr, purge and
     * pipelines arguments.
     */
    private ConstraintState ensureCollection(ObjectNonExistenceConstraint constraint) {
        boolean deleteFromSolr = ConstraintQueryParamHelper.getQueryParamBooleanValue(constraint, COLLECTION_NAMESPACE, "solr", true);
        boolean purge = ConstraintQueryParamHelper.getQueryParamBooleanValue(constraint, COLLECTION_NAMESPACE, "purge", true);
        boolean deletePipelines = ConstraintQueryParamHelper.getQueryParamBooleanValue(constraint, COLLECTION_NAMESPACE, "pipelines", true);
        // The curried lambda binds the id first and yields the request the target will run. The
        // generic ensure also adds every constraint query param to the target, so these flags
        // travel both as arguments and as query params.
        return ensure(constraint, CollectionClientResource.class, id -> r ->
                r.deleteCollection(id, deleteFromSolr, purge, deletePipelines, IfMatchHeader.DEFAULT));
    }
    
    private ConstraintState ensureParser(ObjectNonExistenceConstraint constraint) {
        final ParserClient parserClient = externalIntegrationComponent.getClient(ParserClient.class);
        return ensure(constraint, parserClient::deleteParser);
    }
    
    private ConstraintState ensureIndexPipeline(ObjectNonExistenceConstraint constraint) {
        final IndexPipelineClient indexPipelineClient = externalIntegrationComponent.getClient(IndexPipelineClient.class);
        return ensure(constraint, indexPipelineClient::deletePipeline);
    }
    
    private ConstraintState ensureIndexProfile(ObjectNonExistenceConstraint constraint) {
        final IndexProfileClient indexProfileClient = externalIntegrationComponent.getClient(IndexProfileClient.class);
        return ensure(constraint, indexProfileClient::deleteProfile);
    }
    
    private ConstraintState ensureQueryPipeline(ObjectNonExistenceConstraint constraint) {
        final QueryPipelineClient queryPipelineClient = externalIntegrationComponent.getClient(QueryPipelineClient.class);
        return ensure(constraint, queryPipelineClient::deletePipeline);
    }
    
    private ConstraintState ensureQueryProfile(ObjectNonExistenceConstraint constraint) {
        final QueryProfileClient queryProfileClient = externalIntegrationComponent.getClient(QueryProfileClient.class);
        return ensure(constraint, queryProfileClient::deleteProfile);
    }
    
    /**
     * Datasource deletion bypasses the shared ensure helpers because removeDataSource takes two
     * flags. If not set on the constraint, force defaults to true and remove_output to false. The
     * exception-to-state mapping matches ensure.
     */
    private ConstraintState ensureDataSource(ObjectNonExistenceConstraint constraint) {
        final ConnectorClient connectorClient = externalIntegrationComponent.getClient(ConnectorClient.class);
        boolean force = ConstraintQueryParamHelper.getQueryParamBooleanValue(constraint, DATASOURCE_NAMESPACE, "force", true);
        boolean removeOutput = ConstraintQueryParamHelper.getQueryParamBooleanValue(constraint, DATASOURCE_NAMESPACE, "remove_output", false);
        try {
            connectorClient.removeDataSource(constraint.getTargetResource().getId(), force, removeOutput);
            return ConstraintState.SATISFIED;
        } catch (ServiceException se) {
            if (Response.Status.NOT_FOUND == se.getStatus()) {
                return ConstraintState.SATISFIED;
            } else {
                return ConstraintState.ERROR;
            }
        }
    }
    
    private ConstraintState ensureSparkJob(ObjectNonExistenceConstraint constraint) {
        final SparkClient sparkClient = externalIntegrationComponent.getClient(SparkClient.class);
        return ensure(constraint, sparkClient::deleteJobConfig);
    }
    
    private ConstraintState ensureExperiment(ObjectNonExistenceConstraint constraint) {
        final ExperimentClient experimentClient = externalIntegrationComponent.getClient(ExperimentClient.class);
        return ensure(constraint, experimentClient::deleteExperiment);
    }
    
    private ConstraintState ensureCustomRuleType(ObjectNonExistenceConstraint constraint) {
        final CustomRuleTypeClient customRuleClient = externalIntegrationComponent.getClient(CustomRuleTypeClient.class);
        return ensure(constraint, customRuleClient::deleteCustomRule);
    }

    private ConstraintState ensureGroup(ObjectNonExistenceConstraint constraint) {
        return ensure(constraint, ObjectGroupClientResource.class, id -> r ->
                r.deleteEntity(id, IfMatchHeader.DEFAULT));
    }

    private ConstraintState ensureTask(ObjectNonExistenceConstraint constraint) {
        return ensure(constraint, TaskClientResource.class, id -> r ->
                r.deleteEntity(id, IfMatchHeader.DEFAULT));
    }

    private ConstraintState ensureAppkitApp(ObjectNonExistenceConstraint constraint) {
        return ensure(constraint, AppkitClientResource.class, id -> r ->
                r.deleteEntity(id, IfMatchHeader.DEFAULT));
    }

    /**
     * Blob deletion uses IfMatchHeader.BLOB_DEFAULT rather than DEFAULT and passes a literal true
     * as its last argument.
     */
    private ConstraintState ensureBlob(ObjectNonExistenceConstraint constraint) {
        return ensure(constraint, BlobClientResource.class, id -> r ->
                r.deleteFile(id, IfMatchHeader.BLOB_DEFAULT, true));
    }

    /**
     * The force-delete method reference is matched to whichever ensure overload fits its parameter
     * list.
     */
    private ConstraintState ensureTemplate (ObjectNonExistenceConstraint constraint) {
        final TemplateClient templateClient = externalIntegrationComponent.getClient(TemplateClient.class);
        return ensure(constraint, templateClient::forceDeleteTemplate);
    }
    
    private ConstraintState ensureZone (ObjectNonExistenceConstraint constraint) {
        final ZoneClient zoneClient = externalIntegrationComponent.getClient(ZoneClient.class);
        return ensure(constraint, zoneClient::forceDeleteZone);
    }

    /**
     * The id is sent with IfMatchHeader.DEFAULT. A normal return and a 404 both give SATISFIED, so
     * an object removed by someone else between the probe and the delete still counts as done.
     */
    private ConstraintState ensure(ObjectNonExistenceConstraint constraint, BiConsumer<String, IfMatchHeader> deleteFunction) {
        try {
            deleteFunction.accept(constraint.getTargetResource().getId(), IfMatchHeader.DEFAULT);
            return ConstraintState.SATISFIED;
        } catch (ServiceException se) {
            if (Response.Status.NOT_FOUND == se.getStatus()) {
                return ConstraintState.SATISFIED;
            } else {
                return ConstraintState.ERROR;
            }
        }
    }

    /**
     * This overload is for typed clients whose delete takes only the id. Java chooses between this
     * and the BiConsumer overload by the method reference's parameter count.
     */
    private ConstraintState ensure(ObjectNonExistenceConstraint constraint, Consumer<String> deleteFunction) {
        try {
            deleteFunction.accept(constraint.getTargetResource().getId());
            return ConstraintState.SATISFIED;
        } catch (ServiceException se) {
            if (Response.Status.NOT_FOUND == se.getStatus()) {
                return ConstraintState.SATISFIED;
            } else {
                return ConstraintState.ERROR;
            }
        }
    }

    /**
     * Every query parameter on the constraint is added to the target before the request is bound.
     * For example, two params on the constraint become two query params on that single delete
     * request.
     */
    private <R, T> ConstraintState ensure(ObjectNonExistenceConstraint constraint, Class<R> resourceClass,
                                          DeleteObjectFunction<R> deleteObjectFunction) {
        String id = constraint.getTargetResource().getId();
        final FusionTarget<R> target = fusionClientProvider.get().target(resourceClass);
        constraint.getQueryParams().forEach(qp -> target.queryParam(qp.getParam(), qp.getValue()));

        // apply(id) builds the request for this id, and run executes it and returns a
        // status-bearing response instead of throwing.
        final FusionResponse resp = target.run(deleteObjectFunction.apply(id));

        return ensureResponseToState(resp);
    }

    /**
     * A completed delete leaves the object gone, so success maps to SATISFIED here, unlike
     * checkResponseToState. Any status other than success or 404 gives ERROR.
     */
    private ConstraintState ensureResponseToState(FusionResponse response) {
        if (response.isSuccessful()) {
            return ConstraintState.SATISFIED;
        } else if (response.getStatus().equals(Response.Status.NOT_FOUND)) {
            return ConstraintState.SATISFIED;
        } else {
            return ConstraintState.ERROR;
        }
    }

    @FunctionalInterface
    interface GetObjectFunction<R, T> {
        FusionTarget.RequestCallable<R, T> apply(String id);
    }

    /**
     * This splits delete building into two steps, so ensure can configure the target before the
     * id-bound request is created.
     */
    @FunctionalInterface
    interface DeleteObjectFunction<R> {
        FusionTarget.RequestRunnable<R> apply(String id);
    }
}
