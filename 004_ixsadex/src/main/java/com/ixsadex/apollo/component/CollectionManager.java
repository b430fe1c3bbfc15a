/*
 * Keeps collection records in a versioned store and the Solr collections behind them in step.
 * Create and update requests are built as UpdateBuilder pipelines. Each pipeline pairs a
 * store-writing function with PreUpdate steps that check the ID and make sure the Solr collection
 * exists. When a Solr collection is created, it gets shard, replica and auto-scaling defaults and
 * a set of default schema fields. System collections are laid out from layered configuration
 * before creation, and then their features are enabled one at a time. Deletion removes the stored
 * record first and then, if asked, the Solr collection and its time partitions.
 */
package com.ixsadex.apollo.component;

import com.google.inject.Singleton;
import com.ixsadex.apollo.call.CallFactory;
import com.ixsadex.apollo.common.error.CollectionErrors;
import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.ErrorType;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.common.models.CallParams;
import com.ixsadex.apollo.common.models.Collection;
import com.ixsadex.apollo.common.models.Feature;
import com.ixsadex.apollo.common.models.FeatureSpec;
import com.ixsadex.apollo.common.models.SearchCluster;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.component.crud.DeleteBuilder;
import com.ixsadex.apollo.component.crud.InContextUpdateStrategy;
import com.ixsadex.apollo.component.crud.ListBuilder;
import com.ixsadex.apollo.component.crud.ReadBuilder;
import com.ixsadex.apollo.component.crud.UpdateBuilder;
import com.ixsadex.apollo.component.crud.UpdateFunction;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.partitioning.PartitionByTimeAssignmentStrategy;
import com.ixsadex.apollo.pipeline.schema.StringPatterns;
import com.ixsadex.apollo.rest.QueryParamsUriInfo;
import com.ixsadex.apollo.security.AuthorizationContext;
import com.ixsadex.apollo.security.AuthorizationContextThreadLocal;
import com.ixsadex.apollo.solr.client.SolrAPIException;
import com.ixsadex.apollo.solr.client.SolrClient;
import com.ixsadex.apollo.solr.client.SolrCloudClient;
import com.ixsadex.apollo.solr.client.models.SolrCopyField;
import com.ixsadex.apollo.solr.client.models.SolrDynamicField;
import com.ixsadex.apollo.solr.client.models.SolrField;
import com.ixsadex.apollo.store.ItemReadStore;
import com.ixsadex.apollo.store.ItemStoreException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.MapConfiguration;
import org.apache.solr.client.solrj.cloud.autoscaling.AutoScalingConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A single shared instance; all fields are assigned only in the injected constructor, so
 * per-request state lives in the stores, the Solr clients and the thread-local authorization
 * context.
 */
@Singleton
public class CollectionManager {
  private final static Logger LOG = LoggerFactory.getLogger(CollectionManager.class);

  private final CollectionStore collectionStore;
  private final SearchClusterComponent searchClusterComponent;
  private final ConfigurationComponent config;
  private final FeatureStore featureStore;
  private final CallFactory callFactory;

  private InterProcessLockFactory lockFactory;

  private final LinkManager linkManager;

  @Inject
  public CollectionManager(CollectionStore collectionStore,
                           SearchClusterComponent searchClusterComponent,
                           FeatureStore featureStore,
                           CallFactory callFactory,
                           ConfigurationComponent config,
                           InterProcessLockFactory lockFactory,
                           LinkManager linkManager) {
    this.collectionStore = collectionStore;
    this.searchClusterComponent = searchClusterComponent;
    this.featureStore = featureStore;
    this.callFactory = callFactory;
    this.config = config;
    this.lockFactory = lockFactory;
    this.linkManager = linkManager;
  }

  /**
   * Returns whatever the store holds, with no filtering or ordering applied here.
   */
  public List<Collection> getCollections() {
    return collectionStore.getItems();
  }

  /**
   * Returns the store's item-and-version wrapper as is; a missing collection comes back as an
   * absent wrapper rather than an exception.
   */
  public ItemReadStore.ItemAndVersion<Collection> getCollection(String collectionId) {
    return collectionStore.getItem(collectionId);
  }

  @Deprecated
  public ItemReadStore.ItemAndVersion<Collection> createCollection(Collection collection) throws RESTError {
    return createCollection(collection, false);
  }

  /**
   * The createDefaultPipelines flag is accepted here, but the create pipeline below never receives
   * it.
   */
  @Deprecated
  public ItemReadStore.ItemAndVersion<Collection> createCollection(Collection collection, boolean createDefaultPipelines) throws RESTError {
    UpdateBuilder<Collection> createBuilder = getCreateBuilder();
    UpdateFunction<Collection> creator = createBuilder.build();
    try {
      // The create function does not read the incoming version; it passes its own -99 to putItem.
      return creator.apply(ItemReadStore.ItemAndVersion.of(collection, -99));
    } catch (ComponentError componentError) {
      // ComponentError from the pipeline is rewrapped so that callers deal only with RESTError.
      throw new RESTError(componentError);
    }
  }

