package com.ixsadex.fusion.schema.types;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A JSON schema that allows any value; the base of the other schema types. The with-methods give
 * changed copies and leave this schema as it is.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class AnyType implements Cloneable {

  @JsonProperty("default")
  private Object defaultValue;

  @JsonProperty
  private Set<String> hints = new LinkedHashSet<>();

  public AnyType withDefaultValue(Object value) {
    final AnyType copy = copy();
    copy.defaultValue = value;
    return copy;
  }

  public Set<String> getHints() {
    return hints;
  }

  protected AnyType copy() {
    try {
      final AnyType copy = (AnyType) clone();
      copy.hints = new LinkedHashSet<>(hints);
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
