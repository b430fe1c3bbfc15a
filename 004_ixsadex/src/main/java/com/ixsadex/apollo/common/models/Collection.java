/*
 * Models a collection as JSON: a fixed id, public fields with defaults (search cluster "default",
 * type DATA, an empty SolrParams), and an ordered map that keeps every other key so it survives
 * reading and writing. Features exist only as a list of names under "features" in that map.
 * getFeature and setFeature work on copies of that list, and setFeature stores its result back.
 * newId copies all other state to a new id.
 */
package com.ixsadex.apollo.common.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsadex.apollo.common.objects.Entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * A collection: its id, type, Solr parameters and the collection it belongs with.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Collection implements Entity {

  public enum CollectionType {
    DATA, USER_PREFS, JOB_REPORTS, QUERY_REWRITE, SIGNALS, SIGNALS_AGGREGATION, LOGS, RECOMMENDATIONS;

    public String getName() {
      // USER_PREFS gives "user_prefs".
      return name().toLowerCase();
    }
  }

  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class SolrParams {
    public String name;
    public String collectionConfigName;
    public Integer numShards;
    public Integer replicationFactor;
    /**
     * JSON keys other than the four fields land here and are written back out at the same level.
     */
    private final Map<String, Object> additionalProperties = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
      return additionalProperties;
    }

    @JsonAnySetter
    public void addAdditionalProperty(String name, Object value) {
      additionalProperties.put(name, value);
    }
  }

  public final String id;
  public String searchClusterId = "default";
  public Integer commitWithin;
  public CollectionType type = CollectionType.DATA;
  public SolrParams solrParams = new SolrParams();
  private String relatedCollectionId;
  private final Map<String, Object> additionalProperties = new LinkedHashMap<>();

  @JsonCreator
  public Collection(@JsonProperty("id") String id) {
    this.id = id;
  }

  @Override
  @JsonProperty("id")
  public String getId() {
    return id;
  }

  public CollectionType getType() {
    return type;
  }

  /**
   * A copy of this collection under another id.
   */
  public Collection newId(String newId) {
    Collection copy = new Collection(newId);
    copy.searchClusterId = searchClusterId;
    copy.commitWithin = commitWithin;
    copy.type = type;
    // The copy shares this SolrParams object, so changing its fields changes both collections.
    copy.solrParams = solrParams;
    copy.relatedCollectionId = relatedCollectionId;
    // The copy starts with the same "features" list object. setFeature on either collection
    // replaces that list with a new one, so the other collection is left unchanged.
    copy.additionalProperties.putAll(additionalProperties);
    return copy;
  }

  /**
   * A feature is on when its name is listed in "features".
   */
  public Optional<Feature> getFeature(String name) {
    // A missing "features" key reads as an empty list and gives an empty result. A listed feature
    // always comes back enabled, with this collection's id.
    if (!features().contains(name)) {
      return Optional.empty();
    }
    Feature feature = new Feature();
    feature.name = name;
    feature.collectionId = id;
    feature.enabled = true;
    return Optional.of(feature);
  }

  public void setFeature(String name, Feature feature) {
    List<Object> names = features();
    // Removing the name first keeps it from being listed twice. With ["a","b"], enabling "a" gives
    // ["b","a"], and disabling it gives ["b"].
    names.remove(name);
    if (feature.enabled) {
      names.add(name);
    }
    // The key is written even when the list ends up empty.
    additionalProperties.put("features", names);
  }

  private List<Object> features() {
    // A "features" value that is not a JSON array fails here with a ClassCastException. The copy
    // lets callers change the list without touching the stored one.
    return new ArrayList<>((java.util.Collection<?>) additionalProperties.getOrDefault("features", Collections.emptyList()));
  }

  @JsonProperty("relatedCollectionId")
  public String getRelatedCollectionId() {
    return relatedCollectionId;
  }

  public void setRelatedCollectionId(String relatedCollectionId) {
    this.relatedCollectionId = relatedCollectionId;
  }

  @Override
  @JsonAnyGetter
  public Map<String, Object> getAdditionalProperties() {
    return additionalProperties;
  }

  @JsonAnySetter
  public void addAdditionalProperty(String name, Object value) {
    additionalProperties.put(name, value);
  }
}
