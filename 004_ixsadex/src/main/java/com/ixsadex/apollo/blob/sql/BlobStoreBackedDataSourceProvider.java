/*
 * Hands out pooled JDBC data sources, one per distinct descriptor, and creates each pool on first
 * request from a descriptor plus driver jars downloaded from the blob store. init must run first,
 * because it builds the cache that get and close use. Pools unused for 60 minutes, and every pool
 * when close runs, leave the cache, and the removal listener then closes them.
 */
package com.ixsadex.apollo.blob.sql;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.inject.Singleton;
import com.ixsadex.apollo.client.resources.BlobClientResource;
import com.ixsadex.apollo.common.blobs.BlobFilterParams;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.common.models.Blob;
import com.ixsadex.apollo.names.BlobResourceType;
import com.ixsadex.apollo.sql.DataSourceDescriptor;
import com.ixsadex.apollo.sql.DataSourceProvider;
import com.ixsadex.apollo.startup.WhenReady;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;
import javax.ws.rs.core.Response;

import org.apache.commons.dbcp2.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xeustechnologies.jcl.JarClassLoader;

@Singleton
public class BlobStoreBackedDataSourceProvider implements DataSourceProvider {
    private static final Logger LOG = LoggerFactory.getLogger(BlobStoreBackedDataSourceProvider.class);
    /**
     * One loader shared by all pools; each new pool adds every driver jar to it again, so it holds
     * the drivers of all pools.
     */
    private JarClassLoader jarClassLoader = new JarClassLoader();

    /**
     * Equal descriptors share one pool; the field stays null until init runs.
     */
    private LoadingCache<DataSourceDescriptor, BasicDataSource> dataSourceCache;

    /**
     * The loader and removal listener close over the blob client, so the client is fixed once at
     * init.
     */
    private LoadingCache<DataSourceDescriptor, BasicDataSource> createDataSourceCache(final BlobClientResource blobClientResource) {
        return CacheBuilder.newBuilder()
                .expireAfterAccess(60, TimeUnit.MINUTES)
                .removalListener(new RemovalListener<DataSourceDescriptor, BasicDataSource>() {
                    @Override
                    public void onRemoval(RemovalNotification<DataSourceDescriptor, BasicDataSource> notification) {
                        // close it
                        if (notification != null && notification.getValue() != null) {
                            // A failed close is only logged, so eviction or shutdown carries on
                            // for the other pools.
                            try {
                                notification.getValue().close();
                            } catch (SQLException e) {
                                LOG.warn("Failed to close BasicDataSource due to", e);
                            }
                        }
                    }
                })
                .build(new CacheLoader<DataSourceDescriptor, BasicDataSource>() {
                    @Override
                    public BasicDataSource load(DataSourceDescriptor dataSourceDescriptorAsKey) throws Exception {
                        // The pool is only configured here; no connection is opened until the pool
                        // is first used.
                        final BasicDataSource basicDataSource = new BasicDataSource();
                        try {
                            // load every JDBC driver jar from the blob store into the shared class loader
                            for (Blob driverBlobManifest : blobClientResource.listBlobManifests(null, false,
                                    false, BlobFilterParams.forType(BlobResourceType.JDBC_DRIVER))) {
                                // The response is closed once its stream has been read into the
                                // loader, also when that fails.
                                try (final Response driverBlobResp = blobClientResource.getBlob(driverBlobManifest.getId())) {
                                    jarClassLoader.add(driverBlobResp.readEntity(InputStream.class));
                                }
                            }
                            basicDataSource.setDriverClassName(dataSourceDescriptorAsKey.getDriver());
                            // The driver class named by the descriptor is resolved through the jar
                            // loader, so it must sit in one of the blob-stored driver jars.
                            basicDataSource.setDriverClassLoader(jarClassLoader);
                            basicDataSource.setUsername(dataSourceDescriptorAsKey.getUsername());
                            basicDataSource.setPassword(dataSourceDescriptorAsKey.getPassword());
                            basicDataSource.setUrl(dataSourceDescriptorAsKey.getConnection());
                            basicDataSource.setValidationQueryTimeout(dataSourceDescriptorAsKey.getValidationQueryTimeout());
                            LOG.debug("BasicDataSource validationQueryTimeout was set to " + dataSourceDescriptorAsKey.getValidationQueryTimeout());
                            return basicDataSource;
                        } catch (RESTError restError) {
                            // Guava's get wraps an exception from load in an ExecutionException,
                            // so a blob-store error reaches callers of get that way, and nothing
                            // is cached for that descriptor.
                            throw new Exception(restError);
                        }
                    }
                });
    }

    /**
     * invalidateAll fires the removal listener for each cached pool, closing them all.
     */
    @PreDestroy
    public void close() {
        dataSourceCache.invalidateAll();
    }

    /**
     * Sets up the cache with the blob client the data sources will take their drivers from.
     */
    @WhenReady
    public void init(final BlobClientResource blobClientResource) {
        dataSourceCache = createDataSourceCache(blobClientResource);
    }

    /**
     * The first request for a descriptor blocks while driver jars download; later requests within
     * the expiry window return the cached pool.
     */
    @Override
    public BasicDataSource get(DataSourceDescriptor dsd) throws ExecutionException {
        return dataSourceCache.get(dsd);
    }
}
