/*
 * Moves secret values between stage configurations by walking them with schema processors. Secrets
 * are the values whose schema carries the secret hint. They are collected from a source stage in
 * walk order and handed out in that same order to the target stage's secrets, and they replace
 * only null or redacted values. Stages are paired by an equal non-null id and the same
 * configuration class.
 */
package com.ixsadex.apollo.pipeline;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.pipeline.schema.CryptoSchemaVisitors;
import com.ixsadex.apollo.pipeline.schema.DefaultSchemaProcessorFactory;
import com.ixsadex.apollo.pipeline.schema.SchemaProcessorFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Carries the secrets of stages between pipelines: a stage whose secret is empty or redacted takes
 * the secret of the stage with the same id and type in the other pipeline.
 */
public final class PipelineDefinitionMergeUtil {
  private PipelineDefinitionMergeUtil() {
  }

  /**
   * Redacted secrets become empty.
   */
  public static void clearRedactionFromPipeline(PipelineDefinition<?> pipeline, SchemaProcessorFactory factory) {
    for (StageConfig stage : pipeline.getStageConfigurations()) {
      // Each value is replaced by whatever the visitor returns; values other than the redaction
      // marker are returned unchanged.
      factory.create((schema, value) -> CryptoSchemaVisitors.REDACTED.equals(value) ? null : value).process(stage);
    }
  }

  public static <T extends PipelineDefinition<T>> void copySecretsFromOther(T source, T target) {
    copySecretsFromOther(source, target, null, new DefaultSchemaProcessorFactory());
  }

  public static <T extends PipelineDefinition<T>> void copySecretsFromOther(T source, T target, ObjectMapper mapper,
                                                                          SchemaProcessorFactory factory) {
    // With no source there is nothing to copy, and the target stays as it is.
    if (source == null) {
      return;
    }
    for (StageConfig stage : target.getStageConfigurations()) {
      // Only the first source stage with the same id and class is used; target stages with no
      // match keep their own values.
      source.getStageConfigurations().stream()
          .filter(other -> other.getId() != null && other.getId().equals(stage.getId()) && other.getClass() == stage.getClass())
          .findFirst()
          .ifPresent(other -> copySecrets(other, stage, factory));
    }
  }

  /**
   * Returns the same pipeline object it was given, now holding the old secrets wherever its own
   * were null or redacted.
   */
  public static <T extends PipelineDefinition<T>> T copyPipelineSecretsFromOldSelf(T old, T pipeline) {
    copySecretsFromOther(old, pipeline);
    return pipeline;
  }

  private static void copySecrets(StageConfig source, StageConfig target, SchemaProcessorFactory factory) {
    // Secrets are matched by position, not by name: the nth secret of the source fills the nth
    // secret of the target. For example, source secrets [s1, s2] and target secrets [redacted, t2]
    // give [s1, t2].
    List<Object> secrets = new ArrayList<>();
    factory.create((schema, value) -> {
      if (isSecret(schema)) {
        secrets.add(value);
      }
      return value;
    }).process(source);
    Iterator<Object> sourceSecrets = secrets.iterator();
    factory.create((schema, value) -> {
      // Once the source secrets run out, the remaining target secrets are left as they are.
      if (isSecret(schema) && sourceSecrets.hasNext()) {
        Object secret = sourceSecrets.next();
        return value == null || CryptoSchemaVisitors.REDACTED.equals(value) ? secret : value;
      }
      return value;
    }).process(target);
  }

  private static boolean isSecret(com.ixsadex.apollo.pipeline.schema.AnyType schema) {
    // A null schema is never a secret, so values walked without a schema pass through both
    // processors unchanged.
    return schema != null && schema.getHints().contains(CryptoSchemaVisitors.SECRET_HINT);
  }
}