  /**
   * Runs the upsert pipeline with no query parameters; the given version reaches the store only
   * when the item already exists and replaceItem is used.
   */
  public ItemReadStore.ItemAndVersion<Collection> overwriteCollection (String collectionId, int version, Collection collection) throws RESTError {
    UpdateFunction<Collection> updater = getUpdateBuilder(collectionId)
        .build();

    try {
      return updater.apply(ItemReadStore.ItemAndVersion.of(collection, version));
    } catch (ComponentError componentError) {
      throw new RESTError(componentError);
    }
  }

  /**
   * The supplier reads the store again each time it is invoked, so every listing sees current
   * contents.
   */
  public ListBuilder<Collection> getListBuilder() {
    return ListBuilder.newBuilder(() -> collectionStore.getItems().stream());
  }

  public ReadBuilder<Collection> getReadBuilder() {
    // Only the ID of the requested resource is used for the lookup.
    return ReadBuilder.newBuilder(resourceToRead -> collectionStore.getItem(resourceToRead.getId()));
  }

  public UpdateBuilder<Collection> getCreateBuilder() {
    // Main create function: an absent input is rejected, and the collection is written with
    // putItem, whose returned version is paired with the stored object.
    return UpdateBuilder.<Collection>newBuilder(entityAndVersion -> {
      Collection collection = entityAndVersion.orThrow(new ComponentError(
          CollectionErrors.Unknown,
          "Did not get a Collection to create"));

      // The fixed arguments -99 and true go to putItem whatever version the caller supplied.
      int newVersion = collectionStore.putItem(collection.getId(), collection, -99, true);

      // The ID validator is added first; the Solr-provisioning step is added last.
      return ItemReadStore.ItemAndVersion.of(collection, newVersion);
    })
        .addFirst(new IdValidatingUpdateStrategy())
        .addLast((UpdateFunction.PreUpdate<Entity>)(entityAndVersion ->
                                                        entityAndVersion.map((entity, version) -> {
          // The cast is needed because this step is typed on Entity while the builder works on
          // Collection.
          Collection collection = (Collection) entity;
          // Only an unset commitWithin takes the configured default, so a value sent by the client
          // is kept.
          if(collection.commitWithin == null) {
            collection.commitWithin = config.solrCommitWithin;
          }
          // Runs before the record is returned, so a Solr failure raises RESTError out of the
          // pipeline.
          maybeCreateSolrCollection(collection);
          return collection;
        }))
    );
  }

  public UpdateBuilder<Collection> getUpdateBuilder(String collectionId, UriInfo uriInfo) {
    // Upsert: the function first tries to create the item and falls back to replacing it only when
    // it already exists.
    return UpdateBuilder.<Collection>newBuilder(itemAndVersion -> {
      Collection collection = itemAndVersion.orThrow(new ComponentError(
          CollectionErrors.Unknown,
          "Did not get a Collection to create"));

      int newVersion;

      try {
        newVersion = collectionStore.createItem(collection.getId(), collection);
      } catch (ItemStoreException.ItemAlreadyExistsException e) {
        // On the replace path, an in-context update strategy is built from the request's query
        // parameters and the link manager and applied to the incoming item.
        InContextUpdateStrategy<Collection> inContextUpdateStrategy =
            new InContextUpdateStrategy<>(
                uriInfo::getQueryParameters,
                linkManager);
        inContextUpdateStrategy.apply(itemAndVersion);
        // Replaces the item using the version the caller supplied in the item-and-version.
        newVersion = collectionStore.replaceItem(collection.getId(), collection, itemAndVersion.version());
      }

      return ItemReadStore.ItemAndVersion.of(collection, newVersion);
    })
        .addLast(new IdPathCheckUpdateStrategy(collectionId))
        .addLast((UpdateFunction.PreUpdate<Entity>)(entityAndVersion ->
                                                        entityAndVersion.map((entity, version) -> {
          // Unlike the create path, commitWithin is not defaulted here; the step only ensures the
          // Solr collection exists.
          Collection collection = (Collection) entity;
          maybeCreateSolrCollection(collection);
          return collection;
        }))
        );
  }

  /**
   * Uses an empty URI info, so the in-context update strategy sees no query parameters.
   */
  public UpdateBuilder<Collection> getUpdateBuilder(String collectionId) {
    return getUpdateBuilder(collectionId, QueryParamsUriInfo.EMPTY_URI_INFO);
  }

  public DeleteBuilder getDeleteBuilder(boolean deleteFromSolr, boolean purge, boolean deletePipelines) {
    // The flags are captured in the lambda; failures surface as exceptions from deleteCollection,
    // because the function itself returns true whenever it completes.
    return DeleteBuilder.newBuilder((resourceToDelete, version) -> {
      deleteCollection(resourceToDelete.getId(), deleteFromSolr, purge, deletePipelines, version);
      return true;
    });
  }

