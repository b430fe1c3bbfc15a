package com.ixsadex.apollo.pipeline.schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the classes and properties that the JSON schema of a configuration is made from.
 */
public final class Annotations {
  private Annotations() {
  }

  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.TYPE)
  public @interface Schema {
    String type() default "";

    String title() default "";

    String description() default "";
  }

  @Retention(RetentionPolicy.RUNTIME)
  @Target({ElementType.FIELD, ElementType.METHOD})
  public @interface SchemaProperty {
    String title() default "";

    boolean required() default false;

    /**
     * Hints for the property's schema, such as "secret" for a value kept encrypted and never shown.
     */
    String[] hints() default {};
  }
}
