/*
 * Checks whether a required server object exists and, if not, creates it. trySolve always calls
 * getState first and creates something only when the state is UNSATISFIED; any other state is
 * returned unchanged. Both lookup and creation branch on the target resource type. Collections,
 * groups, tasks and appkit apps go through the generic getState and ensure helpers, which call
 * FusionClient targets using request callables and map HTTP statuses to states. The other types
 * use typed clients from the external integration component: lookups map NOT_FOUND to UNSATISFIED,
 * and creates treat CONFLICT as SATISFIED.
 */
package com.ixsadex.apollo.orchestrator.solvers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.ixsadex.apollo.client.FusionClient;
import com.ixsadex.apollo.client.FusionTarget;
import com.ixsadex.apollo.client.resources.AppkitClientResource;
import com.ixsadex.apollo.client.resources.CollectionClientResource;
import com.ixsadex.apollo.client.resources.ObjectGroupClientResource;
import com.ixsadex.apollo.client.resources.TaskClientResource;
import com.ixsadex.apollo.client.response.FusionValueResponse;
import com.ixsadex.apollo.common.models.AppkitApp;
import com.ixsadex.apollo.common.models.Collection;
import com.ixsadex.apollo.common.models.ObjectGroup;
import com.ixsadex.apollo.common.models.Task;
import com.ixsadex.apollo.common.models.external.ConnectorClient;
import com.ixsadex.apollo.common.models.external.CustomRuleTypeClient;
import com.ixsadex.apollo.common.models.external.CustomRuleTypeConfig;
import com.ixsadex.apollo.common.models.external.Experiment;
import com.ixsadex.apollo.common.models.external.ExperimentClient;
import com.ixsadex.apollo.common.models.external.ExternalIntegrationComponent;
import com.ixsadex.apollo.common.models.external.IndexPipelineClient;
import com.ixsadex.apollo.common.models.external.IndexPipelineDefinition;
import com.ixsadex.apollo.common.models.external.IndexProfile;
import com.ixsadex.apollo.common.models.external.IndexProfileClient;
import com.ixsadex.apollo.common.models.external.ParserClient;
import com.ixsadex.apollo.common.models.external.ParserConfig;
import com.ixsadex.apollo.common.models.external.QueryPipelineClient;
import com.ixsadex.apollo.common.models.external.QueryPipelineDefinition;
import com.ixsadex.apollo.common.models.external.QueryProfile;
import com.ixsadex.apollo.common.models.external.QueryProfileClient;
import com.ixsadex.apollo.common.models.external.ServiceException;
import com.ixsadex.apollo.common.models.external.SparkClient;
import com.ixsadex.apollo.common.models.external.SparkJobConfig;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.links.Link;
import com.ixsadex.apollo.links.LinkType;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintState;
import com.ixsadex.apollo.orchestrator.constraints.EnsureObjectConstraint;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.ws.rs.core.Response;

/**
 * The solver is registered for EnsureObjectConstraint through getConstraintType, and it shares no
 * mutable state between calls.
 */
public class EnsureObjectConstraintSolver implements Solver<EnsureObjectConstraint> {

  /**
   * get() is called on each request rather than holding one client, so every lookup or create asks
   * the provider for its client.
   */
  private final Provider<FusionClient> fusionClientProvider;
  /**
   * Converts the constraint's instance maps into typed models, reads the "links" payload, and
   * copies template entities via Map round-trips.
   */
  private final ObjectMapper objectMapper;
  /**
   * Supplies the typed clients by class for the types that do not use the FusionClient path.
   */
  private final ExternalIntegrationComponent externalIntegrationComponent;

  @Inject
  EnsureObjectConstraintSolver(Provider<FusionClient> fusionClientProvider, ObjectMapper objectMapper, ExternalIntegrationComponent externalIntegrationComponent) {
    this.fusionClientProvider = fusionClientProvider;
    this.objectMapper = objectMapper;
    this.externalIntegrationComponent = externalIntegrationComponent;
  }