  public boolean collectionExists(String collectionId) {
    return collectionStore.hasItem(collectionId);
  }

  public ItemReadStore.ItemAndVersion<Collection> createSystemCollection (Collection collection,
                                                Collection.CollectionType collectionType,
                                                String searchClusterConfigPrefix,
                                                String configPrefix,
                                                List<String> features,
                                                boolean createPipelines,
                                                Configuration userConfiguration)
      throws RESTError {
    // Stays absent when the collection already exists, so callers get an absent result and nothing
    // is changed.
    ItemReadStore.ItemAndVersion<Collection> itemAndVersion = ItemReadStore.ItemAndVersion.absent();
    Configuration userConfig;

    // Delimiter parsing is turned off so that a value such as "a,b" stays one string instead of
    // being split into a list by commons-configuration.
    if (userConfiguration == null) {
      userConfig = new MapConfiguration(new HashMap<>());
      ((MapConfiguration) userConfig).setDelimiterParsingDisabled(true);
    } else {
      userConfig = userConfiguration;
    }

    List<String> feat;

    if (features == null) {
      feat = Collections.emptyList();
    } else {
      feat = features;
    }

    // Every step below runs only for a collection the store does not hold yet.
    if (!collectionStore.hasItem(collection.getId())) {
      // The sources are passed in this order: user config, then the per-collection subset, then
      // the default subset, then the whole prefix subset, with "default" as the fallback. For
      // example, prefix "solr" and id "logs" give the subsets "solr.logs", "solr.default" and
      // "solr".
      String searchClusterName = ConfigurationComponent.getPropertyFromConfigurations("clusterName", "default",
          userConfig,
          config.getConfiguration().subset(searchClusterConfigPrefix + "." + collection.getId()),
          config.getConfiguration().subset(searchClusterConfigPrefix + ".default"),
          config.getConfiguration().subset(searchClusterConfigPrefix));
      collection.searchClusterId = searchClusterName;
      collection.type = collectionType;

      // These two IDs ask for the "system" policy and all others for "fusion";
      // applyAutoScalingPolicyParam later drops either name if Solr does not define it.
      if ("system_blobs".equals(collection.id) || "system_jobs_history".equals(collection.id)) {
        collection.solrParams.addAdditionalProperty("policy", "system");
      } else {
        collection.solrParams.addAdditionalProperty("policy", "fusion");
      }

      // The layout sources are user config, then configPrefix plus cluster, configPrefix,
      // configPrefix.default and finally the cluster-name subset, which is a different order from
      // the cluster-name lookup above.
      configureCollectionLayout(collection, searchClusterName, userConfig,
          config.getConfiguration().subset(configPrefix + "." + searchClusterName),
          config.getConfiguration().subset(configPrefix),
          config.getConfiguration().subset(configPrefix + ".default"),
          config.getConfiguration().subset(searchClusterName));

      try {
        // Any creation failure is reported as 500, keeping the original error type and cause.
        itemAndVersion = createCollection(collection, createPipelines);
      } catch (RESTError e) {
        throw new RESTError(Response.Status.INTERNAL_SERVER_ERROR,
            e.getErrorType(),
            "Could not create collection and default pipelines for collection " + collection.getId(),
            e);
      }

      // Each feature costs one store overwrite followed by one callback. The overwrite happens
      // first, so a failing callback leaves that feature stored as enabled, and later features are
      // not processed.
      for (String featureName : feat) {
        FeatureSpec spec = featureStore.getDefaultFeature(featureName);
        Feature feature = spec.newFeature(collection.id);
        feature.enabled = true;
        Collection coll = itemAndVersion.get();
        coll.setFeature(featureName, feature);
        // Each overwrite takes the version returned by the previous write. With two features, the
        // second overwrite uses the version produced by the first.
        itemAndVersion = overwriteCollection(collection.id, itemAndVersion.version(), coll);
        try {
          runCallbackForFeature(spec.callback, feature);
        } catch (RESTError e) {
          throw new RESTError(Response.Status.INTERNAL_SERVER_ERROR,
              e.getErrorType(),
              "Could not run " +  featureName + " feature callback for collection " + collection.getId(),
              e);
        }
      }
    }

    return itemAndVersion;
  }

