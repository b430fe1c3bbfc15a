/*
 * Builds an object schema from the properties that Jackson would serialize for a class.
 * processObject gets them from properties, maps each raw type to a JSON type with processProperty,
 * and adds the title, hints and required flag from the annotations. The validator and the schema
 * processor both call processObject each time they need a schema, so a new schema is built on
 * every use.
 */
package com.ixsadex.apollo.pipeline.schema;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Makes the JSON schema of a class from the properties that its JSON has, with the titles, the
 * required flags and hints of their {@link Annotations.SchemaProperty}.
 */
public final class SchemaGenerator {
  /**
   * This is a plain mapper of its own, so no settings from any other mapper change which
   * properties are found.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private SchemaGenerator() {
  }

  public static ObjectType processObject(Class<?> clazz) {
    Annotations.Schema classAnnotation = clazz.getAnnotation(Annotations.Schema.class);
    ObjectType schema = new ObjectType(classAnnotation == null ? null : classAnnotation.title());
    for (BeanPropertyDefinition property : properties(clazz)) {
      AnnotatedMember member = property.getPrimaryMember();
      // Annotations are read only from the primary member that Jackson picks for the property.
      Annotations.SchemaProperty annotation = member.getAnnotation(Annotations.SchemaProperty.class);
      JsonProperty jsonProperty = member.getAnnotation(JsonProperty.class);
      AnyType propertySchema = processProperty(member.getRawType(), annotation == null ? null : annotation.title());
      if (annotation != null) {
        propertySchema.getHints().addAll(Arrays.asList(annotation.hints()));
      }
      // A property is required when either the schema annotation or Jackson's JsonProperty marks
      // it so.
      if ((annotation != null && annotation.required()) || (jsonProperty != null && jsonProperty.required())) {
        schema.getRequired().add(property.getName());
      }
      schema.getProperties().put(property.getName(), propertySchema);
    }
    return schema;
  }

  /**
   * The properties of the class's JSON, each with the field or method it is read from.
   */
  static List<BeanPropertyDefinition> properties(Class<?> clazz) {
    BeanDescription description = MAPPER.getSerializationConfig().introspect(MAPPER.constructType(clazz));
    // Property names that the class's configuration ignores for serialization are removed in a
    // separate filter.
    Set<String> ignored = MAPPER.getSerializationConfig()
        .getDefaultPropertyIgnorals(clazz, description.getClassInfo()).findIgnoredForSerialization();
    return description.findProperties().stream().filter(property -> !ignored.contains(property.getName()))
        .collect(Collectors.toList());
  }

  private static AnyType processProperty(Class<?> type, String title) {
    // The order of the checks matters. char and enums count as strings, and the integral types are
    // tested before the general branch, which then takes float, double and other Number classes.
    // For example, Integer gives "integer", BigDecimal gives "number", and a List gives "array".
    if (CharSequence.class.isAssignableFrom(type) || type.isEnum() || type == char.class || type == Character.class) {
      return new AnyType("string", title);
    } else if (type == boolean.class || type == Boolean.class) {
      return new AnyType("boolean", title);
    } else if (type == int.class || type == long.class || type == short.class || type == byte.class
        || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class) {
      return new AnyType("integer", title);
    } else if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
      return new AnyType("number", title);
    } else if (type.isArray() || Collection.class.isAssignableFrom(type)) {
      return new AnyType("array", title);
    } else if (Map.class.isAssignableFrom(type)) {
      return new AnyType("object", title);
    } else if (type == Object.class) {
      // Only Object itself gets no type, which the validator treats as any value; every other
      // class falls through to "object".
      return new AnyType(null, title);
    }
    return new AnyType("object", title);
  }
}
