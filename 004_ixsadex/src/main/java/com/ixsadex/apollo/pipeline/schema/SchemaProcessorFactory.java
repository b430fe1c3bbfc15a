package com.ixsadex.apollo.pipeline.schema;

/**
 * Makes the processors that walk objects with a visitor.
 */
public interface SchemaProcessorFactory {
  SchemaProcessor create(SchemaProcessor.Visitor visitor);
}