  public void deleteCollection(String collectionId, boolean deleteFromSolr, boolean purge, boolean deletePipelines, int version) throws RESTError {
    LOG.info("Deleting collection {} with deleteFromSolr? {}, purge? {}, deletePipelines? {}", collectionId, deleteFromSolr, purge, deletePipelines);
    // A missing record gives 404 before anything is flushed or deleted.
    ItemReadStore.ItemAndVersion<Collection> collection = collectionStore.getItem(collectionId);
    if (!collection.isPresent()) {
      LOG.debug("The Collection with id '{}' does not exist", collectionId);
      throw new RESTError(Response.Status.NOT_FOUND, CollectionErrors.NotExists, "The Collection with id '" +
          collectionId + "' does not exist");
    }

    // The time-partition strategy is only looked up when Solr data is to be deleted and the
    // partitionByTime feature is present and enabled; the lookup happens before the flush and the
    // store delete below.
    PartitionByTimeAssignmentStrategy strategy = null;
    if (deleteFromSolr) {
      Optional<Feature> maybeFeature = collection.get().getFeature("partitionByTime");
      if (maybeFeature.isPresent() && maybeFeature.get().enabled) {
        strategy = searchClusterComponent.getDocumentAssignmentStrategy(collectionId);
      }
    }

    // The record is removed from the store before any Solr work. A Solr failure after this point
    // leaves the record gone while the Solr collection may remain.
    searchClusterComponent.flushCollectionId(collection.get().id);
    collectionStore.deleteItem(collection.get().id, version);

    if (deleteFromSolr) {
      try {
        // Solr config sets are removed only when the collection did not name an existing config
        // set.
        boolean deleteConfigs = collection.get().solrParams.collectionConfigName == null;
        SolrClient solrClient =
            searchClusterComponent.getSolrClientForSearchCluster(collection.get().searchClusterId);
        // Standalone Solr is refused with 400 at this point, after the store record has already
        // been deleted.
        if (!(solrClient instanceof SolrCloudClient)) {
          throw new RESTError(Response.Status.BAD_REQUEST,
              CollectionErrors.UnsupportedOperationInNonCloudMode,
              "Deleting collections in standalone Solr server is not supported");
        }

        // The strategy is closed in the finally block even when deleting partitions fails.
        if (strategy != null) {
          try {
            strategy.deleteAllPartitions();
          } finally {
            strategy.close();
          }
          LOG.debug("Deleted all time-partitions for collection {}", collectionId);

          // In the partitioned case, a failure to delete the main Solr collection is only logged
          // at debug level and does not fail the request.
          try {
            ((SolrCloudClient)solrClient).deleteCollection(collection.get().solrParams.name, deleteConfigs);
          } catch (Exception safeToIgnore) {
            LOG.debug("Delete of collection "+collection.get().solrParams.name+" failed due to: "+safeToIgnore);
          }

        } else {
          ((SolrCloudClient)solrClient).deleteCollection(collection.get().solrParams.name, deleteConfigs);
        }

      } catch (RESTError e) {
        // RESTError is rethrown unchanged, so the 400 above is not turned into a 500 by the
        // generic catch.
        throw e;
      } catch (Exception e) {
        throw new RESTError(Response.Status.INTERNAL_SERVER_ERROR,
            Errors.SolrError,
            "Could not delete collection " + collectionId + " from Solr",
            e);
      }
    }


  }

