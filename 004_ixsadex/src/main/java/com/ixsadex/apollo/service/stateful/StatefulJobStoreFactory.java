package com.ixsadex.apollo.service.stateful;

import com.google.inject.ImplementedBy;
import com.ixsadex.apollo.store.ItemStore;

/**
 * The stores that map the ids of the jobs of one type to the URI of the service instance that runs
 * them.
 */
@ImplementedBy(DefaultStatefulJobStoreFactory.class)
public interface StatefulJobStoreFactory {
  ItemStore<String> createJobStore(String jobType);
}
