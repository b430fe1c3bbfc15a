package com.ixsadex.apollo.resources.validators;

import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.pipeline.schema.validation.ValidationResult;

/**
 * Checks of an entity beyond its schema, made before it is written.
 */
public abstract class AbstractCrudEntityValidator<E extends Entity> {
  public abstract ValidationResult validate(E entity);
}