  /**
   * Makes sure a Solr collection backs this record. A named Solr collection that differs from the
   * ID is treated as an import and must already exist. Otherwise the Solr name is set to the ID,
   * and the collection is created only if it is missing.
   */
  private void maybeCreateSolrCollection(Collection collection) throws RESTError {
    boolean needToCreate = false;
    SolrClient solrClient = searchClusterComponent.getSolrClientForSearchCluster(collection.searchClusterId);

    boolean exists;
    // For example, id "products" with Solr name "prod_v2" takes the import path, and a missing
    // "prod_v2" gives 400. With no Solr name, the name becomes "products".
    if (collection.solrParams.name != null && !collection.id.equals(collection.solrParams.name)) {
      try {
        exists = solrClient.collectionExists(collection.solrParams.name);
      } catch (Exception e) {
        String message = "Could not check if collection " + collection.solrParams.name + " exists in Solr";
        throw new RESTError(Response.Status.INTERNAL_SERVER_ERROR, Errors.General, message, e);
      }

      if (! exists) {
        throw new RESTError(Response.Status.BAD_REQUEST, CollectionErrors.NotExists,
            "Import existing Solr collection failed because '" + collection.solrParams.name + "' does not exist!");
      }
    } else {
      collection.solrParams.name = collection.id;
      try {
        exists = solrClient.collectionExists(collection.solrParams.name);
      } catch (Exception e) {
        String message = "Could not check if collection " + collection.solrParams.name + " exists in Solr";
        throw new RESTError(Response.Status.INTERNAL_SERVER_ERROR, Errors.General, message, e);
      }
    }

    // Creation is needed only on the non-import path, so whenever creation happens the Solr name
    // equals the collection ID.
    if (!exists) {
      needToCreate = true;
    }

    SearchCluster sc = searchClusterComponent.getSearchCluster(collection);
    // A missing collection on a non-cloud cluster is refused, because only the cloud client can
    // create collections.
    if (needToCreate && !sc.isCloud()) {
      throw new RESTError(Response.Status.BAD_REQUEST,
          CollectionErrors.UnsupportedOperationInNonCloudMode,
          "Creating collections in standalone Solr server is not supported");
    }

    if (needToCreate) {
      // The policy is settled before the defaults are applied, because
      // setDefaultCollectionCreationParams branches on whether a policy property is present.
      SolrCloudClient solrCloudClient = (SolrCloudClient) solrClient;

      // might need to apply an auto-scaling policy for the new collection
      applyAutoScalingPolicyParam(sc, collection);

      setDefaultCollectionCreationParams(collection, solrCloudClient);

      try {
        solrCloudClient.createCollection(collection.solrParams);
      } catch (Exception e) {
        LOG.warn("Could not create collection in Solr", e);

        // Matching on the ID is enough here, since the Solr name equals the ID on this path. An
        // "already exists" message maps to the Exists error type, and Solr's own HTTP status code
        // is kept.
        if (e instanceof SolrAPIException && e.getMessage() != null) {
          ErrorType type = e.getMessage().contains("already exists: "+collection.id)
              ? CollectionErrors.Exists : Errors.General;
          throw new RESTError(Response.Status.fromStatusCode(((SolrAPIException)e).error.code),
              type,
              e.getMessage(),
              e);
        } else {
          throw new RESTError(Response.Status.INTERNAL_SERVER_ERROR,
              Errors.General,
              "Could not create collection in Solr",
              e);
        }
      }

      // add the default fields to the new collection, but only if they don't already exist
      try {
        boolean doReload = false;
        // The current field names are read once; each addition below is made only if its target is
        // absent, and any addition marks the collection for reload.
        Set<String> currentFields = solrCloudClient.getSchemaAPI().getFieldsAsMap(collection.solrParams.name).keySet();

        if (!currentFields.contains(RAW_CONTENT_FIELD_NAME)) {
          solrCloudClient.getSchemaAPI().addField(collection.solrParams.name, new SolrField(RAW_CONTENT_FIELD_NAME, "binary", false, true, false));
          doReload = true;
        }

        if (!currentFields.contains(CATCH_ALL_FIELD)) {
          solrCloudClient.getSchemaAPI().addField(collection.solrParams.name, new SolrField(CATCH_ALL_FIELD, "text_general", true, false, true));
          doReload = true;
        }

        // Adds a copy rule from every field ("*") into the catch-all field unless exactly that
        // rule already exists.
        if (!solrCloudClient.getSchemaAPI().getCopyFields(collection.solrParams.name)
            .stream().filter(f -> "*".equals(f.source) && CATCH_ALL_FIELD.equals(f.dest)).findFirst().isPresent()) {
          solrCloudClient.getSchemaAPI().addCopyField(collection.solrParams.name, new SolrCopyField("*", CATCH_ALL_FIELD));
          doReload = true;
        }

        Map<String, SolrDynamicField> currentDynamicFields = solrCloudClient.getSchemaAPI().getDynamicFieldsAsMap(collection.solrParams.name);
        // Creates "*_tdt" with the same type and flags as "*_dt", and below "*_t" from "*_txt",
        // but only when the source pattern exists and the target does not.
        if (!currentDynamicFields.containsKey("*_tdt") && currentDynamicFields.containsKey("*_dt")) {
          SolrDynamicField dtField = currentDynamicFields.get("*_dt");
          solrCloudClient.getSchemaAPI().addDynamicField(collection.solrParams.name, new SolrDynamicField("*_tdt", dtField.type, dtField.indexed, dtField.stored, dtField.multiValued));
          doReload = true;
        }
        if (!currentDynamicFields.containsKey("*_t") && currentDynamicFields.containsKey("*_txt")) {
          SolrDynamicField txtField = currentDynamicFields.get("*_txt");
          solrCloudClient.getSchemaAPI().addDynamicField(collection.solrParams.name, new SolrDynamicField("*_t", txtField.type, txtField.indexed, txtField.stored, txtField.multiValued));
          doReload = true;
        }

        // Reloads only when the schema was changed, so Solr picks up the new fields.
        if (doReload) {
          solrCloudClient.reloadCollection(collection.solrParams.name);
        }

        if (collection.type == Collection.CollectionType.QUERY_REWRITE)  {
          // enable field guessing for query rewrite collections
          solrCloudClient.getConfigOverlayAPI().setAutoCreateFields(collection.solrParams.name, true);
        }

      } catch (Exception e) {
        // A schema failure after the Solr collection was created is reported with the same message
        // as a creation failure; the Solr collection is left in place.
        throw new RESTError(Response.Status.INTERNAL_SERVER_ERROR,
            Errors.General,
            "Could not create collection in Solr",
            e);
      }
    }
  }

