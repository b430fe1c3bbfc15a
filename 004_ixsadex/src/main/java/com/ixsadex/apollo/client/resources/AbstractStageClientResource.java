/*
 * Declares client calls, each of which may throw RESTError, on stage schemas and on stored stage
 * configurations.
 */
package com.ixsadex.apollo.client.resources;

import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.pipeline.StageConfig;
import com.ixsadex.apollo.pipeline.schema.ObjectType;
import com.ixsadex.apollo.rest.IfMatchHeader;

import java.util.Collection;
import java.util.Map;

/**
 * The REST interface of the stages of one pipeline kind: their schemas and stored instances.
 */
public interface AbstractStageClientResource {
  Map<String, ObjectType> listStageSchemas() throws RESTError;

  /**
   * Looks up one schema by a type string, the same kind of string listStageInstances takes.
   */
  ObjectType getStageSchema(String type) throws RESTError;

  Collection<StageConfig> listStageInstances(String type) throws RESTError;

  StageConfig getStageInstance(String id) throws RESTError;

  void deleteStageInstance(String id, IfMatchHeader ifMatch) throws RESTError;

  /**
   * Unlike createStage, takes the id as its own argument and an IfMatchHeader alongside the
   * StageConfig.
   */
  StageConfig createOrUpdateStageInstance(String id, IfMatchHeader ifMatch, StageConfig stage) throws RESTError;

  StageConfig createStage(StageConfig stage) throws RESTError;
}
