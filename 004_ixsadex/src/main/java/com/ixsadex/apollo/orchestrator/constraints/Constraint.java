/*
 * Abstract base for stored constraints, each with an id and an immutable list of query parameter
 * pairs. Jackson writes and reads the concrete subclass through a "type" property whose value maps
 * to one of six subclasses. getType is hidden from JSON, so the type name comes only from these
 * annotations. Subclasses add their own fields and type name, while equality and hashing here
 * cover only id and query params.
 */
package com.ixsadex.apollo.orchestrator.constraints;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.google.common.collect.ImmutableList;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.pipeline.schema.Annotations;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A new subclass also needs an entry here, or Jackson will not recognise its type name when
 * reading JSON.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = EnsureObjectConstraint.class, name = "ensure-object"),
        @JsonSubTypes.Type(value = EnsureLinkConstraint.class, name = "ensure-link"),
        @JsonSubTypes.Type(value = ObjectNonExistenceConstraint.class, name = "object-non-existence"),
        @JsonSubTypes.Type(value = EnsureCollectionFeatureConstraint.class, name = "ensure-feature"),
        @JsonSubTypes.Type(value = EnsureJobScheduleConstraint.class, name = EnsureJobScheduleConstraint.TYPE),
        @JsonSubTypes.Type(value = PublishConstraint.class, name = "publish")
})
public abstract class Constraint implements Entity {

  // Shared immutable empty list for subclasses built without query params.
  public static final List<QueryParam> NO_PARAMS = Collections.emptyList();

  // One name/value pair, stored as given. Jackson builds it through the annotated constructor.
  public static class QueryParam {

    @Annotations.SchemaProperty(title = "Query Param", required = true)
    private final String param;

    @Annotations.SchemaProperty(title = "Value", required = true)
    private final String value;

    @JsonCreator
    public QueryParam(@JsonProperty("param") String param, @JsonProperty("value") String value) {
      this.param = param;
      this.value = value;
    }

    @JsonProperty("param")
    public String getParam() {
      return param;
    }

    @JsonProperty("value")
    public String getValue() {
      return value;
    }

    // Compared by param and value, so that equal constraints built or read apart compare equal.
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof QueryParam)) return false;

      QueryParam that = (QueryParam) o;
      return Objects.equals(param, that.param) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
      return Objects.hash(param, value);
    }
  }

  @Annotations.SchemaProperty(title = "ID", required = true)
  private final String id;

  @Annotations.SchemaProperty(title = "Query Params")
  private final List<QueryParam> queryParams;

  // A null list becomes an empty list. Otherwise the list is copied, so later changes to the
  // caller's list do not reach this constraint. Guava's ImmutableList.copyOf throws if any element
  // is null, for example in a list of one pair followed by null.
  protected Constraint(String id, List<QueryParam> queryParams) {
    this.id = id;

    if (queryParams == null) {
      this.queryParams = Collections.emptyList();
    } else {
      this.queryParams = ImmutableList.copyOf(queryParams);
    }
  }

  @Override
  @JsonProperty("id")
  public final String getId() {
    return id;
  }

  @JsonProperty("queryParams")
  public final List<QueryParam> getQueryParams() {
    return queryParams;
  }

  @JsonIgnore
  public abstract String getType();

  // Compares only id and query params; subclass fields and the concrete class take no part. Two
  // different subclasses with the same id and params therefore compare equal.
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Constraint)) return false;

    Constraint that = (Constraint) o;

    if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) return false;
    return getQueryParams() != null ? getQueryParams().equals(that.getQueryParams()) : that.getQueryParams() == null;

  }

  @Override
  public int hashCode() {
    int result = getId() != null ? getId().hashCode() : 0;
    result = 31 * result + (getQueryParams() != null ? getQueryParams().hashCode() : 0);
    return result;
  }
}