  /**
   * Fills in shard, replica and placement defaults from the number of live nodes, without
   * overriding any value already set on the collection.
   */
  private void setDefaultCollectionCreationParams(Collection collection, SolrCloudClient solrCloudClient) {
    int numNodes = solrCloudClient.getSolrLiveNodesCache().getLiveNodes().size();
    if (collection.solrParams.numShards == null) {
      if (numNodes == 0) numNodes = 1; // ensure shards is at least 1
      // More than one live node gives 2 shards; zero or one gives 1 shard.
      if (numNodes > 1) {
        collection.solrParams.numShards = 2;
      } else {
        collection.solrParams.numShards = 1;
      }

      // TODO: default to number of nodes / replicationFactor
    }

    if (collection.solrParams.replicationFactor == null) {
      collection.solrParams.replicationFactor = 1;
    }

    // check for user-defined maxShardsPerNode
    Object maxShardsPerNode = collection.solrParams.getAdditionalProperties().get(MAX_SHARDS_PER_NODE);
    Object policy = collection.solrParams.getAdditionalProperties().get("policy");

    if (maxShardsPerNode == null && policy == null) {
      // Example: 3 nodes, 2 shards and replicationFactor 2 give 4 cores. Since 4 exceeds 3,
      // maxShardsPerNode becomes ceil(4/3) = 2. With 4 or more nodes, nothing is set.
      int numCores = collection.solrParams.numShards * collection.solrParams.replicationFactor;

      // Default maxShardsPerNode === how many cores need to be allocated per node ...
      if (numCores > numNodes) {
        int defaultMaxShardsPerNode = (int)Math.ceil(((double)numCores / (double)numNodes));
        collection.solrParams.addAdditionalProperty(MAX_SHARDS_PER_NODE, defaultMaxShardsPerNode);
      }
    } else if (maxShardsPerNode == null && policy != null) {
      // With a policy present, -1 is set only when there is more than one core; a single-shard,
      // single-replica collection gets no maxShardsPerNode.
      if (collection.solrParams.replicationFactor > 1 || collection.solrParams.numShards > 1) {
        // auto-scaling policy will determine where shard replicas live
        collection.solrParams.addAdditionalProperty(MAX_SHARDS_PER_NODE, -1);
      }
    }
  }

  public void runCallbackForFeature(CallParams callParams, Feature feature) throws RESTError {
    if (callParams == null) return; // maybe a no-op feature

    // The Content-Type header and the entity are set on the given object itself, before any copy
    // is made.
    callParams.headers.put("Content-Type", "application/json");
    callParams.entity = feature;

    // swap uri with {collection} replaced with the containing collection
    CallParams callParamsForCallback = null;
    // Example: uri "/api/{collection}/setup" for collectionId "logs" becomes "/api/logs/setup".
    // The change goes into a copy, so the given object keeps its template.
    if (callParams.uri.contains("{collection}")) {
      String resolvedUri = callParams.uri.replace("{collection}", feature.collectionId);
      callParamsForCallback = new CallParams(callParams);
      callParamsForCallback.uri = resolvedUri;
    } else {
      callParamsForCallback = callParams;
    }

    // save the current authZ context from the thread local store
    AuthorizationContext oldAuthorizationContext = AuthorizationContextThreadLocal.get().orElse(null);

    AuthorizationContext tempAuthorizationContext = null;
    // The callback context is built only from the new tokens of the current context. When there is
    // no current context or no new token, null is set, and the callback runs with no authorization
    // context.
    if (oldAuthorizationContext != null && oldAuthorizationContext.hasNewToken()) {
      tempAuthorizationContext = AuthorizationContext.getNewTokenHolder(
          oldAuthorizationContext.getNewToken(), oldAuthorizationContext.getNewToken2());
    }

    // set new auth context with newly minted token, so the feature component can operate ...
    AuthorizationContextThreadLocal.set(tempAuthorizationContext);

    try {
      // The call is built from the resolved copy whenever the uri contained the placeholder.
      Map<String, Object> resp = callFactory.buildCall(callParamsForCallback).execute();
      if (resp.containsKey("error")) {
        // An error entry in the response is thrown here and then caught below, so it always
        // surfaces as a 500 with this error as the cause.
        throw (RESTError) resp.get("error");
      }
    } catch (Exception e) {
      throw new RESTError(Response.Status.INTERNAL_SERVER_ERROR,
          Errors.General,
          "Could not run callback",
          e);
    } finally {
      // restore old authZ context
      AuthorizationContextThreadLocal.set(oldAuthorizationContext);
    }
  }

