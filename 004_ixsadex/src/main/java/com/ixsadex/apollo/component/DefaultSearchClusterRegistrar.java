/*
 * Ensures that the default search cluster from configuration exists in the search cluster store,
 * and reports it to the DependencyManager. init runs through @WhenReady. If the configured id is
 * already stored, init adopts the stored copy and reports readiness at once. Otherwise it gives
 * the ExternalDependencyPoller a watcher with a 10-second interval; the watcher validates the
 * configured cluster and writes it to the store once validation passes. The defaultSearchCluster
 * field is shared by init, the watcher and every DefaultSearchCluster handed out.
 */
package com.ixsadex.apollo.component;

import com.google.common.base.Optional;
import com.google.inject.Singleton;
import com.ixsadex.apollo.common.models.SearchCluster;
import com.ixsadex.apollo.startup.DependencyManager;
import com.ixsadex.apollo.startup.ExternalDependencyPoller;
import com.ixsadex.apollo.startup.WhenReady;
import com.ixsadex.apollo.store.ItemReadStore;
import com.ixsadex.apollo.store.ItemStoreException;
import com.netflix.governator.annotations.AutoBindSingleton;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
@AutoBindSingleton
public class DefaultSearchClusterRegistrar {
  private static final Logger log = LoggerFactory.getLogger(DefaultSearchClusterRegistrar.class);

  private final SearchClusterStore searchClusterStore;
  private final ConfigurationComponent configurationComponent;
  private final SearchClusterValidator searchClusterValidator;
  /**
   * Starts as the configured cluster and is replaced by the stored one when that already exists.
   * Not final because init sets it after construction.
   */
  private SearchCluster defaultSearchCluster;
  private final ExternalDependencyPoller poller;

  @Inject
  public DefaultSearchClusterRegistrar(final SearchClusterStore searchClusterStore,
                                       final ConfigurationComponent configurationComponent,
                                       final SearchClusterValidator searchClusterValidator,
                                       final ExternalDependencyPoller poller) {
    this.searchClusterStore = searchClusterStore;
    this.configurationComponent = configurationComponent;
    this.searchClusterValidator = searchClusterValidator;
    this.poller = poller;
  }

  @WhenReady
  public void init(SearchClusterStore searchClusterStore, final DependencyManager dependencyManager) {
    log.info("Initializing");
    defaultSearchCluster = configurationComponent.getDefaultSearchCluster();
    ItemReadStore.ItemAndVersion<SearchCluster> existingSC = searchClusterStore.getItem(defaultSearchCluster.getId());
    if (!existingSC.isPresent()) {
      log.info("Default search cluster does not yet exist; when Solr comes up, we'll create it: " + defaultSearchCluster);
      poller.watch(new SearchClusterWatcher(dependencyManager), 10, TimeUnit.SECONDS);
    } else {
      log.info("Default search cluster '" + defaultSearchCluster.getId() + "' already exists: " + existingSC.get());
      // The stored copy wins over configuration, so edits to an already stored default cluster are
      // not applied here.
      defaultSearchCluster = existingSC.get();
      // This anonymous instance reads the field each time it is called instead of capturing a
      // value.
      dependencyManager.isReady(new DefaultSearchCluster() {
        @Override
        public SearchCluster getDefaultSearchCluster() {
          return defaultSearchCluster;
        }
      });
    }
  }

  /**
   * An inner (non-static) class, so that it can reach the registrar's store, validator and
   * defaultSearchCluster.
   */
  public class SearchClusterWatcher implements Callable<Optional<?>> {
    final DependencyManager dependencyManager;

    public SearchClusterWatcher(DependencyManager dependencyManager) {
      this.dependencyManager = dependencyManager;
    }

    @Override
    public Optional<? extends DefaultSearchCluster> call() {
      try {
        // A null result means the cluster is valid. Any other string is the validation error,
        // which is logged before returning absent.
        String res = searchClusterValidator.validate(defaultSearchCluster);
        if (res == null) {
          log.info("Creating default search cluster named '" + defaultSearchCluster.getId() + "' pointing to " + defaultSearchCluster.getConnectString() + " (" + defaultSearchCluster.toString() + ")");
          // The write happens before a present value is returned, so success is reported only
          // after the cluster is stored.
          searchClusterStore.putItem(defaultSearchCluster.getId(), defaultSearchCluster);
          return Optional.of(new DefaultSearchCluster() {
            @Override
            public SearchCluster getDefaultSearchCluster() {
              return defaultSearchCluster;
            }
          });
        } else {
          log.warn("Could not create default search cluster named '" + defaultSearchCluster.getId() + "' pointing to " + defaultSearchCluster.getConnectString() + " (" + defaultSearchCluster.toString() + ") due to the following validation error: " + res + "\nWe will retry.");
          return Optional.absent();
        }
      } catch (ItemStoreException e) {
        log.warn("Could not create the default search cluster", e);
        return Optional.absent();
      }
    }
  }

  /**
   * The value given to the DependencyManager, or returned by the watcher, as evidence that the
   * default cluster exists.
   */
  public interface DefaultSearchCluster {
    public SearchCluster getDefaultSearchCluster();
  }
}
