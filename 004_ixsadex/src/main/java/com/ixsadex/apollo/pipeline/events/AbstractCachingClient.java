/*
 * Caches items of one resource type by id and fills misses through the subclass's load method. The
 * client subscribes to the CRUD event stream and evicts the cached id whenever an event for the
 * same resource type arrives, so later reads reload it. The default cache drops entries five
 * minutes after they are written, and a custom CacheBuilder can replace that policy. get turns a
 * loader failure caused by Feign's NotFound into a null result.
 */
package com.ixsadex.apollo.pipeline.events;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.ixsadex.apollo.common.models.FusionCrudEvent;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.pipeline.PipelineRuntimeException;

import feign.FeignException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.pulsar.client.api.PulsarClientException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCachingClient<T> {

  private static final Logger log = LoggerFactory.getLogger(AbstractCachingClient.class);

  private final FusionResourceType resourceType;
  private final LoadingCache<String, T> cache;

  public AbstractCachingClient(FusionResourceType resourceType, CrudEventSubscriptionManager fusionCrudEventManager) {
    // Default policy: an entry is reloaded at most five minutes after it was written, even if no
    // invalidation event arrives.
    this(resourceType, fusionCrudEventManager, CacheBuilder.newBuilder().expireAfterWrite(5, TimeUnit.MINUTES));
  }

  public AbstractCachingClient(FusionResourceType resourceType, CrudEventSubscriptionManager fusionCrudEventManager, CacheBuilder<Object, Object> cacheBuilder) {
    this.resourceType = resourceType;

    this.cache = cacheBuilder
      .build(new CacheLoader<String, T>() {
        @Override
        public T load(String key) {
          // Delegates to the subclass, so any runtime exception thrown by load reaches get wrapped
          // in an UncheckedExecutionException.
          return AbstractCachingClient.this.load(key);
        }
      });

    try {
      fusionCrudEventManager.subscribe((FusionCrudEvent event) -> {
        // Events for other resource types, and events without an object id, are ignored rather
        // than clearing the whole cache.
        if (resourceType == event.getFusionResourceType() && event.getObjectId() != null) {
          cache.invalidate(event.getObjectId());
          log.debug("Invalidated cache for {} '{}' on {} event.", resourceType.getName(), event.getObjectId(), event.getType());
        }
      });
    } catch (PulsarClientException e) {
      // The client still serves reads when subscribing fails, but entries then leave the cache
      // only through the builder's eviction policy.
      log.error("Error subscribing to Fusion CRUD events.", e);
    }
  }

  public T get(String id) {
    try {
      return cache.get(id);
    } catch (UncheckedExecutionException e) {
      // A missing item becomes null. Because a load that throws stores nothing, the next get for
      // the same id calls load again.
      if (e.getCause() instanceof FeignException.NotFound) {
        return null;
      }
      throw e;
    } catch (ExecutionException e) {
      // Guava reports checked exceptions from the loader this way, and the message names the
      // resource type and id.
      throw new PipelineRuntimeException(String.format("Error retrieving %s item: %s", resourceType.getName(), id), e);
    }
  }

  /**
   * Called on a cache miss with the requested id, and its result is cached under that id.
   */
  public abstract T load(String key);

}
