package com.ixsadex.apollo.pipeline.index.config.transform;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What to do with fields whose names match a pattern: keep, delete, move or copy them to the
 * target name, in which $1... stand for the pattern's groups.
 */
public class FieldMappingRule {
  public enum Operation {
    KEEP, DELETE, MOVE, COPY
  }

  private final String source;
  private final String target;
  private final Operation operation;
  private Compiled compiled;

  @JsonCreator
  public FieldMappingRule(@JsonProperty("source") String source, @JsonProperty("target") String target,
                          @JsonProperty("operation") Operation operation) {
    this.source = source;
    this.target = target;
    this.operation = operation;
  }

  @JsonProperty("source")
  public String getSource() {
    return source;
  }

  @JsonProperty("target")
  public String getTarget() {
    return target;
  }

  @JsonProperty("operation")
  public Operation getOperation() {
    return operation;
  }

  /**
   * The rule with its pattern compiled, or null when it has no source or target.
   */
  @JsonIgnore
  public Compiled getCompiled() {
    if (compiled == null && source != null && target != null) {
      compiled = new Compiled(Pattern.compile(source), target);
    }
    return compiled;
  }

  public static class Compiled {
    private final Pattern source;
    private final String target;

    Compiled(Pattern source, String target) {
      this.source = source;
      this.target = target;
    }

    /**
     * The target name for a field that the pattern matches; other fields keep their names.
     */
    public String getResolvedTarget(String field) {
      Matcher matcher = source.matcher(field);
      return matcher.matches() ? matcher.replaceFirst(target) : field;
    }
  }
}
