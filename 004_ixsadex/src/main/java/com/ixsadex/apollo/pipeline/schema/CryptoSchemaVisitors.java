package com.ixsadex.apollo.pipeline.schema;

import com.ixsadex.apollo.security.crypto.StringEncryptor;

/**
 * Visitors for the values of properties with the "secret" hint.
 */
public final class CryptoSchemaVisitors {
  public static final String SECRET_HINT = "secret";
  /**
   * What a secret shows in a response instead of its value.
   */
  public static final String REDACTED = "********";

  private CryptoSchemaVisitors() {
  }

  static boolean isSecret(AnyType schema, Object value) {
    return schema != null && schema.getHints().contains(SECRET_HINT) && value instanceof String;
  }

  /**
   * Encrypts the secrets that are not encrypted yet.
   */
  public static class EncryptingVisitor implements SchemaProcessor.Visitor {
    private final StringEncryptor encryptor;

    public EncryptingVisitor(StringEncryptor encryptor) {
      this.encryptor = encryptor;
    }

    @Override
    public Object visit(AnyType schema, Object value) {
      return isSecret(schema, value) && !StringEncryptor.isEncrypted((String) value) ? encryptor.encrypt((String) value) : value;
    }
  }

  /**
   * Puts {@link #REDACTED} in the place of each secret that has a value.
   */
  public static class RedactingVisitor implements SchemaProcessor.Visitor {
    @Override
    public Object visit(AnyType schema, Object value) {
      return isSecret(schema, value) ? REDACTED : value;
    }
  }
}
