package com.ixsadex.apollo.client.resources;

import com.ixsadex.apollo.common.error.RESTError;

import java.util.Map;

/**
 * The REST interface of a collection's profiles of one kind: aliases of pipelines.
 */
public interface AbstractProfileClientResource {
  Map<String, String> listProfiles(String collectionId) throws RESTError;

  String getProfile(String collectionId, String pipelineAlias) throws RESTError;

  void addProfile(String collectionId, String pipelineAlias, String pipelineId) throws RESTError;

  void removeProfile(String collectionId, String pipelineAlias) throws RESTError;

  void removeProfiles(String collectionId) throws RESTError;
}
