package com.ixsadex.apollo.common.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.Map;

/**
 * Parameters of a request given in its JSON body, {"params": {"name": "value", ...}}, for requests
 * such as a DELETE that carry them besides the query parameters.
 */
public class BodyRequestParams {
  private final Map<String, String> params;

  @JsonCreator
  public BodyRequestParams(@JsonProperty("params") Map<String, String> params) {
    this.params = params == null ? Collections.emptyMap() : params;
  }

  @JsonProperty("params")
  public Map<String, String> getParams() {
    return params;
  }
}
