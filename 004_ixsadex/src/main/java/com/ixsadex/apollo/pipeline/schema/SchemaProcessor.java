package com.ixsadex.apollo.pipeline.schema;

/**
 * Walks an object and the objects it holds along their schemas, letting a visitor replace the
 * value of each property.
 */
public interface SchemaProcessor {
  void process(Object object);

  /**
   * Gives the value that a property takes, from its schema and its present value.
   */
  interface Visitor {
    Object visit(AnyType schema, Object value);
  }
}