  /**
   * Fills in replicationFactor, numShards and maxShardsPerNode from the given configuration
   * sources, live-node counts and fixed defaults. Any value already set on the collection is kept.
   */
  public void configureCollectionLayout(Collection collection, String clusterName, @Nullable Configuration... configs)
      throws RESTError {
    // The cast assumes the cluster is served by a cloud client.
    SolrCloudClient solrClient =
        (SolrCloudClient) searchClusterComponent.getSolrClientForSearchCluster(clusterName);
    int numLiveNodes = solrClient.getSolrLiveNodesCache().getLiveNodes().size();
    // With no live nodes, nothing can be placed, so the request fails with 500 before any
    // parameter is changed.
    if (numLiveNodes < 1) {
      String error = "There are no live Solr nodes in the "+clusterName+" cluster! At least one Solr node must be live to " +
          "create the " + collection.id + " collection; please retry again once Solr is online.";
      LOG.error(error);
      throw new RESTError(Response.Status.INTERNAL_SERVER_ERROR, Errors.General, error);
    }

    if (collection.solrParams.replicationFactor == null) {
      // The default is 2 replicas when more than one node is live, otherwise 1. A configured value
      // wins, and a non-Integer value such as "3" is parsed through its string form.
      Integer defaultReplicationFactor = numLiveNodes > 1 ? 2 : 1;
      Object rf = ConfigurationComponent.getPropertyFromConfigurations("replicationFactor", defaultReplicationFactor, configs);
      collection.solrParams.replicationFactor = (rf instanceof Integer) ? (Integer)rf : new Integer(rf.toString());
    }

    if (collection.solrParams.numShards == null) {
      // The fixed default is 2 shards, whatever the number of live nodes; a configured value is
      // converted the same way as above.
      Integer defaultNumShards = 2;
      Object ns = ConfigurationComponent.getPropertyFromConfigurations("numShards", defaultNumShards, configs);
      collection.solrParams.numShards = getNumberOfShards(ns);
    }

    // might skip if an auto-scaling policy is assigned ...
    Object policy = collection.solrParams.getAdditionalProperties().get("policy");

    // set max shards per node, but do not override if already set
    if (!collection.solrParams.getAdditionalProperties().containsKey(MAX_SHARDS_PER_NODE) && policy == null) {
      // Example: 2 shards × 2 replicas = 4 cores on 3 live nodes gives a default of ceil(4/3) = 2,
      // which configuration may override.
      double numCores = (double) collection.solrParams.numShards * collection.solrParams.replicationFactor;
      Integer defaultMaxShardsPerNode = (int)Math.ceil(numCores / numLiveNodes);
      Object ms = ConfigurationComponent.getPropertyFromConfigurations("maxShardsPerNode", defaultMaxShardsPerNode, configs);
      Integer maxShardsPerNode = getNumberOfShards(ms);
      collection.solrParams.addAdditionalProperty(MAX_SHARDS_PER_NODE, maxShardsPerNode);
    } else if (!collection.solrParams.getAdditionalProperties().containsKey(MAX_SHARDS_PER_NODE) && policy != null) {
      // Same rule as in setDefaultCollectionCreationParams: -1 is set only when the collection has
      // more than one core.
      if (collection.solrParams.replicationFactor > 1 || collection.solrParams.numShards > 1) {
        // auto-scaling policy will determine where shard replicas live
        collection.solrParams.addAdditionalProperty(MAX_SHARDS_PER_NODE, -1);
      }
    }
  }

  /**
   * Used for both the shard count and maxShardsPerNode. An Integer is returned as is, and anything
   * else is parsed from toString, so a non-numeric value throws NumberFormatException.
   */
  private Integer getNumberOfShards(Object ns) {
    return (ns instanceof Integer) ? (Integer)ns : new Integer(ns.toString());
  }

  public InterProcessLockFactory.ClosableLock acquireLockOnCollection(String collectionId) throws Exception {
    // The lock is keyed on the collection's store path; the caller is expected to close the
    // returned lock.
    return lockFactory.acquireClosableLock(collectionStore.getPath(collectionId));
  }

