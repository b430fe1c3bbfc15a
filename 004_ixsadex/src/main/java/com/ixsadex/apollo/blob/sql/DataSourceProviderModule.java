package com.ixsadex.apollo.blob.sql;

import com.google.inject.AbstractModule;
import com.ixsadex.apollo.sql.DataSourceProvider;
import com.netflix.governator.annotations.AutoBindSingleton;

@AutoBindSingleton
public class DataSourceProviderModule extends AbstractModule {

    @Override
    protected void configure() {
        // Any injection of DataSourceProvider resolves to the blob-store-backed singleton.
        bind(DataSourceProvider.class).to(BlobStoreBackedDataSourceProvider.class);
    }
}
