package com.ixsadex.apollo.pipeline.schema.validation;

import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.Errors;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

/**
 * The problems that a validation found; none when the value is valid.
 */
public class ValidationResult {
  private final List<ValidationError> errors = new ArrayList<>();

  public List<ValidationError> getErrors() {
    return errors;
  }

  /**
   * A 400 that lists the problems, if there are any.
   */
  public void throwIfNotValid() throws ComponentError {
    if (!errors.isEmpty()) {
      throw new ComponentError(Errors.General, "Invalid: " + errors.stream().map(ValidationError::toString)
          .collect(Collectors.joining("; "))).applyRecommendedHttpStatus(Response.Status.BAD_REQUEST);
    }
  }
}
