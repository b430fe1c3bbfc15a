package com.ixsadex.apollo.orchestrator.constraints;

import com.ixsadex.apollo.names.FusionResource;

/**
 * Builds constraint ids from the registering class, an action and a resource:
 * "<class>:<action>:<name>:<id>", so that the same constraint gets the same id again.
 */
public final class ConstraintNamer {
  private final String prefix;

  private ConstraintNamer(String prefix) {
    this.prefix = prefix;
  }

  public static ConstraintNamer newNamer(Class<?> owner, String action) {
    return new ConstraintNamer(owner.getSimpleName() + ":" + action);
  }

  public ConstraintName get(String name) {
    return new ConstraintName(prefix + ":" + name);
  }

  public static final class ConstraintName {
    private final String name;

    private ConstraintName(String name) {
      this.name = name;
    }

    public String of(FusionResource resource) {
      return name + ":" + resource.getId();
    }
  }
}
