package com.ixsadex.apollo.orchestrator.listeners;

import com.ixsadex.apollo.orchestrator.constraints.Constraint.QueryParam;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.ws.rs.core.MultivaluedMap;

public final class EventListenerHelper {
  private EventListenerHelper() {
  }

  /**
   * One query param for each value of each event param whose key the filter accepts.
   */
  public static List<QueryParam> copyEventParamsToQueryParams(MultivaluedMap<String, String> params, Predicate<String> keyFilter) {
    return params.entrySet().stream()
        .filter(entry -> keyFilter.test(entry.getKey()))
        .flatMap(entry -> entry.getValue().stream().map(value -> new QueryParam(entry.getKey(), value)))
        .collect(Collectors.toList());
  }
}
