/*
 * Encrypts strings with AES-GCM under a key given at construction. Each call draws a fresh nonce
 * from one shared SecureRandom and uses a new Cipher. The base64 body holds the nonce followed by
 * the cipher output.
 */
package com.ixsadex.apollo.security.crypto;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text with AES-GCM under the service's key; the result is "{AES}" and the base64 of the
 * nonce and the cipher text.
 */
public class StringEncryptor {
  private static final String PREFIX = "{AES}";
  private static final int NONCE_LENGTH = 12;
  private final SecretKeySpec key;
  private final SecureRandom random = new SecureRandom();

  public StringEncryptor(byte[] key) {
    // The key length is not checked here. Anything other than 16, 24 or 32 bytes fails only inside
    // encrypt, as an IllegalStateException.
    this.key = new SecretKeySpec(key, "AES");
  }

  public static boolean isEncrypted(String text) {
    // Only the prefix is tested, so any text starting with "{AES}" counts, and a null text throws
    // NullPointerException.
    return text.startsWith(PREFIX);
  }

  public String encrypt(String text) {
    try {
      byte[] nonce = new byte[NONCE_LENGTH];
      // The nonce must be fresh on every call, because GCM must never reuse a nonce under the same
      // key.
      random.nextBytes(nonce);
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, nonce));
      byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
      // For 5 UTF-8 bytes, the buffer holds 12 nonce bytes plus 5 cipher bytes plus a 16-byte tag,
      // giving 33 bytes and 44 base64 characters.
      return PREFIX + Base64.getEncoder().encodeToString(
          ByteBuffer.allocate(nonce.length + encrypted.length).put(nonce).put(encrypted).array());
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException("Could not encrypt", e);
    }
  }
}
