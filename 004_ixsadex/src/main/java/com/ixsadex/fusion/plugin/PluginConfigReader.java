/*
 * Loads a plugin's pipeline and parser JSON configs, either from classpath resources or from files
 * in a plugin directory, and getPluginConfig packs them into a PluginConfig. Each config becomes
 * compact JSON text or null. Every read goes through readConfigAsObject, which parses into a map,
 * closes the stream and turns any failure into an empty map. getSchemaWithDefaultValues later
 * reads the "id" field from each stored config string and makes it the default of the schema's
 * pipelineId and parserId properties.
 */
package com.ixsadex.fusion.plugin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.fusion.schema.types.AnyType;
import com.ixsadex.fusion.schema.types.ObjectType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static java.util.Optional.empty;
import static java.util.Optional.of;

public class PluginConfigReader {

    public static final String indexPipelineConfigFileName = "index_pipeline_config.json";
    public static final String parserConfigFileName = "parser_config.json";
    public static final String PIPELINE_ID = "pipelineId";
    public static final String PARSER_ID = "parserId";
    private static final Logger logger = LoggerFactory.getLogger(PluginConfigReader.class);
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private PluginConfigReader() {
    }

    /**
     * The config is parsed and re-serialized, so formatting is dropped. A file holding {} and a
     * parse failure both give an empty map, so both yield null.
     */
    public static String readConfigAsString(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            Map<String, Object> configMap = readConfigAsObject(is);
            String config = configMap.isEmpty() ? null : OBJECT_MAPPER.writeValueAsString(configMap);
            logger.info("Config value {}", config);
            return config;
        } catch (Exception e) {
            logger.error("Error reading config file as string", e);
        }
        return null;
    }

    /**
     * The stream is closed on return in every case. Any exception, such as malformed JSON or a
     * top-level array, is logged and returns a new empty HashMap instead of propagating.
     */
    public static Map<String, Object> readConfigAsObject(InputStream is) {
        try (InputStream stream = is){
            return OBJECT_MAPPER.readValue(is,
                    OBJECT_MAPPER.getTypeFactory().constructMapType(HashMap.class, String.class, Object.class));
        } catch (Exception e) {
            logger.error("Error reading default config", e);
        }
        return new HashMap<>();
    }

    public static String getSchemaAsStringWithDefaultValues(ObjectType schema, PluginConfig pluginConfig) throws JsonProcessingException {
        return OBJECT_MAPPER.writeValueAsString(getSchemaWithDefaultValues(schema, pluginConfig));
    }

    /**
     * When an id is present, the schema must already hold that property as an AnyType, because the
     * cast and the withDefaultValue call rely on it. Each present id reassigns schema to the
     * returned ObjectType.
     */
    public static ObjectType getSchemaWithDefaultValues(ObjectType schema, PluginConfig pluginConfig) throws JsonProcessingException {
        Optional<Object> pipelineId = getId(pluginConfig.getPipelineConfig());
        Optional<Object> parserId = getId(pluginConfig.getParserConfig());

        if (pipelineId.isPresent()) {
            schema = schema.withProperty(PIPELINE_ID, ((AnyType) schema.getProperties().get(PIPELINE_ID)).withDefaultValue(pipelineId.get()));
        }
        if (parserId.isPresent()) {
            schema = schema.withProperty(PARSER_ID, ((AnyType) schema.getProperties().get(PARSER_ID)).withDefaultValue(parserId.get()));
        }
        return schema;
    }

    /**
     * For a config of {"id":"p1","x":2} this returns "p1". An absent config, a missing or null id,
     * or text that does not parse as a JSON object gives empty.
     */
    public static Optional<Object> getId(Optional<String> config) {

        try {
            if (config.isPresent()) {
                Map<String, Object> values = OBJECT_MAPPER.readValue(config.get(), Map.class);
                return Optional.ofNullable(values.get("id"));
            }
        } catch (Exception e) {
            logger.error("Error fetching id from config={}", config);
        }
        return Optional.empty();
    }

    /**
     * getResourceAsStream gives null for a missing resource, and readConfigAsString maps that to
     * null.
     */
    public static PluginConfig getPluginConfig(ClassLoader classLoader) {
        return new PluginConfig(readConfigAsString(classLoader.getResourceAsStream(indexPipelineConfigFileName)),
                readConfigAsString(classLoader.getResourceAsStream(parserConfigFileName)));
    }

    public static PluginConfig getPluginConfig(File pluginDir) {
        return new PluginConfig(
                getConfigAsInputStream(pluginDir, indexPipelineConfigFileName).map(PluginConfigReader::readConfigAsString).orElse(null),
                getConfigAsInputStream(pluginDir, parserConfigFileName).map(PluginConfigReader::readConfigAsString).orElse(null));
    }

    /**
     * The path is joined with "/" by string concatenation. A file that is absent, or that exists
     * but cannot be opened, gives empty. The returned stream is closed later by
     * readConfigAsObject.
     */
    public static Optional<InputStream> getConfigAsInputStream(File pluginDir, String configFileName) {
        File file = new File(pluginDir + "/" + configFileName);

        try {
            if (file.exists()) {
                return of(new FileInputStream(file));
            }
        } catch (FileNotFoundException e) {
            logger.error("Error reading config file={} as InputStream", configFileName, e);
        }
        return empty();
    }
}
