package com.ixsadex.apollo.security;

/**
 * The credentials a call carries on, here the new tokens issued for it.
 */
public class AuthorizationContext {
  private final String newToken;
  private final String newToken2;

  private AuthorizationContext(String newToken, String newToken2) {
    this.newToken = newToken;
    this.newToken2 = newToken2;
  }

  /**
   * A context that holds only the given new tokens.
   */
  public static AuthorizationContext getNewTokenHolder(String newToken, String newToken2) {
    return new AuthorizationContext(newToken, newToken2);
  }

  public boolean hasNewToken() {
    return newToken != null;
  }

  public String getNewToken() {
    return newToken;
  }

  public String getNewToken2() {
    return newToken2;
  }
}
