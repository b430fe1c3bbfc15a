package com.ixsadex.apollo.security;

import java.util.Optional;

/**
 * The authorization context of the call the current thread serves.
 */
public final class AuthorizationContextThreadLocal {
  private static final ThreadLocal<AuthorizationContext> CONTEXT = new ThreadLocal<>();

  private AuthorizationContextThreadLocal() {}

  public static Optional<AuthorizationContext> get() {
    return Optional.ofNullable(CONTEXT.get());
  }

  /**
   * Null clears it.
   */
  public static void set(AuthorizationContext context) {
    if (context == null) {
      CONTEXT.remove();
    } else {
      CONTEXT.set(context);
    }
  }
}
