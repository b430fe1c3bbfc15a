/*
 * Adapts a Jackson ObjectMapper into a Pulsar schema for one class: encode writes the message as
 * JSON bytes, decode reads them back into that class, and mapper failures become
 * SchemaSerializationException. The schema info tells the broker the payload is plain bytes with
 * an empty schema definition.
 */
package com.ixsadex.pulsar.schema;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.apache.pulsar.client.api.Schema;
import org.apache.pulsar.client.api.SchemaSerializationException;
import org.apache.pulsar.common.schema.SchemaInfo;
import org.apache.pulsar.common.schema.SchemaType;

/**
 * Messages as JSON written and read by the given ObjectMapper. The broker sees plain bytes, so the
 * topic takes producers that send the JSON as bytes.
 */
public class JSONSchema<T> implements Schema<T> {
  private final Class<T> type;
  private final ObjectMapper objectMapper;

  private JSONSchema(Class<T> type, ObjectMapper objectMapper) {
    this.type = type;
    this.objectMapper = objectMapper;
  }

  public static <T> JSONSchema<T> of(Class<T> type, ObjectMapper objectMapper) {
    return new JSONSchema<>(type, objectMapper);
  }

  @Override
  public byte[] encode(T message) {
    try {
      return objectMapper.writeValueAsBytes(message);
    } catch (IOException e) {
      throw new SchemaSerializationException(e);
    }
  }

  @Override
  public T decode(byte[] bytes) {
    try {
      return objectMapper.readValue(bytes, type);
    } catch (IOException e) {
      throw new SchemaSerializationException(e);
    }
  }

  /**
   * Schema versions are ignored; every payload is read as the current class.
   */
  @Override
  public T decode(byte[] bytes, byte[] schemaVersion) {
    return decode(bytes);
  }

  @Override
  public SchemaInfo getSchemaInfo() {
    // Registered as BYTES under the class's simple name, so the broker does no JSON schema checks.
    return SchemaInfo.builder().name(type.getSimpleName()).type(SchemaType.BYTES).schema(new byte[0]).build();
  }

  @Override
  public Schema<T> clone() {
    // Returns the same instance, since its only state is two final fields set at construction.
    return this;
  }
}
