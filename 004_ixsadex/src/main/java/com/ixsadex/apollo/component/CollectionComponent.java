/*
 * Exposes the collection definitions stored under "/core/collections" as a cached item set decoded
 * from JSON by Jackson, and passes the add, update and remove hooks of ItemCache on to registered
 * listeners, identifying each collection by its id. Listeners live in one shared LinkedList that
 * is guarded by its own monitor. Each notification loops over a copy of that list, so listeners
 * registered during a dispatch neither disturb it nor receive that event. A static helper looks
 * up, in the link graph, the single app a collection is linked to.
 */
package com.ixsadex.apollo.component;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Singleton;
import com.ixsadex.apollo.common.models.Collection;
import com.ixsadex.apollo.links.Link;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.links.LinkType;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.solr.client.SolrAPIException;
import com.ixsadex.apollo.store.ItemReadStore;
import com.ixsadex.apollo.store.ItemReaders;
import com.ixsadex.apollo.store.ItemStoreException;
import com.netflix.governator.annotations.AutoBindSingleton;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoBindSingleton
@Singleton
public class CollectionComponent extends ItemCache<Collection> {
  
  private static final Logger log = LoggerFactory.getLogger(CollectionComponent.class);

  /**
   * Callback contract for collection changes. Each method receives only the collection id, so a
   * listener that needs the object must fetch it again, for example through getCollection.
   */
  public interface CollectionChangeAware {
    void onCollectionRemoved(String collectionId);
    void onCollectionAdded(String collectionId);
    void onCollectionUpdated(String collectionId);
  }

  /**
   * Guarded by synchronizing on the list itself; both registration and cloneListeners take that
   * lock.
   */
  protected LinkedList<CollectionChangeAware> collectionChangeListeners = new LinkedList<>();

  @Inject
  public CollectionComponent(CuratorComponent curator, MetricRegistry metricRegistry, ObjectMapper mapper) {
    // The path and the Jackson reader bind this cache to items stored as JSON and decoded into
    // Collection.
    super(curator, metricRegistry, "/core/collections",
        ItemReaders.newJacksonReader(mapper, Collection.class));
  }

  public java.util.Collection<Collection> listCollections() throws ItemStoreException {
    return super.getItems();
  }

  public boolean hasCollection(String collectionId) {
    return super.hasItem(collectionId);
  }

  /**
   * Drops the version from the store's ItemAndVersion. An absent item becomes Optional.empty().
   */
  public Optional<Collection> getCollection(String id) throws ItemStoreException {
    ItemReadStore.ItemAndVersion<Collection> iv = getItem(id);
    return iv.isPresent() ? Optional.of(iv.get()) : Optional.empty();
  }

  /**
   * Counts through listItems rather than getItems, which is why this method declares
   * SolrAPIException and IOException.
   */
  public int getTotalCollectionCount() throws SolrAPIException, IOException {
    return super.listItems().size();
  }

  public void addCollectionChangeListener(CollectionChangeAware listener) {
    synchronized (collectionChangeListeners) {
      collectionChangeListeners.add(listener);
    }
  }

  /**
   * Takes a shallow copy while holding the lock, so callbacks run without the lock held. The cast
   * is needed because LinkedList.clone returns Object.
   */
  protected List<CollectionChangeAware> cloneListeners() {
    List<CollectionChangeAware> list;
    synchronized (collectionChangeListeners) {
      list = (List<CollectionChangeAware>) collectionChangeListeners.clone();
    }

    return list;
  }

  @Override
  protected void onItemRemoved(String itemPath, ItemReadStore.ItemAndVersion<Collection> item) {
    for (CollectionChangeAware listener : cloneListeners()) {
      listener.onCollectionRemoved(item.get().getId());
    }
  }

  @Override
  protected void onItemAdded(String itemPath, ItemReadStore.ItemAndVersion<Collection> item) {
    for (CollectionChangeAware listener : cloneListeners()) {
      listener.onCollectionAdded(item.get().getId());
    }
  }

  @Override
  protected void onItemUpdated(String itemPath, ItemReadStore.ItemAndVersion<Collection> item) {
    for (CollectionChangeAware listener : cloneListeners()) {
      listener.onCollectionUpdated(item.get().getId());
    }
  }

  /**
   * Reads only the direct links whose subject is the collection, bypassing the link cache. It
   * keeps links that point to an APP resource and whose type normalizes to InContextOf.
   */
  @NotNull
  public static Optional<String> getAppName(String collectionId, LinkManager linkManager) {

    FusionResource collectionResource = FusionResource.collection(collectionId);

    List<Link> links = linkManager.newLinkStreamBuilder()
        .setSubjectValue(collectionResource)
        .setBypassCache(true)
        .setReturnTransitive(false)
        .build()
        .filter(link -> link.getObject().getType().equals(FusionResourceType.APP))
        .filter(link -> link.getLinkType().normalize().equals(LinkType.InContextOf.normalize()))
        .collect(Collectors.toList());

    // Only an unambiguous match yields a name. If the collection is InContextOf two apps, the list
    // holds 2 links and the result is empty, just as with none.
    if (links.size() == 1) {
      Link appLink = links.get(0);
      FusionResource appResource = appLink.getObject();
      return Optional.of(appResource.getId());
    }

    return Optional.empty();
  }
}
