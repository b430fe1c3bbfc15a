/*
 * Validates by turning the value into a JSON tree with the injected mapper, then checking that
 * tree for the schema's required names and for each property's type. Every problem is collected
 * rather than stopping at the first. validateStageConfig builds the schema from the
 * configuration's own class and throws if anything was collected.
 */
package com.ixsadex.apollo.pipeline.schema.validation;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.pipeline.StageConfig;
import com.ixsadex.apollo.pipeline.schema.AnyType;
import com.ixsadex.apollo.pipeline.schema.ObjectType;
import com.ixsadex.apollo.pipeline.schema.SchemaGenerator;

/**
 * Checks a value's JSON against a schema: the required properties are there, and each property
 * has its schema's JSON type.
 */
public class SchemaValidator {
  private final ObjectMapper mapper;

  public SchemaValidator(ObjectMapper mapper) {
    this.mapper = mapper;
  }

  public ValidationResult validate(Object value, ObjectType schema) {
    ValidationResult result = new ValidationResult();
    JsonNode node = mapper.valueToTree(value);
    for (String name : schema.getRequired()) {
      // A required property that is present as JSON null counts as missing; for example, a
      // required password left null gives "password: is required".
      if (node.path(name).isMissingNode() || node.path(name).isNull()) {
        result.getErrors().add(new ValidationError(name, null, "is required"));
      }
    }
    schema.getProperties().forEach((name, propertySchema) -> {
      JsonNode property = node.path(name);
      String type = propertySchema instanceof AnyType ? ((AnyType) propertySchema).getType() : null;
      // Absent, null and untyped properties are skipped, so only values that are present get their
      // type checked.
      if (type != null && !property.isMissingNode() && !property.isNull() && !hasType(property, type)) {
        result.getErrors().add(new ValidationError(name, property, "must be of type " + type));
      }
    });
    return result;
  }

  private static boolean hasType(JsonNode node, String type) {
    switch (type) {
      case "string": return node.isTextual();
      case "boolean": return node.isBoolean();
      case "integer": return node.isIntegralNumber();
      case "number": return node.isNumber();
      case "array": return node.isArray();
      // Any other type name, "object" included, accepts only a JSON object.
      default: return node.isObject();
    }
  }

  /**
   * A stage's configuration against the schema of its class; a 400 when it is not valid.
   */
  public void validateStageConfig(StageConfig stageConfig) throws ComponentError {
    validate(stageConfig, SchemaGenerator.processObject(stageConfig.getClass())).throwIfNotValid();
  }
}
