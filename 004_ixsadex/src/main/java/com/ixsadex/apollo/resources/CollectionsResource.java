/*
 * Serves collections as a CRUD resource by passing each hook of the base class to the
 * CollectionManager: list all, get one by id, create, overwrite at a version, and delete. No
 * validator is supplied, so the base class gets no entity-specific checks. Only the delete hook
 * reads the request, taking its "solr" query parameter through the inherited crudHelper.
 */
package com.ixsadex.apollo.resources;

import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.common.models.Collection;
import com.ixsadex.apollo.component.CollectionManager;
import com.ixsadex.apollo.resources.validators.AbstractCrudEntityValidator;
import com.ixsadex.apollo.service.ServiceInstanceFactory;
import com.ixsadex.apollo.store.ItemReadStore.ItemAndVersion;
import com.netflix.governator.annotations.AutoBindSingleton;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.ws.rs.Path;

/**
 * The collections over REST, kept by the CollectionManager in the store and in SolrCloud. A DELETE
 * removes the Solr collection too unless its query says solr=false.
 */
@Path("/collections")
@AutoBindSingleton
public class CollectionsResource extends AbstractCrudResource<Collection> {
  private final CollectionManager collectionManager;

  @Inject
  public CollectionsResource(ServiceInstanceFactory serviceFactory, CollectionManager collectionManager) {
    super(Collection.class, serviceFactory);
    this.collectionManager = collectionManager;
  }

  @Override
  protected List<Collection> doGetAllEntities() {
    return collectionManager.getCollections();
  }

  @Override
  protected ItemAndVersion<Collection> doGetEntity(String id) {
    return collectionManager.getCollection(id);
  }

  @Override
  protected Optional<AbstractCrudEntityValidator<Collection>> getResourceValidator() {
    // An empty validator means a collection gets no checks beyond its schema before it is written.
    return Optional.empty();
  }

  @Override
  protected ItemAndVersion<Collection> doCreateEntity(Collection entity) throws RESTError {
    return collectionManager.createCollection(entity);
  }

  @Override
  protected ItemAndVersion<Collection> doUpdateEntity(String id, Collection entity, int version) throws RESTError {
    // The manager takes the version before the entity, the reverse of this hook's parameter order.
    return collectionManager.overwriteCollection(id, version, entity);
  }

  @Override
  protected boolean doDeleteEntity(String id, int version) throws RESTError {
    // The Solr flag is true unless the first "solr" value is exactly "false": "?solr=false" gives
    // false, but a missing parameter, "False" or "0" all give true, since equals is
    // case-sensitive.
    collectionManager.deleteCollection(id, !"false".equals(crudHelper.getUriInfo().getQueryParameters().getFirst("solr")),
        false, false, version);
    // The result is fixed at true, so a failed delete can only surface as an exception from
    // deleteCollection.
    return true;
  }
}
