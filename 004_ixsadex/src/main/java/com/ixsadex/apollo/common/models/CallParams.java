package com.ixsadex.apollo.common.models;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP call to make, such as a feature's callback: its URI, headers and JSON entity.
 */
public class CallParams {
  public String uri;
  public Map<String, String> headers = new LinkedHashMap<>();
  public Object entity;

  public CallParams() {
  }

  public CallParams(CallParams other) {
    this.uri = other.uri;
    this.headers = new LinkedHashMap<>(other.headers);
    this.entity = other.entity;
  }
}
