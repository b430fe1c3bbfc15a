/*
 * Merges two results into a new one, with the first result's errors before the second's, and
 * leaves both inputs unchanged.
 */
package com.ixsadex.apollo.pipeline.schema.validation;

/**
 * Joins validation results.
 */
public final class ValidationResultUtility {
  private ValidationResultUtility() {
  }

  public static ValidationResult merge(ValidationResult first, ValidationResult second) {
    ValidationResult merged = new ValidationResult();
    merged.getErrors().addAll(first.getErrors());
    merged.getErrors().addAll(second.getErrors());
    return merged;
  }
}
