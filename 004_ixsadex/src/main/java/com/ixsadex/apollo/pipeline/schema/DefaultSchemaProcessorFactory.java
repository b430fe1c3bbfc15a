package com.ixsadex.apollo.pipeline.schema;

import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;

import java.util.Collection;

/**
 * Processors that visit the properties of an object in the order of its schema, then walk on into
 * the objects of the project's own classes that it holds, alone or in collections.
 */
public class DefaultSchemaProcessorFactory implements SchemaProcessorFactory {

  @Override
  public SchemaProcessor create(SchemaProcessor.Visitor visitor) {
    return new SchemaProcessor() {
      @Override
      public void process(Object object) {
        if (object == null || object.getClass().getName().startsWith("java")) {
          return;
        }
        ObjectType schema = SchemaGenerator.processObject(object.getClass());
        for (BeanPropertyDefinition property : SchemaGenerator.properties(object.getClass())) {
          AnnotatedMember getter = property.getAccessor();
          AnnotatedMember setter = property.getField() != null ? property.getField() : property.getMutator();
          if (getter == null) {
            continue;
          }
          getter.fixAccess(true);
          Object value = getter.getValue(object);
          Object newValue = visitor.visit((AnyType) schema.getProperties().get(property.getName()), value);
          if (newValue != value && setter != null) {
            setter.fixAccess(true);
            setter.setValue(object, newValue);
          }
          if (newValue instanceof Collection) {
            ((Collection<?>) newValue).forEach(this::process);
          } else {
            process(newValue);
          }
        }
      }
    };
  }
}
