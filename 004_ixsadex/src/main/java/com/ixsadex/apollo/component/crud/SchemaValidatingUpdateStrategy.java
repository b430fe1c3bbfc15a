package com.ixsadex.apollo.component.crud;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.pipeline.schema.ObjectType;
import com.ixsadex.apollo.pipeline.schema.SchemaGenerator;
import com.ixsadex.apollo.pipeline.schema.validation.SchemaValidator;
import com.ixsadex.apollo.pipeline.schema.validation.ValidationResult;
import com.ixsadex.apollo.pipeline.schema.validation.ValidationResultUtility;
import com.ixsadex.apollo.resources.validators.AbstractCrudEntityValidator;
import com.ixsadex.apollo.store.ItemReadStore;

import java.util.Optional;

/**
 * Strategy for update that validates the input object against the schema + user provided validation prior to update.
 *
 * @param <E> The type of CRUD entity.
 */
public class SchemaValidatingUpdateStrategy<E extends Entity> implements UpdateFunction.PreUpdate<E> {
  private final ObjectMapper objectMapper;
  /**
   * This holds the extra per-entity validator. It is never null: the one-argument constructor sets
   * it to empty.
   */
  private final Optional<AbstractCrudEntityValidator<E>> abstractCrudEntityValidatorOptional;

  /**
   * CTOR.
   * @param objectMapper The Object mapper to be used for to serialize/ deserialize the entity.
   */
  public SchemaValidatingUpdateStrategy(final ObjectMapper objectMapper) {
    this.objectMapper = objectMapper;
    // Without a custom validator, only schema validation is applied.
    this.abstractCrudEntityValidatorOptional = Optional.empty();
  }

  /**
   * CTOR.
   * @param objectMapper The Object mapper to be used for to serialize/ deserialize the entity.
   * @param optionalAbstractCrudEntityValidator Optional Validator for the entity's CRUD operations.
   */
  public SchemaValidatingUpdateStrategy(final ObjectMapper objectMapper, final Optional<AbstractCrudEntityValidator<E>> optionalAbstractCrudEntityValidator) {
    // The optional validator itself is taken as given. Callers should pass Optional.empty() rather
    // than null, or the isPresent check will fail.
    this.objectMapper = objectMapper;
    this.abstractCrudEntityValidatorOptional = optionalAbstractCrudEntityValidator;
  }

  /**
   * Validate the entity against schema and/or user defined validation.
   * @param entityAndVersion The entity to be validated.
   * @return The original entity and version.
   * @throws ComponentError If the validation fails against schema or user-defined validator, a 400 exception is returned.
   */
  @Override
  public ItemReadStore.ItemAndVersion<E> apply(final ItemReadStore.ItemAndVersion<E> entityAndVersion) throws ComponentError {
    // map is used so the validation only runs for an entity that is present and is skipped for
    // absent input.
    return entityAndVersion.map((entity, version) -> {
      // A new validator is created on every call, using the shared object mapper.
      final SchemaValidator validator = new SchemaValidator(this.objectMapper);
      final Class<?> clazz = entity.getClass();
      // The schema comes from the runtime class, not from E, so a subclass is checked against its
      // own fields.
      final ObjectType schema = SchemaGenerator.processObject(clazz);
      ValidationResult result = validator.validate(entity, schema);

      if (this.abstractCrudEntityValidatorOptional.isPresent()) {
        AbstractCrudEntityValidator<E> abstractCrudEntityValidator = this.abstractCrudEntityValidatorOptional.get();
        final ValidationResult abstractCrudEntityValidationResult = abstractCrudEntityValidator.validate(entity);
        // The schema result and the custom result are merged, so one error response carries the
        // failures from both checks together.
        result = ValidationResultUtility.merge(result, abstractCrudEntityValidationResult);
      }

      // Nothing is thrown until both checks have run, so every problem is reported at once. The
      // entity is returned unchanged.
      result.throwIfNotValid();
      return entity;
    });
  }
}
