/*
 * Declares the client calls on the entities of one type E, each of which may throw RESTError; the
 * calls that change or delete a stored entity take its id and an IfMatchHeader.
 */
package com.ixsadex.apollo.client.resources;

import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.common.models.BodyRequestParams;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.pipeline.schema.ObjectType;
import com.ixsadex.apollo.rest.IfMatchHeader;

import java.util.List;

/**
 * The REST interface of the objects of one type: their schema, list, read, create, update and
 * delete.
 */
public interface AbstractCrudClientResource<E extends Entity> {
  ObjectType getEntitySchema();

  List<E> getAllEntities() throws RESTError;

  E getEntity(String id) throws RESTError;

  E createEntity(E entity) throws RESTError;

  E updateEntity(String id, IfMatchHeader ifMatch, E entity) throws RESTError;

  /**
   * Differs from deleteEntity by also sending extra parameters as a BodyRequestParams JSON body.
   */
  void deleteEntityWithBody(String id, IfMatchHeader ifMatch, BodyRequestParams additionalParams) throws RESTError;

  void deleteEntity(String id, IfMatchHeader ifMatch) throws RESTError;
}
