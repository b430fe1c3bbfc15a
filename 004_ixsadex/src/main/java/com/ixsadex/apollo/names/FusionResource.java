/*
 * Names a resource by a non-null type and id with value equality, and Jackson reads and writes it
 * as the "type:id" string through fromString and getSimpleName. The factories differ only in how
 * they find the type: given directly, taken from a class name, taken from an entity, or parsed
 * from text.
 */
package com.ixsadex.apollo.names;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.common.objects.MapEntityAdaptor;

import java.net.URI;
import java.util.Objects;
import java.util.Optional;

/**
 * The name of one object: its type and id, written "type:id" (e.g. "collection:docs").
 */
public final class FusionResource {
  private final FusionResourceType type;
  private final String id;

  private FusionResource(FusionResourceType type, String id) {
    this.type = Objects.requireNonNull(type, "type");
    this.id = Objects.requireNonNull(id, "id");
  }

  public static FusionResource create(FusionResourceType type, String id) {
    return new FusionResource(type, id);
  }

  public static FusionResource of(Class<?> clazz, String id) {
    return new FusionResource(FusionResourceType.of(clazz), id);
  }

  public static FusionResource of(Entity entity, String id) {
    // A MapEntityAdaptor carries its type itself; any other entity's type comes from its class
    // name through FusionResourceType.of.
    FusionResourceType type = entity instanceof MapEntityAdaptor
        ? ((MapEntityAdaptor) entity).getFusionResourceType()
        : FusionResourceType.of(entity.getClass());
    return new FusionResource(type, id);
  }

  public static FusionResource of(Entity entity) {
    // Uses the entity's own id.
    return of(entity, entity.getId());
  }

  public static FusionResource collection(String id) {
    return new FusionResource(FusionResourceType.COLLECTION, id);
  }

  public static FusionResource group(String id) {
    return new FusionResource(FusionResourceType.GROUP, id);
  }

  public static FusionResource blob(String id) {
    return new FusionResource(FusionResourceType.BLOB, id);
  }

  public static FusionResource parser(String id) {
    return new FusionResource(FusionResourceType.PARSER, id);
  }

  /**
   * Parses "type:id"; anything else is an IllegalArgumentException.
   */
  @JsonCreator
  public static FusionResource fromString(String value) {
    int colon = value == null ? -1 : value.indexOf(':');
    // Rejects text with no colon, a leading colon (empty type) or a trailing colon (empty id);
    // null gives -1 and is rejected too.
    if (colon <= 0 || colon == value.length() - 1) {
      throw new IllegalArgumentException("Not a resource name: '" + value + "'");
    }
    // Splits at the first colon only, so "blob:lib:v2" is type blob with id "lib:v2"; the type is
    // matched case-insensitively, and an unknown one fails in valueOf with an
    // IllegalArgumentException.
    return new FusionResource(FusionResourceType.fromName(value.substring(0, colon)), value.substring(colon + 1));
  }

  public FusionResourceType getType() {
    return type;
  }

  public String getId() {
    return id;
  }

  /**
   * The "type:id" name.
   */
  @JsonValue
  public String getSimpleName() {
    // The type part is the lowercase enum name, which fromString upper-cases back, so this name
    // parses to an equal resource.
    return type.getName() + ":" + id;
  }

  /**
   * The name that other services know the resource by: "type:id".
   */
  public String getCanonicalName() {
    return getSimpleName();
  }

  public Optional<URI> getURI() {
    return Optional.of(URI.create(getSimpleName()));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FusionResource)) return false;
    FusionResource that = (FusionResource) o;
    // Types are compared by identity since they are enum constants.
    return type == that.type && id.equals(that.id);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, id);
  }

  @Override
  public String toString() {
    return getSimpleName();
  }
}
