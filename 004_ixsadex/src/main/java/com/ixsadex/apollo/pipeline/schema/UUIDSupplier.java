/*
 * Supplies string ids; DEFAULT gives a new random UUID on each call.
 */
package com.ixsadex.apollo.pipeline.schema;

import java.util.UUID;
import java.util.function.Supplier;

/**
 * Gives new ids.
 */
public interface UUIDSupplier extends Supplier<String> {
  UUIDSupplier DEFAULT = () -> UUID.randomUUID().toString();
}
