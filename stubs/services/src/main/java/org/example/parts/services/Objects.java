package org.example.parts.services;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in for the platform's other services: their objects as JSON maps by kind and
 * id, and the links between them as maps of "subject", "object" and "linkType" (resources named
 * "type:id").
 */
class Objects {
  /** The resource type of the objects of each kind, as the links name it. */
  private static final Map<String, String> TYPES = Map.ofEntries(
      Map.entry("collections", "collection"), Map.entry("groups", "group"), Map.entry("tasks", "task"),
      Map.entry("appkit-apps", "appkit_app"), Map.entry("blobs", "blob"), Map.entry("parsers", "parser"),
      Map.entry("index-pipelines", "index_pipeline"), Map.entry("index-profiles", "index_profile"),
      Map.entry("query-pipelines", "query_pipeline"), Map.entry("query-profiles", "query_profile"),
      Map.entry("spark-jobs", "spark_job"), Map.entry("datasources", "datasource"),
      Map.entry("experiments", "experiment"), Map.entry("custom-rule-types", "custom_rule_type"),
      Map.entry("templates", "template"), Map.entry("zones", "zone"));

  private final Map<String, Map<String, Map<String, Object>>> byKind = new ConcurrentHashMap<>();
  final Set<Map<String, String>> links = new LinkedHashSet<>();

  boolean isKind(String kind) {
    return TYPES.containsKey(kind);
  }

  Map<String, Map<String, Object>> of(String kind) {
    return byKind.computeIfAbsent(kind, k -> new ConcurrentHashMap<>());
  }

  String name(String kind, String id) {
    return TYPES.get(kind) + ":" + id;
  }

  synchronized void link(String subject, String object, String linkType) {
    Map<String, String> link = new LinkedHashMap<>();
    link.put("subject", subject);
    link.put("object", object);
    link.put("linkType", linkType);
    links.add(link);
  }

  synchronized void unlink(String resource) {
    links.removeIf(link -> link.get("subject").equals(resource) || link.get("object").equals(resource));
  }

  synchronized List<Map<String, String>> linksInvolving(String resource) {
    List<Map<String, String>> found = new ArrayList<>();
    links.stream().filter(link -> link.get("subject").equals(resource) || link.get("object").equals(resource)).forEach(found::add);
    return found;
  }
}
