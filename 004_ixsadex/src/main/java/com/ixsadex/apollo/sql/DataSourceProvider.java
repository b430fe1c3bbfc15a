package com.ixsadex.apollo.sql;

import java.util.concurrent.ExecutionException;

import javax.sql.DataSource;

/**
 * Connection pools by the database they reach: equal descriptors share one pool.
 */
public interface DataSourceProvider {
  DataSource get(DataSourceDescriptor dataSourceDescriptor) throws ExecutionException;
}
