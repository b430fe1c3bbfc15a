/*
 * Binds the data source interface to the blob-backed provider and, at injector creation, passes
 * the blob service's client to the dependency manager's isReady.
 */
package com.ixsadex.apollo.blob.sql;

import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.ixsadex.apollo.client.resources.BlobClientResource;
import com.ixsadex.apollo.component.ClientComponent;
import com.ixsadex.apollo.sql.DataSourceProvider;
import com.ixsadex.apollo.startup.DependencyManager;
import com.netflix.governator.annotations.AutoBindSingleton;

@AutoBindSingleton
public class DataSourceProviderModule extends AbstractModule {

    @Override
    protected void configure() {
        // The target is a singleton, so every injection point shares one pool cache.
        bind(DataSourceProvider.class).to(BlobStoreBackedDataSourceProvider.class);
        // The blob service's client, which the pools' driver jars come from, for the provider's init.
        requestInjection(new Object() {
            // Guice calls this method once, when it injects the anonymous object requested above.
            @Inject
            void announceBlobClient(DependencyManager dependencyManager, ClientComponent clientComponent) {
                dependencyManager.isReady(clientComponent.getResourceClient(BlobClientResource.class).get());
            }
        });
    }
}