  /**
   * Applies the auto-scaling policy for the new collection being created if the policy param is not already set.
   */
  private void applyAutoScalingPolicyParam(SearchCluster sc, Collection collection) {
    AutoScalingConfig asc = null;
    try {
      // If the auto-scaling config cannot be loaded, or is null below, any requested policy is
      // removed so that creation goes ahead without one.
      asc = searchClusterComponent.getAutoScalingConfig(sc.getId());
    } catch (Exception exc) {
      LOG.warn("Failed to load auto-scaling policy information from Solr; collection creation will proceed w/o " +
          "specifying a policy.", exc);
      collection.solrParams.getAdditionalProperties().remove("policy");
      return;
    }

    if (asc == null) {
      collection.solrParams.getAdditionalProperties().remove("policy");
      return;
    }

    LOG.trace("Loaded auto-scaling policy from Solr: {}", asc);

    // An explicit policy that Solr does not define is removed only when it is "system" or
    // "fusion". Any other name is kept with a warning and sent to Solr as given.
    String policy = (String)collection.solrParams.getAdditionalProperties().get("policy");
    if (policy != null) {
      LOG.debug("Create collection {} has policy {} param set, seeing if it exists ...", collection.id, policy);
      if (!asc.getPolicy().getPolicies().containsKey(policy)) {
        // specified policy doesn't exist, need to drop it ...
        if ("system".equals(policy) || "fusion".equals(policy)) {
          collection.solrParams.getAdditionalProperties().remove("policy");
          LOG.debug("Dropping the requested auto-scaling policy param '{}' for collection {} b/c it doesn't exist!", policy, collection.id);
        } else {
          LOG.warn("Requested auto-scaling policy '{}' for creating collection {} doesn't exist!", policy, collection.id);
        }
      }
      return;
    }

    Collection.CollectionType ctype = collection.getType();
    // A policy named after the collection type takes precedence. Otherwise the type decides, for
    // example a QUERY_REWRITE collection "shop_staging" maps to "analytics" and "shop" maps to
    // "search".
    if (asc.getPolicy().getPolicies().containsKey(ctype.getName())) {
      policy = collection.getType().getName();
    } else if (ctype == Collection.CollectionType.QUERY_REWRITE) {

      policy = collection.id.endsWith("_staging") ? "analytics" : "search";

    } else if (
           ctype == Collection.CollectionType.SIGNALS
        || ctype == Collection.CollectionType.JOB_REPORTS
        || ctype == Collection.CollectionType.LOGS)
    {

      policy = "analytics";

    } else if (
           ctype == Collection.CollectionType.SIGNALS_AGGREGATION
        || ctype == Collection.CollectionType.DATA
        || ctype == Collection.CollectionType.RECOMMENDATIONS
        || ctype == Collection.CollectionType.USER_PREFS)
    {

      policy = "search";

    } else {
      LOG.debug("Unable to determine an appropriate auto-scaling policy for collection {} of type {}", collection.id, ctype);
    }

    // A derived policy is applied only if Solr defines it; otherwise creation proceeds without a
    // policy property.
    if (policy != null) {
      if (asc.getPolicy().getPolicies().containsKey(policy)) {
        collection.solrParams.addAdditionalProperty("policy", policy);
        LOG.info("Applying auto-scaling policy {} for creating collection {}", policy, collection.id);
      } else {
        LOG.warn("Unable to apply desired auto-scaling policy '{}' when creating collection {} because it doesn't exist!", policy, collection.id);
      }
    }
  }

  /**
   * Holds the ID taken from the request path and forces the entity to carry it.
   */
  public static class IdPathCheckUpdateStrategy implements UpdateFunction.PreUpdate<Collection> {
    private final String idFromPath;

    public IdPathCheckUpdateStrategy(String idFromPath) {
      this.idFromPath = idFromPath;
    }

    @Override
    public ItemReadStore.ItemAndVersion<Collection> apply(
        ItemReadStore.ItemAndVersion<Collection> entityAndVersion
    ) throws ComponentError {
      return entityAndVersion.map((entity, version) -> {
        Collection collection = entity;
        // Example: path "sales" with body id "sales" or null yields id "sales", while body id
        // "orders" gives 400.
        if(collection.id != null && !collection.id.equals(idFromPath)) {
          throw new RESTError(
              Response.Status.BAD_REQUEST,
              Errors.General,
              "ID in entity does not match ID in URL"
          );
        } else {
          collection = collection.newId(idFromPath);
        }
        return collection;
      });
    }
  }

  /**
   * Gives an ID-less collection a random UUID, then requires every ID to match the valid-ID
   * pattern and be at most 128 characters.
   */
  public static class IdValidatingUpdateStrategy implements UpdateFunction.PreUpdate<Collection> {

    @Override public ItemReadStore.ItemAndVersion<Collection> apply(
        ItemReadStore.ItemAndVersion<Collection> entityAndVersion
    ) throws ComponentError {
      return entityAndVersion.map((entity, version) -> {
        Collection collection = entity;
        // A random UUID string has 36 characters, which is under the length limit.
        if(collection.id == null) {
          collection = collection.newId(
              UUID.randomUUID().toString()
          );
        }

        if(!StringPatterns.VALID_OBJECT_ID_PATTERN.matcher(collection.id).matches() ||
            collection.id.length() > 128) {
          throw new RESTError(
              Response.Status.BAD_REQUEST,
              Errors.InvalidID,
              "Collection ID " + collection.id + " is not compliant."
          );
        }

        return collection;
      });
    }
  }

  /**
   * Name of the stored binary field added to every newly created Solr collection that lacks it.
   */
  public static final String RAW_CONTENT_FIELD_NAME = "_raw_content_";

  // Special field to provide catch all searching across copied dynamic fields
  public static final String CATCH_ALL_FIELD = "_text_";

  /**
   * Key of the additional Solr property that both default-setting methods check before writing.
   */
  private static final String MAX_SHARDS_PER_NODE = "maxShardsPerNode";
}
