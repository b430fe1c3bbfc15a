package com.ixsadex.apollo.common.models;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP call: method, URI (relative ones go to this service), headers and JSON body.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CallParams {
  public String method = "POST";
  public String uri;
  public Map<String, String> headers = new HashMap<>();
  public Object entity;

  public CallParams() {
  }

  public CallParams(CallParams other) {
    method = other.method;
    uri = other.uri;
    headers = new HashMap<>(other.headers);
    entity = other.entity;
  }
}
