/*
 * Tests reading a plugin's pipeline and parser configs from a folder or from a class loader, and
 * copying their ids into a schema as defaults. The first test writes both files and expects three
 * things: the pipeline JSON back, the parser id extracted, and each config's id set as "default"
 * on the matching schema property. The second test expects an empty object or truncated JSON to
 * count as an absent config, an empty folder to leave properties without defaults, and a
 * non-object JSON to yield no id.
 */
package com.ixsadex.fusion.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.fusion.schema.types.AnyType;
import com.ixsadex.fusion.schema.types.ObjectType;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Optional;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginConfigReaderTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The two AnyType properties serialize as empty objects when no default is set, as the second
   * test's expected string shows.
   */
  private static final ObjectType SCHEMA = new ObjectType()
      .withProperty("pipelineId", new AnyType())
      .withProperty("parserId", new AnyType());

  @Test
  public void readsAPluginFolderAndFillsTheSchemaDefaults() throws Exception {
    File dir = folder.newFolder("plugin");
    Files.writeString(new File(dir, "index_pipeline_config.json").toPath(), "{\"id\": \"web-pipeline\", \"stages\": []}");
    Files.writeString(new File(dir, "parser_config.json").toPath(), "{\"id\": \"web-parser\"}");

    PluginConfig config = PluginConfigReader.getPluginConfig(dir);
    // Both sides are compared as JSON trees, so the spacing of the written file does not affect
    // the result.
    assertEquals(new ObjectMapper().readTree("{\"id\":\"web-pipeline\",\"stages\":[]}"),
        new ObjectMapper().readTree(config.getPipelineConfig().get()));
    assertEquals(Optional.of("web-parser"), PluginConfigReader.getId(config.getParserConfig()));
    // pipelineId takes its default from the pipeline config's id and parserId from the parser
    // config's id, in property order.
    assertEquals("{\"type\":\"object\",\"properties\":{\"pipelineId\":{\"default\":\"web-pipeline\"},\"parserId\":{\"default\":\"web-parser\"}}}",
        PluginConfigReader.getSchemaAsStringWithDefaultValues(SCHEMA, config));
  }

  @Test
  public void readsAClassLoaderWhereMissingEmptyOrBrokenConfigsAreAbsent() throws Exception {
    File dir = folder.newFolder("classes");
    Files.writeString(new File(dir, "index_pipeline_config.json").toPath(), "{}");
    Files.writeString(new File(dir, "parser_config.json").toPath(), "{\"id\": ");
    // The null parent means the loader sees only this folder, not same-named resources on the test
    // class path.
    try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, null)) {
      PluginConfig config = PluginConfigReader.getPluginConfig(loader);
      assertFalse(config.getPipelineConfig().isPresent());
      // "{}" and the truncated "{\"id\": " both come back as empty Optionals rather than throwing.
      assertFalse(config.getParserConfig().isPresent());
    }
    PluginConfig none = PluginConfigReader.getPluginConfig(folder.newFolder("empty"));
    assertEquals("{\"type\":\"object\",\"properties\":{\"pipelineId\":{},\"parserId\":{}}}",
        PluginConfigReader.getSchemaAsStringWithDefaultValues(SCHEMA, none));
    // A JSON array has no id field, so getId gives an empty Optional.
    assertEquals(Optional.empty(), PluginConfigReader.getId(Optional.of("[1, 2]")));
  }
}
