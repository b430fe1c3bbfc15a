/*
 * Caches each collection's Solr schema in a Guava LoadingCache whose size and write expiry come
 * from configuration. On a miss, the loader resolves the collection, gets its Solr client and
 * reads fields, dynamic fields, the unique key and, for cloud clients, the data-driven flag. Any
 * failure yields an empty Optional, which getSchemaForCollection evicts at once, so only
 * successful loads stay cached.
 */
package com.ixsadex.apollo.component;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.ixsadex.apollo.common.models.Collection;
import com.ixsadex.apollo.solr.client.SchemaAPI;
import com.ixsadex.apollo.solr.client.SolrClient;
import com.ixsadex.apollo.solr.client.SolrCloudClient;
import com.ixsadex.apollo.solr.client.models.SolrDynamicField;
import com.ixsadex.apollo.solr.client.models.SolrField;
import com.ixsadex.apollo.store.ItemReadStore;
import com.ixsadex.apollo.store.ItemStoreException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple caching implementation of SolrSchemaLoader to allow a single place of truth for all schema information.
 * This implementation caches all fields of the schema.
 */
public class SimpleCachingSolrSchemaLoader implements SolrSchemaLoader {
    private static final Logger LOG = LoggerFactory.getLogger(SimpleCachingSolrSchemaLoader.class);

    private static final String CACHE_SIZE = "com.ixsadex.apollo.solr.schemaCache.size";
    private static final int DEFAULT_CACHE_SIZE = 100;

    private static final String CACHE_EXPIRATION_TIME = "com.ixsadex.apollo.solr.schemaCache.expirationTime";
    /**
     * 60 * 10 = 600 seconds, so entries live ten minutes after loading by default.
     */
    private static final int CACHE_DEFAULT_EXPIRATION_TIME = (60 * 10); // seconds

    protected final SearchClusterComponent searchClusterComponent;
    protected final CollectionStore collectionStore;
    protected final CollectionComponent collectionComponent;
    protected final ConfigurationComponent config;

    protected final LoadingCache<String, Optional<SolrSchema>> schemaCache;

    public SimpleCachingSolrSchemaLoader(final SearchClusterComponent searchClusterComponent,
                                         final CollectionStore collectionStore,
                                         final CollectionComponent collectionComponent,
                                         final ConfigurationComponent config) {
        this.searchClusterComponent = searchClusterComponent;
        this.collectionStore = collectionStore;
        this.collectionComponent = collectionComponent;
        this.config = config;

        // Both settings are read once here; changing them later does not resize or re-time the
        // cache.
        final int expirationTime = config.getInt(CACHE_EXPIRATION_TIME, CACHE_DEFAULT_EXPIRATION_TIME);
        final int size = config.getInt(CACHE_SIZE, DEFAULT_CACHE_SIZE);

        // maximumSize evicts entries once more than size collections are held; expireAfterWrite
        // drops each entry expirationTime seconds after it loads, however often it is read.
        schemaCache = CacheBuilder.newBuilder()
                .maximumSize(size)
                .expireAfterWrite(expirationTime, TimeUnit.SECONDS)
                .build(cacheLoader());
    }

    @Override
    public Optional<SolrSchema> getSchemaForCollection(final String collectionId) {
        // The loader catches its own exceptions, but unchecked exceptions outside those try blocks
        // reach getUnchecked and are thrown wrapped.
        final Optional<SolrSchema> res = schemaCache.getUnchecked(collectionId);
        if (!res.isPresent()) {
            // Empty results are evicted, so a missing collection or a failed read is retried on
            // the next call instead of being cached until expiry.
            schemaCache.invalidate(collectionId);
        }
        return res;
    }

    /**
     * Lets subclasses force the next lookup of this collection to reload from Solr.
     */
    protected void invalidateCache(final String collectionId) {
        schemaCache.invalidate(collectionId);
    }

    protected CacheLoader<String, Optional<SolrSchema>> cacheLoader() {
        return new CacheLoader<String, Optional<SolrSchema>>() {
            @Override
            public Optional<SolrSchema> load(final String collectionId) {
                LOG.debug("Loading schema fields for collection " + collectionId);

                final Optional<Collection> collection = getCollection(collectionId);
                if (!collection.isPresent()) {
                    LOG.warn("Collection " + collectionId + " does not exist");
                    return Optional.empty();
                }

                // The schema is read under the collection's Solr name, while the client is chosen
                // by collection id.
                final String solrCollectionName = collection.get().solrParams.name;
                final SolrClient solrClient = searchClusterComponent.getSolrClientForCollection(collectionId);
                if (solrClient == null) {
                    LOG.warn("Unable to get a Solr client for collection " + collectionId);
                    return Optional.empty();
                }

                final SchemaAPI schemaAPI = solrClient.getSchemaAPI();
                try {
                    final Map<String, SolrField> fields = schemaAPI.getFieldsAsMap(solrCollectionName);
                    final List<SolrDynField> dynFields = new ArrayList<>();
                    for (SolrDynamicField field : schemaAPI.getDynamicFields(solrCollectionName)) {
                        dynFields.add(new SolrDynField(field));
                    }

                    String uniqueKey = schemaAPI.getUniqueKey(solrCollectionName);
                    // isBlank is true for null, empty and whitespace-only keys, all of which fall
                    // back to "id".
                    if (StringUtils.isBlank(uniqueKey)) {
                        LOG.warn("Schema for collectionId {} (solrCollectionName {}) has no uniqueKey. Will use 'id' value.", collectionId, solrCollectionName);
                        uniqueKey = "id";
                    }

                    // data-driven mode is only detected for cloud clients
                    boolean isSchemaless = false;
                    if (solrClient.isCloud()) {
                        // The cast is reached only when isCloud() is true.
                        isSchemaless = ((SolrCloudClient) solrClient).getSolrConfigAPI().isDataDriven(solrCollectionName);
                    }

                    LOG.info("Schema for collection {} is in {} mode and has {} fields and {} dynamic fields and uniqueKey '{}'",
                            collectionId, (isSchemaless)?"data-driven":"schema-driven", fields.size(), dynFields.size(), uniqueKey);
                    return Optional.of(new SolrSchema(isSchemaless, fields, dynFields, uniqueKey));
                } catch (final Exception e) {
                    // Any exception from the schema calls yields an empty result, which
                    // getSchemaForCollection then evicts.
                    LOG.warn("Could not read schema for collection " + collectionId, e);
                    return Optional.empty();
                }
            }
        };
    }

    /**
     * Attempts to find the collection by first asking CollectionComponent and if it's not found, asking the store.
     * @param collectionId Id of the collection to get
     * @return The collection if it exists, empty optional otherwise
     */
    protected Optional<Collection> getCollection(final String collectionId) {
        try {
            final Optional<Collection> col = collectionComponent.getCollection(collectionId);
            if (col.isPresent()) {
                return col;
            }

            // Reached only when the component has no such collection; the stored version is
            // dropped and only the collection is returned.
            final ItemReadStore.ItemAndVersion<Collection> collectionWithVersion = collectionStore.getItem(collectionId);
            if (collectionWithVersion.isPresent()) {
                return Optional.of(collectionWithVersion.get());
            }

            LOG.warn("Could not find collection " + collectionId);
        } catch (final ItemStoreException e) {
            // Store failures are logged and give an empty Optional instead of propagating.
            LOG.warn("Could not find collection " + collectionId, e);
        }
        return Optional.empty();
    }
}
