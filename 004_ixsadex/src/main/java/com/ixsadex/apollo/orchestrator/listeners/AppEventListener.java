/*
 * Turns app create and delete events into registered constraints, and keeps one Pulsar namespace,
 * "<tenant>/<appId>", for each app. On CREATE it first unregisters any delete constraints left for
 * the app's objects and creates the namespace. Unless relatedObjects is "false", it then registers
 * constraints that ensure the main collection and link the app to the shared group. Unless
 * basicFusionApp is "true", it also registers the user_prefs, job_reports, query_rewrite and
 * staging collections, their links, and three publish constraints. On DELETE it unregisters those
 * constraints by name, deletes the namespace, and registers one non-existence constraint for each
 * object the app links to, optionally narrowed by relatedObjectIds. Both namespace calls share a
 * Pulsar admin client that is built lazily.
 */
package com.ixsadex.apollo.orchestrator.listeners;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.client.FusionClient;
import com.ixsadex.apollo.client.resources.LinkClientResource;
import com.ixsadex.apollo.client.response.FusionValueResponse;
import com.ixsadex.apollo.common.models.Collection;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.links.Link;
import com.ixsadex.apollo.links.LinkType;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.orchestrator.CrudEvent;
import com.ixsadex.apollo.orchestrator.constraints.Constraint.QueryParam;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintNamer;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintNamer.ConstraintName;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintRegistry;
import com.ixsadex.apollo.orchestrator.constraints.EnsureLinkConstraint;
import com.ixsadex.apollo.orchestrator.constraints.EnsureObjectConstraint;
import com.ixsadex.apollo.orchestrator.constraints.ObjectNonExistenceConstraint;
import com.ixsadex.apollo.orchestrator.constraints.PublishConstraint;
import com.ixsadex.apollo.orchestrator.solvers.PublishConstraintSolver;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.apache.pulsar.client.admin.PulsarAdmin;
import org.apache.pulsar.client.admin.PulsarAdminException;
import org.apache.pulsar.client.api.PulsarClientException;
import org.apache.pulsar.common.policies.data.TenantInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppEventListener implements ConstraintRegisteringEventListener {

    private static final Logger LOG = LoggerFactory.getLogger(AppEventListener.class);

    /**
     * Each name below is made per resource with of(...), so constraints for different apps do not
     * collide, and the DELETE branch can unregister them by the same names.
     */
    private static final ConstraintNamer CREATE_NAMER = ConstraintNamer.newNamer(AppEventListener.class, "create-app");
    public static final ConstraintName CREATE_COLLECTION_CONSTRAINT_NAME = CREATE_NAMER.get("create-collection");
    private static final ConstraintName PUBLISH_TO_INDEXING = CREATE_NAMER.get("publish-to-indexing");
    private static final ConstraintName PUBLISH_TO_QUERY = CREATE_NAMER.get("publish-to-query");
    private static final ConstraintName PUBLISH_TO_SPARK = CREATE_NAMER.get("publish-to-spark");
    private static final ConstraintName CREATE_QUERY_REWRITE_COLLECTION_CONSTRAINT_NAME = CREATE_NAMER.get("create-query-rewrite-collection");
    private static final ConstraintName CREATE_QUERY_REWRITE_STAGING_COLLECTION_CONSTRAINT_NAME = CREATE_NAMER.get("create-query-rewrite-staging-collection");
    private static final ConstraintName CREATE_SOCIAL_COLLECTION_CONSTRAINT_NAME = CREATE_NAMER.get("create-social-collection");
    private static final ConstraintName CREATE_JOB_REPORTS_COLLECTION_CONSTRAINT_NAME = CREATE_NAMER.get("create-job-reports");
    private static final ConstraintName LINK_QUERY_REWRITE_COLLECTION = CREATE_NAMER.get("link-query-rewrite-collection");
    private static final ConstraintName LINK_JOB_REPORTS_COLLECTION = CREATE_NAMER.get("link-job-reports-collection");
    private static final ConstraintName LINK_QUERY_REWRITE_STAGING_COLLECTION = CREATE_NAMER.get("link-query-rewrite-staging-collection");
    private static final ConstraintName LINK_SOCIAL_COLLECTION = CREATE_NAMER.get("link-social-collection");
    
    /**
     * Name of the constraint linking an app to SHARED_GROUP; linkSharedGroup registers it and
     * DELETE unregisters it.
     */
    public static final ConstraintName LINK_SHARE_GROUP_CONSTRAINT_NAME = CREATE_NAMER.get("link-shared-group");
    /**
     * Every created app is linked to this group with RelatesTo, and the DELETE branch filters it
     * out so the shared group is never deleted with an app.
     */
    private static final FusionResource SHARED_GROUP = FusionResource.group("_shared");

    /**
     * The DELETE branch names the constraint that removes one object of the app "delete-<type>:<id>"
     * under this namer; the CREATE branch unregisters those of the objects it creates by the same
     * names.
     */
    private static final ConstraintNamer DELETE_NAMER = ConstraintNamer.newNamer(AppEventListener.class, "delete-app");
    
    /**
     * Used both as a collection-name suffix and as the asynchronous group id passed to register
     * for the publish constraints and the rewrite collections.
     */
    private static final String QUERY_REWRITE = "query_rewrite";
    private static final String PULSAR_ADMIN_URL = "pulsar.admin-url";
    private static final String PULSAR_TENANT_NAME = "pulsar.tenant-name";
    public static final Pattern PULSAR_NAMESPACE_PATTERN = Pattern.compile("^[-=:.\\w]");
    /**
     * Event parameter names: defaultFeatures is forced to "false" for basic apps, relatedObjects
     * gates creation and deletion, and basicFusionApp selects the reduced create branch.
     */
    public static final String DEFAULT_FEATURES = "defaultFeatures";
    public static final String RELATED_OBJECTS = "relatedObjects";
    public static final String BASIC_FUSION_APP = "basicFusionApp";

    private final ObjectMapper objectMapper;
    private final FusionClient fusionClient;
    private final ConfigurationComponent configurationComponent;
    /**
     * Not final, because initializePulsarAdmin may leave it null when the builder fails. The
     * namespace calls then try to build it again, and skip the namespace while it stays null.
     */
    private PulsarAdmin pulsarAdmin;

    /**
     * Builds the admin client eagerly; a PulsarClientException is logged and not thrown, so
     * construction goes on with a null client that later calls try to build again.
     */
    @Inject
    AppEventListener(
            ObjectMapper objectMapper, FusionClient fusionClient, ConfigurationComponent configurationComponent) {
        this.objectMapper = objectMapper;
        this.fusionClient = fusionClient;
        this.configurationComponent = configurationComponent;
        this.initializePulsarAdmin();
    }

    @Override
    public void handleEvent(CrudEvent crudEvent, ConstraintRegistry constraintRegistry) {

        // Only APP resources are handled, and the switch has no default, so any action other than
        // CREATE or DELETE does nothing.
        if (crudEvent.getResource().getType().equals(FusionResourceType.APP)) {
            FusionResource app = crudEvent.getResource();
            switch (crudEvent.getAction()) {
                case CREATE:
                    constraintRegistry.unregister(deleteConstraintName(app, FusionResource.collection(app.getId())));
                    constraintRegistry.unregister(deleteConstraintName(app, FusionResource.parser(app.getId())));
                    constraintRegistry.unregister(deleteConstraintName(app, FusionResource.collection(app.getId() + "_" + QUERY_REWRITE)));
                    constraintRegistry.unregister(deleteConstraintName(app, FusionResource.collection(app.getId() + "_" + Collection.CollectionType.USER_PREFS.name().toLowerCase())));
                    constraintRegistry.unregister(deleteConstraintName(app, FusionResource.collection(app.getId() + "_" + QUERY_REWRITE + "_staging")));
                    constraintRegistry.unregister(deleteConstraintName(app, FusionResource.collection(app.getId() + "_" + Collection.CollectionType.JOB_REPORTS.name().toLowerCase())));
                    // the services' defaults that the publish constraints make again, named by the app
                    constraintRegistry.unregister(deleteConstraintName(app, FusionResource.create(FusionResourceType.INDEX_PIPELINE, app.getId())));
                    constraintRegistry.unregister(deleteConstraintName(app, FusionResource.create(FusionResourceType.QUERY_PIPELINE, app.getId())));
                    constraintRegistry.unregister(deleteConstraintName(app, FusionResource.create(FusionResourceType.SPARK_JOB, app.getId())));
                    
                    // The namespace is created before the relatedObjects check, so it exists even
                    // when no related objects are requested.
                    this.createPulsarNamespace(app.getId());

                    // The objects have not been created, so we need to create them
                    // relatedObjects indicates whether or not the related objects are created.
                    // Yes, the default is to create the related objects.
                    if ("false".equalsIgnoreCase(crudEvent.getParams().getFirst(RELATED_OBJECTS))) {
                        break;
                    }

                    // add appends "true" to the parameter's values, so the copy made by
                    // getConstraintParams below carries it into every constraint. A value that was
                    // already present stays first for getFirst.
                    crudEvent.getParams().add(RELATED_OBJECTS, "true");

                    // Create objects
                    FusionResource.parser(app.getId());
                    // The main collection takes exactly the app id as its id.
                    FusionResource collection = FusionResource.collection(app.getId());

                    // putSingle replaces any defaultFeatures values with "false" before the
                    // parameters are copied, so this order is what carries the flag into the two
                    // constraints. A basic app gets only the main collection and the shared-group
                    // link.
                    if("true".equalsIgnoreCase(crudEvent.getParams().getFirst(BASIC_FUSION_APP))) {
                        crudEvent.getParams().putSingle(DEFAULT_FEATURES, "false");
                        List<QueryParam> constraintParams = getConstraintParams(crudEvent);

                        createAppCollection(constraintRegistry, collection, app, constraintParams);
                        linkSharedGroup(constraintRegistry, app, constraintParams);
                    }
                    else {
                        // Create any other collections and constraints related to the App
                        List<QueryParam> constraintParams = getConstraintParams(crudEvent);
                        
                        // The parameters are copied once, and the same list is shared by every
                        // constraint in this branch.
                        createAppCollection(constraintRegistry, collection, app, constraintParams);
                        
                        // Publish to the indexing service any documents added to the main app collection.
                        constraintRegistry.register(new PublishConstraint(PUBLISH_TO_INDEXING.of(app), 
                                constraintParams, PublishConstraintSolver.Service.INDEXING, app), QUERY_REWRITE);

                        linkSharedGroup(constraintRegistry, app, constraintParams);
                        
                        // Creates the Social collection.
                        createAppScopedCollection(constraintRegistry,
                                                  app, 
                                                  collection, 
                                                  CREATE_SOCIAL_COLLECTION_CONSTRAINT_NAME, 
                                                  LINK_SOCIAL_COLLECTION,
                                                  constraintParams, 
                                                  Collection.CollectionType.USER_PREFS.name().toLowerCase(),
                                                  Collection.CollectionType.USER_PREFS, 
                                                  "solr/conf/user_prefs.zip",
                                                  Collection.CollectionType.USER_PREFS.name().toLowerCase());

                        // Creates the Job Reports collection.
                        createAppScopedCollection(constraintRegistry, app, collection, 
                                                  CREATE_JOB_REPORTS_COLLECTION_CONSTRAINT_NAME, 
                                                  LINK_JOB_REPORTS_COLLECTION,
                                                  constraintParams, 
                                                  Collection.CollectionType.JOB_REPORTS.name().toLowerCase(), 
                                                  Collection.CollectionType.JOB_REPORTS, 
                                                  null, 
                                                  Collection.CollectionType.JOB_REPORTS.name().toLowerCase());

                        // Publish to the query service any documents added to main app collection
                        constraintRegistry.register(new PublishConstraint(PUBLISH_TO_QUERY.of(app), constraintParams, 
                                PublishConstraintSolver.Service.QUERY, app), QUERY_REWRITE);
                        
                        // Creates a query_rewrite collection.
                        createAppScopedCollection(constraintRegistry, app, 
                                                  collection, 
                                                  CREATE_QUERY_REWRITE_COLLECTION_CONSTRAINT_NAME, 
                                                  LINK_QUERY_REWRITE_COLLECTION,
                                                  constraintParams, 
                                                  QUERY_REWRITE,
                                                  Collection.CollectionType.QUERY_REWRITE,
                                                  "solr/conf/query_rewrite.zip",
                                                  QUERY_REWRITE);

                        // Creates a staging query_rewrite collection.
                        createAppScopedCollection(constraintRegistry, app, 
                                                  collection, 
                                                  CREATE_QUERY_REWRITE_STAGING_COLLECTION_CONSTRAINT_NAME, 
                                                  LINK_QUERY_REWRITE_STAGING_COLLECTION,
                                                  constraintParams, 
                                                  QUERY_REWRITE + "_staging",
                                                  Collection.CollectionType.QUERY_REWRITE,
                                                  "solr/conf/query_rewrite.zip",
                                                  QUERY_REWRITE);
                        
                        // Send notification whenever spark job commits the query_rewrite collection.
                        constraintRegistry.register(new PublishConstraint(PUBLISH_TO_SPARK.of(app), 
                                constraintParams, 
                                PublishConstraintSolver.Service.SPARK, app), QUERY_REWRITE);
                        
                    }
                    // Exits the switch so that CREATE does not fall into DELETE.
                    break;
                // The DELETE branch unregisters the create, link and publish constraints by their
                // per-app names so that they cannot recreate objects of an app being deleted.
                case DELETE:
                    // get rid of the constraint to create the apps if app is deleted
                    constraintRegistry.unregister(CREATE_COLLECTION_CONSTRAINT_NAME.of(app));
                    constraintRegistry.unregister(CREATE_QUERY_REWRITE_COLLECTION_CONSTRAINT_NAME.of(app));
                    constraintRegistry.unregister(LINK_QUERY_REWRITE_COLLECTION.of(app));
                    constraintRegistry.unregister(CREATE_SOCIAL_COLLECTION_CONSTRAINT_NAME.of(app));
                    constraintRegistry.unregister(LINK_SOCIAL_COLLECTION.of(app));
                    constraintRegistry.unregister(CREATE_QUERY_REWRITE_STAGING_COLLECTION_CONSTRAINT_NAME.of(app));
                    constraintRegistry.unregister(LINK_QUERY_REWRITE_STAGING_COLLECTION.of(app));
                    constraintRegistry.unregister(LINK_SHARE_GROUP_CONSTRAINT_NAME.of(app));
                    
                    constraintRegistry.unregister(CREATE_JOB_REPORTS_COLLECTION_CONSTRAINT_NAME.of(app));
                    constraintRegistry.unregister(LINK_JOB_REPORTS_COLLECTION.of(app));
                    
                    // Removes the three publish constraints so no further publishing is requested
                    // for a deleted app.
                    constraintRegistry.unregister(PUBLISH_TO_INDEXING.of(app));
                    constraintRegistry.unregister(PUBLISH_TO_QUERY.of(app));
                    constraintRegistry.unregister(PUBLISH_TO_SPARK.of(app));

                    // The namespace is deleted before the relatedObjects check, so it goes even
                    // when related objects are kept.
                    this.deletePulsarNamespace(app.getId());

                    // relatedObjects indicates whether or not related objects should be deleted.
                    // Yes, the default is to delete the related objects.
                    if("false".equalsIgnoreCase(crudEvent.getParams().getFirst(RELATED_OBJECTS))) {
                        break;
                    }
                    // Whatever this App is related to, lets delete that
                    List<String> relatedObjectIdsParamValue = crudEvent.getParams().get("relatedObjectIds");
                    FusionValueResponse<java.util.Collection<Link>> resp =
                            fusionClient.target(LinkClientResource.class).get(r -> r.getDirectedLinks(app.getSimpleName(), true, true, false));
                    // If the link lookup fails, no delete constraint is registered and only a
                    // warning is logged.
                    if (resp.isSuccessful()) {
                        // For safety, don't delete App itself, nor the shared group that every app links to
                        // We are relying on other delete events to handle deleting the links back to apps
                        Set<FusionResource> resourcesToDelete = resp.get().stream()
                                .map(Link::getObject)
                                .filter(resource -> !resource.equals(app) && !resource.equals(SHARED_GROUP))
                                .collect(Collectors.toSet());

                        // If related objects were included in the delete request, use them to set the resources to delete
                        if(relatedObjectIdsParamValue != null) {
                            // Each value may hold comma-separated ids. For example, the values "a,
                            // b" and "" give the trimmed ids "a" and "b", and blank entries are
                            // dropped before parsing.
                            Set<FusionResource> relatedObjectResources = relatedObjectIdsParamValue.stream()
                                    .flatMap(value -> Stream.of(value.split(",")))
                                    .map(String::trim)
                                    .filter(((Predicate<String>)String::isEmpty).negate())
                                    .map(FusionResource::fromString)
                                    .collect(Collectors.toSet());

                            // Keeps the intersection, so a listed id the app does not link to is
                            // ignored. If the parameter is present but yields no ids, nothing is
                            // deleted.
                            resourcesToDelete.retainAll(relatedObjectResources);
                        }

                        // finally lets add all the constraints that will actually do the deletes
                        LOG.info("Adding new delete constraint for {}", resourcesToDelete);
                        // One constraint per resource, named by deleteConstraintName, so a later
                        // CREATE of the same app id can unregister it. Each constraint receives a
                        // copy of every event parameter.
                        resourcesToDelete.forEach(resource -> constraintRegistry.register(new ObjectNonExistenceConstraint(deleteConstraintName(app, resource),
                                EventListenerHelper.copyEventParamsToQueryParams(crudEvent.getParams(), key -> true),
                                resource)));
                    } else {
                        LOG.warn("Could not determine which objects should be deleted with App " + app.getSimpleName(), resp.getError());
                    }
                    break;
            }
        }
    }

    /**
     * Builds "delete-" plus the resource's simple name under DELETE_NAMER and applies it to the
     * app, so the same app and resource pair always yields the same name in both branches.
     */
    private static String deleteConstraintName(FusionResource app, FusionResource resource) {
        return DELETE_NAMER.get("delete-" + resource.getSimpleName()).of(app);
    }

    /**
     * The predicate accepts every key, so each event parameter is copied into the query
     * parameters.
     */
    private List<QueryParam> getConstraintParams(CrudEvent crudEvent) {
        // Copy all params (key/values) from the CrudEvent
        return EventListenerHelper.copyEventParamsToQueryParams(crudEvent.getParams(), key -> true);
    }

    /**
     * Registers, under the async group "main_collection", a constraint ensuring the main
     * collection. Its body is a Collection holding only the id, converted by Jackson into a map.
     */
    private void createAppCollection(ConstraintRegistry constraintRegistry, FusionResource collection, FusionResource app, List<QueryParam> constraintParams) {

        // create the collection itself
        Collection collectionObject = new Collection(collection.getId());

        Map<String, Object> collectionAsMap = objectMapper.convertValue(collectionObject, new TypeReference<Map<String, Object>>() {
        });
        constraintRegistry.register(new EnsureObjectConstraint(CREATE_COLLECTION_CONSTRAINT_NAME.of(app), constraintParams, collection, app, collectionAsMap, null), "main_collection");
    }

    /**
     * Registered without an async group id, unlike the collection constraints.
     */
    private void linkSharedGroup(ConstraintRegistry constraintRegistry, FusionResource app, List<QueryParam> constraintParams) {
        // create a link between the app and share group
        constraintRegistry.register(new EnsureLinkConstraint(
                LINK_SHARE_GROUP_CONSTRAINT_NAME.of(app),
                constraintParams,
                Link.create(app, SHARED_GROUP, LinkType.RelatesTo)));
    }

    /**
     * Builds the collection id as the primary id, "_" and the suffix; for example "shop" and
     * "job_reports" give "shop_job_reports". The collection has one shard, one replica, and the
     * primary collection as its related collection. The ensure constraint gets fixed parameters,
     * relatedObjects=false and defaultFeatures=false, rather than the event's. The DependsOn link
     * from the primary collection uses the event parameters. Both constraints share asynchGroupId,
     * and the callers in this file ignore the returned resource.
     */
    protected FusionResource createAppScopedCollection(ConstraintRegistry constraintRegistry,
                                                         FusionResource app, 
                                                         FusionResource primaryAppCollection, 
                                                         ConstraintName createConstraintName,
                                                         ConstraintName linkConstraintName,
                                                         List<QueryParam> constraintParams, 
                                                         String suffix, 
                                                         Collection.CollectionType collectionType,
                                                         String configTemplatePath,
                                                         String asynchGroupId) {

        Collection coll = new Collection(primaryAppCollection.getId() + "_" + suffix);
        coll.type = collectionType;
        coll.solrParams.numShards = 1;
        coll.solrParams.replicationFactor = 1;
        
        // The job reports collection passes null here, so its solr parameters carry no
        // configTemplate.
        if(configTemplatePath != null) {
            coll.solrParams.addAdditionalProperty("configTemplate", configTemplatePath);
        }

        coll.setRelatedCollectionId(primaryAppCollection.getId());

        FusionResource collRes = FusionResource.collection(coll.getId());

        // The constraint name is made per app, while the link name on the next statement is made
        // per primary collection.
        constraintRegistry.register(new EnsureObjectConstraint(createConstraintName.of(app),
                                                                        Arrays.asList(new QueryParam(RELATED_OBJECTS, "false"),
                                                                                      new QueryParam(DEFAULT_FEATURES, "false")),
                                                                        collRes,
                                                                        app,
                                                                        objectMapper.convertValue(coll, new TypeReference<Map<String, Object>>() {
                                                                        }), null), asynchGroupId);

        // create link from the primary app collection to coll
        constraintRegistry.register(new EnsureLinkConstraint(linkConstraintName.of(primaryAppCollection), constraintParams, Link.create(primaryAppCollection, collRes, LinkType.DependsOn)), asynchGroupId);
                                                                    
        return collRes;
    }
    
    /**
     * Creates the Pulsar namespace for the app, creating the configured tenant first if it doesn't already exist.
     * @param appName App whose namespace is created.
     */
    protected void createPulsarNamespace(String appName) {

        // With the default tenant, an app "shop" gets the namespace "fusion/shop".
        String tenant = configurationComponent.getConfiguration().getString(PULSAR_TENANT_NAME, "fusion");
        String namespace = getNamespace(tenant, appName);

        // Without an admin client (its build failed, and is logged) there is no namespace to create.
        initializePulsarAdmin();
        // Either the constructor's build or the retry above has failed, and both failures are
        // logged.
        if (pulsarAdmin == null) {
            return;
        }
        try {
            // The tenant is created only when absent. It has no admin roles and is allowed on
            // every cluster the admin reports.
            List<String> tenants = pulsarAdmin.tenants().getTenants();
            if (!tenants.contains(tenant)) {
                LOG.info("Created pulsar tenant '{}'", tenant);
                pulsarAdmin.tenants().createTenant(tenant, TenantInfo.builder().adminRoles(Collections.emptySet()).allowedClusters(new HashSet<>(pulsarAdmin.clusters().getClusters())).build());
            }

            // The existence check lets repeated CREATE events for the same app skip an existing
            // namespace.
            List<String> namespaces = pulsarAdmin.namespaces().getNamespaces(tenant);
            if (!namespaces.contains(namespace)) {
                pulsarAdmin.namespaces().createNamespace(namespace);
                LOG.info("Created pulsar namespace '{}'", namespace);
            }
        } catch (PulsarAdminException e) {
            // Admin errors are logged and not rethrown, so the constraint registration that
            // follows in handleEvent still runs.
            LOG.error("Exception creating namespace '" + namespace + "'", e);
        }
    }

    /**
     * Initializes the PulsarAdmin if it doesn't already exist.
     */
    protected void initializePulsarAdmin() {
        // The client is built only while the field is null, so later calls reuse it and a failed
        // build is tried again on the next call.
        if (pulsarAdmin == null) {
            String adminServiceUrl = configurationComponent.getConfiguration().getString(PULSAR_ADMIN_URL, "http://localhost:8080");
            try {
                pulsarAdmin = PulsarAdmin.builder().serviceHttpUrl(adminServiceUrl).build();
            } catch (PulsarClientException pce) {
                LOG.error("Cannot initialize Pulsar Admin", pce);
            }
        }
    }

    /**
     * Deletes the Pulsar namespace of an app.
     * @param appName App whose namespace is deleted
     */
    protected void deletePulsarNamespace(String appName) {

        String tenant = configurationComponent.getConfiguration().getString(PULSAR_TENANT_NAME, "fusion");
        String namespace = getNamespace(tenant, appName);

        initializePulsarAdmin();
        if (pulsarAdmin == null) {
            return;
        }
        try {
            // A PulsarAdminException from the delete is logged only, and handleEvent goes on to
            // the related-object deletion.
            pulsarAdmin.namespaces().deleteNamespace(namespace);
            LOG.info("Deleted namespace {}", namespace);
        } catch (PulsarAdminException e) {
            LOG.error("Error deleting namespace '" + appName + "'", e);
        }
    }

    /**
     * Joins tenant and app with a slash, e.g. "fusion" and "shop" give "fusion/shop".
     */
    protected String getNamespace(String tenant, String appName) {
        return String.format("%s/%s", tenant, appName);
    }
}
