/*
 * Describes one create, update or delete action on a resource, with an optional entity and a copy
 * of the caller's query parameters. Callers can read the entity directly or through mapEntity and
 * testEntity, and both of those handle a missing entity without throwing. Equality and hashing use
 * only action, resource and params, so two events that differ only in entity are equal.
 */
package com.ixsadex.apollo.orchestrator;

import com.google.common.base.Preconditions;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.names.FusionResource;

import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nullable;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

public class CrudEvent {

  public enum CrudAction {
    CREATE, UPDATE, DELETE
  }

  private final CrudAction action;
  private final FusionResource resource;
  private final MultivaluedMap<String, String> params;
  private final Entity entity;

  public CrudEvent(CrudAction action, Entity entity, FusionResource resource) {
    this(action, entity, resource, new MultivaluedHashMap<>());
  }

  /**
   * A null action or resource throws a NullPointerException from Guava's Preconditions. A null
   * params map becomes an empty map.
   */
  public CrudEvent(CrudAction action, @Nullable Entity entity, FusionResource resource, MultivaluedMap<String, String> params) {
    Preconditions.checkNotNull(action, "CrudAction cannot be null");
    Preconditions.checkNotNull(resource, "FusionResource cannot be null");

    this.action = action;
    this.resource = resource;
    if (params != null) {
      // Defensive copy of the caller's params
      this.params = new MultivaluedHashMap<>();
      this.params.putAll(params);
    } else {
      this.params = new MultivaluedHashMap<>();
    }

    this.entity = entity;
  }

  public CrudAction getAction() {
    return action;
  }

  public Entity getEntity() {
    return entity;
  }

  /**
   * Returns defaultReturnValue when the entity is null or is not an instance of entityClazz. For
   * example, asking for one Entity subtype when the entity is another subtype returns the default
   * without calling valueFunction.
   */
  public <T extends Entity,V> V mapEntity(Class<T> entityClazz, Function<T,V> valueFunction, V defaultReturnValue) {
    if (entity == null) {
      return defaultReturnValue;
    }
    if (entityClazz.isAssignableFrom(entity.getClass())) {
      return valueFunction.apply((T)entity);
    }
    return defaultReturnValue;
  }

  /**
   * A null entity yields false without calling the predicate.
   */
  public boolean testEntity(Predicate<Entity> predicate) {
    if (entity == null) {
      return false;
    }
    return predicate.test(entity);
  }

  public FusionResource getResource() {
    return resource;
  }

  /**
   * Returns the event's own map, not a copy, so changes made through it alter this event's
   * equality and hash code.
   */
  public MultivaluedMap<String, String> getParams() {
    return params;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CrudEvent)) return false;

    CrudEvent crudEvent = (CrudEvent) o;

    if (getAction() != crudEvent.getAction()) return false;
    if (getResource() != null ? !getResource().equals(crudEvent.getResource()) : crudEvent.getResource() != null) return false;
    return getParams() != null ? getParams().equals(crudEvent.getParams()) : crudEvent.getParams() == null;

  }

  @Override
  public int hashCode() {
    int result = getAction() != null ? getAction().hashCode() : 0;
    result = 31 * result + (getResource() != null ? getResource().hashCode() : 0);
    result = 31 * result + (getParams() != null ? getParams().hashCode() : 0);
    return result;
  }
}
