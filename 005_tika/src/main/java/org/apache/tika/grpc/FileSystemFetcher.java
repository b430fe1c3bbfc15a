package org.apache.tika.grpc;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The fetcher kind the service offers: it reads the file at a fetch key under the base path of
 * its JSON config, {@code {"basePath": "/data/docs"}}.
 */
public class FileSystemFetcher {

    public static final String CONFIG_JSON_SCHEMA = "{\"$schema\":\"http://json-schema.org/draft-07/schema#\","
            + "\"type\":\"object\",\"properties\":{\"basePath\":{\"type\":\"string\"}},"
            + "\"required\":[\"basePath\"]}";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Path basePath;

    /**
     * @throws IOException when the config is no JSON object with a basePath string
     */
    public FileSystemFetcher(String configJson) throws IOException {
        JsonNode basePath = MAPPER.readTree(configJson).path("basePath");
        if (!basePath.isTextual()) {
            throw new IOException("the fetcher config needs a basePath string: " + configJson);
        }
        this.basePath = Paths.get(basePath.asText());
    }

    public InputStream fetch(String fetchKey) throws IOException {
        return Files.newInputStream(basePath.resolve(fetchKey));
    }
}
