package com.ixsadex.apollo.component;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An id made once and then kept in a file named by its key in the component's directory, so that
 * it stays the same across restarts.
 */
public abstract class AbstractConsistentIdComponent {
  protected final Logger log = LoggerFactory.getLogger(getClass());

  protected String id;
  protected File idFile;

  protected abstract File getDirectory();

  protected abstract String getKey();

  /**
   * Reads the kept id, or makes and keeps a new one.
   */
  protected void init() throws IOException {
    File directory = getDirectory();
    idFile = new File(directory, getKey());
    if (idFile.isFile()) {
      id = new String(Files.readAllBytes(idFile.toPath()), StandardCharsets.UTF_8).trim();
    }
    if (id == null || id.isEmpty()) {
      id = UUID.randomUUID().toString();
      Files.createDirectories(directory.toPath());
      Files.write(idFile.toPath(), id.getBytes(StandardCharsets.UTF_8));
    }
  }
}