  @Override
  public Class<EnsureObjectConstraint> getConstraintType() {
    return EnsureObjectConstraint.class;
  }

  @Override
  public ConstraintState trySolve(EnsureObjectConstraint constraint) {
    // Checking first prevents an existing object from being created again; a create on an existing
    // object is only tolerated through the CONFLICT handling.
    ConstraintState currentState = getState(constraint);

    // SATISFIED, ERROR and UNSATISFIABLE all skip creation and are returned directly by the else
    // branch.
    if (currentState.equals(ConstraintState.UNSATISFIED)) {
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
        // DATASOURCE reaches this default, because getState can look it up but there is no create
        // path here, so a missing datasource yields ERROR.
        default: return ConstraintState.ERROR;
      }
    } else {
      return currentState;
    }
  }

  @Override
  public ConstraintState getState(EnsureObjectConstraint constraint) {
    // Each case looks the target up by its id; only the DATASOURCE case has no matching create
    // branch in trySolve.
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
      case DATASOURCE:
        return getDataSourceState(constraint);
      default:
        return ConstraintState.ERROR;
    }
  }

  /**
   * Uses the generic helper, so a collection that exists but is not linked to the constraint's app
   * resource reports UNSATISFIABLE.
   */
  private ConstraintState getCollectionState(EnsureObjectConstraint constraint) {
    return getState(constraint,
        FusionResourceType.COLLECTION,
        CollectionClientResource.class,
        r -> r.getCollection(constraint.getTargetResource().getId()));
  }

  /**
   * Any successful fetch means SATISFIED and the returned parser is ignored; a NOT_FOUND
   * ServiceException means UNSATISFIED and any other status means ERROR. Only ServiceException is
   * caught, so other runtime exceptions propagate to the caller.
   */
  private ConstraintState getParserState(EnsureObjectConstraint constraint) {
    ParserClient parserClient = externalIntegrationComponent.getClient(ParserClient.class);
    try {
      parserClient.getParser(constraint.getTargetResource().getId());
      return ConstraintState.SATISFIED;
    } catch (ServiceException se) {
      if (Response.Status.NOT_FOUND == se.getStatus()) return ConstraintState.UNSATISFIED;
      return ConstraintState.ERROR;
    }
  }

  /**
   * Uses the same status mapping as getParserState, applied to the index pipeline client.
   */
  private ConstraintState getIndexPipelineState(EnsureObjectConstraint constraint) {
    IndexPipelineClient indexPipelineClient = externalIntegrationComponent.getClient(IndexPipelineClient.class);
    try {
      indexPipelineClient.getPipeline(constraint.getTargetResource().getId());
      return ConstraintState.SATISFIED;
    } catch (ServiceException se) {
      if (Response.Status.NOT_FOUND == se.getStatus()) return ConstraintState.UNSATISFIED;
      return ConstraintState.ERROR;
    }
  }

  /**
   * Uses the same status mapping, for index profiles.
   */
  private ConstraintState getIndexProfileState(EnsureObjectConstraint constraint) {
    IndexProfileClient indexProfileClient = externalIntegrationComponent.getClient(IndexProfileClient.class);
    try {
      indexProfileClient.getProfile(constraint.getTargetResource().getId());
      return ConstraintState.SATISFIED;
    } catch (ServiceException se) {
      if (Response.Status.NOT_FOUND == se.getStatus()) return ConstraintState.UNSATISFIED;
      return ConstraintState.ERROR;
    }
  }

  /**
   * Uses the same status mapping, for query pipelines.
   */
  private ConstraintState getQueryPipelineState(EnsureObjectConstraint constraint) {
    QueryPipelineClient queryPipelineClient = externalIntegrationComponent.getClient(QueryPipelineClient.class);
    try {
      queryPipelineClient.getPipeline(constraint.getTargetResource().getId());
      return ConstraintState.SATISFIED;
    } catch (ServiceException se) {
      if (Response.Status.NOT_FOUND == se.getStatus()) return ConstraintState.UNSATISFIED;
      return ConstraintState.ERROR;
    }
  }

  /**
   * Uses the same status mapping, for query profiles.
   */
  private ConstraintState getQueryProfileState(EnsureObjectConstraint constraint) {
    QueryProfileClient queryProfileClient = externalIntegrationComponent.getClient(QueryProfileClient.class);
    try {
      queryProfileClient.getProfile(constraint.getTargetResource().getId());
      return ConstraintState.SATISFIED;
    } catch (ServiceException se) {
      if (Response.Status.NOT_FOUND == se.getStatus()) return ConstraintState.UNSATISFIED;
      return ConstraintState.ERROR;
    }
  }

  /**
   * Looks up the Spark job configuration by id with the same status mapping; the job itself is not
   * inspected.
   */
  private ConstraintState getSparkJobState(EnsureObjectConstraint constraint) {
    SparkClient sparkClient = externalIntegrationComponent.getClient(SparkClient.class);
    try {
      sparkClient.getJobConfig(constraint.getTargetResource().getId());
      return ConstraintState.SATISFIED;
    } catch (ServiceException se) {
      if (Response.Status.NOT_FOUND == se.getStatus()) return ConstraintState.UNSATISFIED;
      return ConstraintState.ERROR;
    }
  }

  /**
   * Uses the same status mapping, for experiments.
   */
  private ConstraintState getExperimentState(EnsureObjectConstraint constraint) {
    ExperimentClient experimentClient = externalIntegrationComponent.getClient(ExperimentClient.class);
    try {
      experimentClient.getExperiment(constraint.getTargetResource().getId());
      return ConstraintState.SATISFIED;
    } catch (ServiceException se) {
      if (Response.Status.NOT_FOUND == se.getStatus()) return ConstraintState.UNSATISFIED;
      return ConstraintState.ERROR;
    }
  }

  /**
   * Uses the same status mapping, for custom rule types.
   */
  private ConstraintState getCustomRuleTypeState(EnsureObjectConstraint constraint) {
    CustomRuleTypeClient customRuleClient = externalIntegrationComponent.getClient(CustomRuleTypeClient.class);
    try {
      customRuleClient.getCustomRule(constraint.getTargetResource().getId());
      return ConstraintState.SATISFIED;
    } catch (ServiceException se) {
      if (Response.Status.NOT_FOUND == se.getStatus()) return ConstraintState.UNSATISFIED;
      return ConstraintState.ERROR;
    }
  }

  /**
   * Groups, tasks and appkit apps are all fetched with getEntity through their resource class, so
   * they get the same link check as collections.
   */
  private ConstraintState getGroupState(EnsureObjectConstraint constraint) {
    return getState(constraint,
                    FusionResourceType.GROUP,
                    ObjectGroupClientResource.class,
                    r -> r.getEntity(constraint.getTargetResource().getId()));
  }

  private ConstraintState getTaskState(EnsureObjectConstraint constraint) {
    return getState(constraint,
                    FusionResourceType.TASK,
                    TaskClientResource.class,
                    r -> r.getEntity(constraint.getTargetResource().getId()));
  }

  private ConstraintState getAppkitAppState(EnsureObjectConstraint constraint) {
    return getState(constraint,
                    FusionResourceType.APPKIT_APP,
                    AppkitClientResource.class,
                    r -> r.getEntity(constraint.getTargetResource().getId()));
  }

  /**
   * Uses the same status mapping, for datasources, via the connector client.
   */
  private ConstraintState getDataSourceState(EnsureObjectConstraint constraint) {
    ConnectorClient connectorClient = externalIntegrationComponent.getClient(ConnectorClient.class);
    try {
      connectorClient.getDataSource(constraint.getTargetResource().getId());
      return ConstraintState.SATISFIED;
    } catch (ServiceException se) {
      if (Response.Status.NOT_FOUND == se.getStatus()) return ConstraintState.UNSATISFIED;
      return ConstraintState.ERROR;
    }
  }

  /**
   * Fetches the target with links included, then checks app context. If an app resource is set and
   * the response carries links, the result depends only on whether the expected InContextOf link
   * is present. Otherwise the HTTP status alone decides.
   */
  private <R, T extends Entity> ConstraintState getState(EnsureObjectConstraint constraint,
                                                         FusionResourceType expectedType,
                                                         Class<R> resourceClass,
                                                         FusionTarget.RequestCallable<R, T> requestCallable) {
    FusionResource targetResource = constraint.getTargetResource();

    // Throws IllegalArgumentException when the target type does not match the helper's type; the
    // message has no space before the found type.
    Preconditions.checkArgument(targetResource.getType().equals(expectedType),
                                "Expected " + expectedType.getPrettyName() + " resource, but found" + targetResource.getType());

    // Sends links=true on the request; the code below expects the links to appear under the
    // entity's additional properties as "links".
    FusionValueResponse<T> resp = fusionClientProvider.get()
        .target(resourceClass)
        .queryParam("links", "true")
        .get(requestCallable);

    // check links if we have an app resource specified
    if(resp.isSuccessful() && constraint.getAppResource() != null) {
      // When the response has no "links" entry, the link check is skipped and the result falls
      // through to plain status mapping, which can return SATISFIED even when an app resource is
      // set.
      Object linksAsJson = resp.get().getAdditionalProperties().get("links");
      if(linksAsJson != null) {
        // The anonymous TypeReference keeps the generic List<Link> type so Jackson builds Link
        // objects rather than plain maps.
        List<Link> links = objectMapper.convertValue(linksAsJson, new TypeReference<List<Link>>() {
        });

        // The link runs from the target to the app resource; contains compares by Link equality,
        // so a link of another type or direction does not match.
        Link searchLink = Link.create(
            constraint.getTargetResource(),
            constraint.getAppResource(),
            LinkType.InContextOf);

        if(links.contains(searchLink)) {
          return ConstraintState.SATISFIED;
        } else {
          // The object exists but is not in the app's context. trySolve creates only for
          // UNSATISFIED, so this state stops any create attempt.
          return ConstraintState.UNSATISFIABLE;
        }
      }
    }

    // For example, a 404 maps to UNSATISFIED, and a 500 or 403 maps to ERROR.
    return checkResponseToState(resp);
  }

  private ConstraintState checkResponseToState(FusionValueResponse<?> response) {
    // Success is judged only by the response flag; the body is not examined here.
    if (response.isSuccessful()) {
      return ConstraintState.SATISFIED;
    } else if (response.getStatus().equals(Response.Status.NOT_FOUND)) {
      return ConstraintState.UNSATISFIED;
    } else {
      return ConstraintState.ERROR;
    }
  }

  /**
   * The boolean passed to createCollection is forwarded unchanged; collections get the instance,
   * template or id-only handling from ensure.
   */
  private ConstraintState ensureCollection(EnsureObjectConstraint constraint) {
    return ensure(constraint,
                  CollectionClientResource.class,
                  Collection.class,
                  collection -> r -> r.createCollection(collection, true),
                  id -> r -> r.getCollection(id));
  }

  private ConstraintState ensureParser(EnsureObjectConstraint constraint) {
    // An empty instance throws IllegalArgumentException instead of returning ERROR, and a null
    // instance would throw NullPointerException on isEmpty.
    if (!constraint.getInstance().isEmpty()) {
      // This conversion runs outside the try, so a failure to map the instance onto ParserConfig
      // propagates as Jackson's IllegalArgumentException rather than becoming ERROR.
      ParserConfig object = objectMapper.convertValue(constraint.getInstance(), ParserConfig.class);

      ParserClient parserClient = externalIntegrationComponent.getClient(ParserClient.class);
      try {
        parserClient.createParser(object);
        return ConstraintState.SATISFIED;
      } catch (ServiceException se) {
        // A CONFLICT means the parser already exists; the existing parser is not compared with the
        // requested instance.
        if (Response.Status.CONFLICT == se.getStatus()) return ConstraintState.SATISFIED;
        return ConstraintState.ERROR;
      } catch (Exception ex) {
        return ConstraintState.ERROR;
      }
    }

    throw new IllegalArgumentException("ParserConfig EnsureObjectConstraint has to have instance " + constraint);
  }

  /**
   * Follows the parser pattern: instance required, conversion outside the try, CONFLICT counted as
   * SATISFIED.
   */
  private ConstraintState ensureIndexPipeline(EnsureObjectConstraint constraint) {
    if (!constraint.getInstance().isEmpty()) {
      IndexPipelineDefinition object = objectMapper.convertValue(constraint.getInstance(), IndexPipelineDefinition.class);

      IndexPipelineClient indexPipelineClient = externalIntegrationComponent.getClient(IndexPipelineClient.class);
      try {
        indexPipelineClient.createPipeline(object);
        return ConstraintState.SATISFIED;
      } catch (ServiceException se) {
        if (Response.Status.CONFLICT == se.getStatus()) return ConstraintState.SATISFIED;
        return ConstraintState.ERROR;
      } catch (Exception ex) {
        return ConstraintState.ERROR;
      }
    }

    throw new IllegalArgumentException("IndexPipeline EnsureObjectConstraint has to have instance " + constraint);
  }

  /**
   * Follows the parser pattern, for index profiles.
   */
  private ConstraintState ensureIndexProfile(EnsureObjectConstraint constraint) {
    if (!constraint.getInstance().isEmpty()) {
      IndexProfile object = objectMapper.convertValue(constraint.getInstance(), IndexProfile.class);

      IndexProfileClient indexProfileClient = externalIntegrationComponent.getClient(IndexProfileClient.class);
      try {
        indexProfileClient.createProfile(object);
        return ConstraintState.SATISFIED;
      } catch (ServiceException se) {
        if (Response.Status.CONFLICT == se.getStatus()) return ConstraintState.SATISFIED;
        return ConstraintState.ERROR;
      } catch (Exception ex) {
        return ConstraintState.ERROR;
      }
    }

    throw new IllegalArgumentException("IndexProfile EnsureObjectConstraint has to have instance " + constraint);
  }

  /**
   * Follows the parser pattern, for query pipelines.
   */
  private ConstraintState ensureQueryPipeline(EnsureObjectConstraint constraint) {
    if (!constraint.getInstance().isEmpty()) {
      QueryPipelineDefinition object = objectMapper.convertValue(constraint.getInstance(), QueryPipelineDefinition.class);

      QueryPipelineClient queryPipelineClient = externalIntegrationComponent.getClient(QueryPipelineClient.class);
      try {
        queryPipelineClient.createPipeline(object);
        return ConstraintState.SATISFIED;
      } catch (ServiceException se) {
        if (Response.Status.CONFLICT == se.getStatus()) return ConstraintState.SATISFIED;
        return ConstraintState.ERROR;
      } catch (Exception ex) {
        return ConstraintState.ERROR;
      }
    }

    throw new IllegalArgumentException("QueryPipeline EnsureObjectConstraint has to have instance " + constraint);
  }

  /**
   * Follows the parser pattern, for query profiles.
   */
  private ConstraintState ensureQueryProfile(EnsureObjectConstraint constraint) {
    if (!constraint.getInstance().isEmpty()) {
      QueryProfile object = objectMapper.convertValue(constraint.getInstance(), QueryProfile.class);

      QueryProfileClient queryProfileClient = externalIntegrationComponent.getClient(QueryProfileClient.class);
      try {
        queryProfileClient.createProfile(object);
        return ConstraintState.SATISFIED;
      } catch (ServiceException se) {
        if (Response.Status.CONFLICT == se.getStatus()) return ConstraintState.SATISFIED;
        return ConstraintState.ERROR;
      } catch (Exception ex) {
        return ConstraintState.ERROR;
      }
    }

    throw new IllegalArgumentException("QueryProfile EnsureObjectConstraint has to have instance " + constraint);
  }

  /**
   * Creates the Spark job configuration from the instance; the job is not started here.
   */
  private ConstraintState ensureSparkJob(EnsureObjectConstraint constraint) {
    if (!constraint.getInstance().isEmpty()) {
      SparkJobConfig object = objectMapper.convertValue(constraint.getInstance(), SparkJobConfig.class);

      SparkClient sparkClient = externalIntegrationComponent.getClient(SparkClient.class);
      try {
        sparkClient.createJobConfig(object);
        return ConstraintState.SATISFIED;
      } catch (ServiceException se) {
        if (Response.Status.CONFLICT == se.getStatus()) return ConstraintState.SATISFIED;
        return ConstraintState.ERROR;
      } catch (Exception ex) {
        return ConstraintState.ERROR;
      }
    }

    throw new IllegalArgumentException("Spark EnsureObjectConstraint has to have instance " + constraint);
  }

  /**
   * Follows the parser pattern, for experiments.
   */
  private ConstraintState ensureExperiment(EnsureObjectConstraint constraint) {
    if (!constraint.getInstance().isEmpty()) {
      Experiment object = objectMapper.convertValue(constraint.getInstance(), Experiment.class);

      ExperimentClient experimentClient = externalIntegrationComponent.getClient(ExperimentClient.class);
      try {
        experimentClient.createExperiment(object);
        return ConstraintState.SATISFIED;
      } catch (ServiceException se) {
        if (Response.Status.CONFLICT == se.getStatus()) return ConstraintState.SATISFIED;
        return ConstraintState.ERROR;
      } catch (Exception ex) {
        return ConstraintState.ERROR;
      }
    }

    throw new IllegalArgumentException("Experiment EnsureObjectConstraint has to have instance " + constraint);
  }

  /**
   * Follows the parser pattern, for custom rule types.
   */
  private ConstraintState ensureCustomRuleType(EnsureObjectConstraint constraint) {
    if (!constraint.getInstance().isEmpty()) {
      CustomRuleTypeConfig object = objectMapper.convertValue(constraint.getInstance(), CustomRuleTypeConfig.class);

      CustomRuleTypeClient customRuleClient = externalIntegrationComponent.getClient(CustomRuleTypeClient.class);
      try {
        customRuleClient.createCustomRule(object);
        return ConstraintState.SATISFIED;
      } catch (ServiceException se) {
        if (Response.Status.CONFLICT == se.getStatus()) return ConstraintState.SATISFIED;
        return ConstraintState.ERROR;
      } catch (Exception ex) {
        return ConstraintState.ERROR;
      }
    }

    throw new IllegalArgumentException("CustomRuleType EnsureObjectConstraint has to have instance " + constraint);
  }

  /**
   * Unlike the typed-client paths, groups, tasks and appkit apps accept a template or an id only,
   * and they pass the app context and query parameters on create.
   */
  private ConstraintState ensureGroup(EnsureObjectConstraint constraint) {
    return ensure(constraint,
                  ObjectGroupClientResource.class,
                  ObjectGroup.class,
                  group -> r -> r.createEntity(group),
                  id -> r -> r.getEntity(id));
  }

  private ConstraintState ensureTask(EnsureObjectConstraint constraint) {
    return ensure(constraint,
                  TaskClientResource.class,
                  Task.class,
                  task -> r -> r.createEntity(task),
                  id -> r -> r.getEntity(id));
  }

  private ConstraintState ensureAppkitApp(EnsureObjectConstraint constraint) {
    return ensure(constraint,
                  AppkitClientResource.class,
                  AppkitApp.class,
                  appkitApp -> r -> r.createEntity(appkitApp),
                  id -> r -> r.getEntity(id));
  }

  /**
   * Builds the object to create from one of three sources, in order of precedence: a non-empty
   * instance, a copied template, or a bare object holding only the target id. It then posts the
   * object with the constraint's query parameters and optional app context, and maps the response
   * with ensureResponseToState.
   */
  private <R, T> ConstraintState ensure(EnsureObjectConstraint constraint,
                                        Class<R> resourceClass,
                                        Class<T> entityClass,
                                        CreateObjectFunction<R, T> createObjectFunction,
                                        GetObjectFunction<R, T> getObjectFunction) {
    T object = null;
    // The instance takes precedence, so a template is ignored whenever an instance is also given.
    if(!constraint.getInstance().isEmpty()) {
      object = objectMapper.convertValue(constraint.getInstance(), entityClass);
    } else if(constraint.getTemplate() != null) {
      // if a template is passed, we need to get the template entity and use it as the basis for creating the new object
      FusionResource templateResource = constraint.getTemplate();

      // The template is used only when its type matches the target type. If the types differ,
      // the constraint is reported as ERROR.
      if(templateResource.getType().equals(constraint.getTargetResource().getType())) {
        // get the template object
        FusionValueResponse<T> resp = fusionClientProvider.get()
            .target(resourceClass)
            .get(getObjectFunction.apply(templateResource.getId()));

        // Any failure fetching the template, including 404, gives ERROR rather than falling back
        // to the id-only object.
        if(!resp.isSuccessful()) {
          // fail if we didn't find the template, or got an error back
          return ConstraintState.ERROR;
        }

        // copy the template object, and change the ID
        Map<String, Object> objectAsMap = objectMapper.convertValue(resp.get(), new TypeReference<Map<String, Object>>() {});
        // Overwrites the copied id; for example, template "base" with target "shop" creates a copy
        // of base whose id is "shop". Other fields, including any links, are copied unchanged.
        objectAsMap.put("id", constraint.getTargetResource().getId());

        // Converting the map back to the entity class reapplies the model's own field mapping to
        // the modified copy.
        object = objectMapper.convertValue(objectAsMap, entityClass);
      } else {
        // A template of a different type than the target is not used; the constraint fails with
        // ERROR.
        return ConstraintState.ERROR;
      }
    } else {
      // otherwise, create the object with just the id set
      object = objectMapper.convertValue(Collections.singletonMap("id", constraint.getTargetResource().getId()), entityClass);
    }

    // A fresh target is taken so that query parameters added below apply only to this create
    // request.
    FusionTarget<R> target = fusionClientProvider.get().target(resourceClass);
    // Each constraint query parameter is added as given, including any repeats.
    constraint.getQueryParams().forEach(qp -> target.queryParam(qp.getParam(), qp.getValue()));
    if(constraint.getAppResource()!= null) {
      // The app's simple name is sent as the context parameter, which is what lets the created
      // object be linked to the app checked in getState.
      target.queryParam("context", constraint.getAppResource().getSimpleName());
    }
    FusionValueResponse<T> resp = target.get(createObjectFunction.apply(object));

    // Unlike the typed-client paths, exceptions thrown by the client call here are not caught.
    return ensureResponseToState(resp);
  }

  /**
   * CONFLICT counts as SATISFIED because the object already exists; any other non-success status
   * is ERROR.
   */
  private ConstraintState ensureResponseToState(FusionValueResponse<?> response) {
    if (response.isSuccessful()) {
      return ConstraintState.SATISFIED;
    } else if (response.getStatus().equals(Response.Status.CONFLICT)) {
      return ConstraintState.SATISFIED;
    } else {
      return ConstraintState.ERROR;
    }
  }

  /**
   * Curried so that ensure can reuse the same lookup shape for a template id, producing a callable
   * that FusionTarget.get runs against the resource.
   */
  @FunctionalInterface
  interface GetObjectFunction<R, T> {
    FusionTarget.RequestCallable<R, T> apply(String id);
  }

  /**
   * Takes the object built in ensure and produces the create callable; the resource class R
   * decides which create endpoint is used.
   */
  @FunctionalInterface
  interface CreateObjectFunction<R, T> {
    FusionTarget.RequestCallable<R, T> apply(T object);
  }

}
