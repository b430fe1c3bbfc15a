package com.ixsadex.apollo.names;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * The kinds of objects the platform keeps; a resource is named "type:id" with the type's name.
 */
public enum FusionResourceType {
  APP, APPKIT_APP, BLOB, COLLECTION, CUSTOM_RULE_TYPE, DATASOURCE, EXPERIMENT, GROUP, INDEX_PIPELINE,
  INDEX_PROFILE, PARSER, QUERY_PIPELINE, QUERY_PROFILE, SPARK_JOB, TASK, TEMPLATE, ZONE;

  /**
   * The name used in resource names, e.g. "index_pipeline".
   */
  public String getName() {
    return name().toLowerCase(Locale.ROOT);
  }

  /**
   * The name for messages, e.g. "Index Pipeline".
   */
  public String getPrettyName() {
    StringBuilder sb = new StringBuilder();
    for (String word : name().split("_")) {
      if (sb.length() > 0) sb.append(' ');
      sb.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
    }
    return sb.toString();
  }

  /**
   * The type of a model class: the longest type whose words start the class's name, so that
   * IndexPipelineDefinition is an INDEX_PIPELINE and AppkitApp an APPKIT_APP.
   */
  public static FusionResourceType of(Class<?> clazz) {
    String name = clazz.getSimpleName().toUpperCase(Locale.ROOT);
    return Arrays.stream(values())
        .filter(type -> name.startsWith(type.name().replace("_", "")))
        .max(Comparator.comparingInt(type -> type.name().length()))
        .orElseThrow(() -> new IllegalArgumentException("No resource type for " + clazz.getName()));
  }

  static FusionResourceType fromName(String name) {
    return valueOf(name.toUpperCase(Locale.ROOT));
  }
}
