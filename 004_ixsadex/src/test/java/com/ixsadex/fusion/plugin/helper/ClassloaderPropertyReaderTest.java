/*
 * Tests a reader that loads class-name prefixes from the file named by the system property
 * fusion.plugin.classloader.file and answers whether a class name starts with one of them. A
 * package line ending in ".*" still matches classes under that package. Lines starting with '#'
 * are not used as prefixes, and blank lines match nothing. A property that names a nonexistent
 * file makes the reader throw a RuntimeException.
 */
package com.ixsadex.fusion.plugin.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassloaderPropertyReaderTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Clearing the property after each test keeps one test's file path from reaching the next test
   * run in the same JVM.
   */
  @After
  public void clearProperty() {
    System.clearProperty("fusion.plugin.classloader.file");
  }

  @Test
  public void matchesPrefixesFromThePropertyFileWithoutAResource() throws Exception {
    File file = folder.newFile("plugin_classloader.txt");
    Files.writeString(file.toPath(), "# loaded from the application\ncom.ixsadex.fusion.*\norg.slf4j\n");
    System.setProperty("fusion.plugin.classloader.file", file.getPath());

    ClassloaderPropertyReader reader = new ClassloaderPropertyReader();
    assertTrue(reader.startWith("com.ixsadex.fusion.plugin.PluginConfig"));
    assertTrue(reader.startWith("org.slf4j.Logger"));
    assertFalse(reader.startWith("com.ixsadex.connectors.client.ClientPubSubDispatcher"));
    // The comment line does not become a prefix, even for a name exactly equal to it.
    assertFalse(reader.startWith("# loaded from the application"));
  }

  @Test
  public void blankLinesMatchNoClass() throws Exception {
    File file = folder.newFile("plugin_classloader.txt");
    // A blank line would be an empty prefix, which String.startsWith matches for every name; the
    // test shows such lines are skipped.
    Files.writeString(file.toPath(), "org.slf4j\n\n");
    System.setProperty("fusion.plugin.classloader.file", file.getPath());

    assertFalse(new ClassloaderPropertyReader().startWith("com.ixsadex.connectors.client.ClientPubSubDispatcher"));
  }

  @Test(expected = RuntimeException.class)
  public void failsWithNeitherFileNorResource() {
    // The property points at a file that is never created, and the expected exception may come
    // from the constructor or from the first lookup.
    System.setProperty("fusion.plugin.classloader.file", new File(folder.getRoot(), "missing.txt").getPath());
    new ClassloaderPropertyReader().startWith("org.slf4j.Logger");
  }
}
