package com.ixsadex.apollo.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.MapType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.function.Supplier;

import javax.inject.Inject;

/**
 * Loads configuration objects kept in a JSON resource: an object of id to config.
 */
public class ConfigResourceLoaderFactory {
  private final ObjectMapper mapper;

  @Inject
  public ConfigResourceLoaderFactory(ObjectMapper mapper) {
    this.mapper = mapper;
  }

  /**
   * The resource must exist now; each call of the supplier reads it again.
   */
  public <T> Supplier<Map<String, T>> loadConfigsFromResource(String resource, Class<T> clazz, ClassLoader classLoader) throws IOException {
    MapType type = mapper.getTypeFactory().constructMapType(Map.class, String.class, clazz);
    Supplier<Map<String, T>> loader = () -> {
      try (InputStream in = classLoader.getResourceAsStream(resource)) {
        if (in == null) {
          throw new FileNotFoundException("No resource " + resource);
        }
        return mapper.readValue(in, type);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    };
    try {
      loader.get();
    } catch (UncheckedIOException e) {
      throw e.getCause();
    }
    return loader;
  }
}
