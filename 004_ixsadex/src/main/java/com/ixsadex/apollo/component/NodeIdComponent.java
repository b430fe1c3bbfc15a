/*
 * Supplies this node's consistent id through AbstractConsistentIdComponent, telling it which
 * directory and which key ("nodeId") to use. configurationComponent is assigned before init()
 * because getDirectory reads it. The id is logged once init returns.
 */
package com.ixsadex.apollo.component;

import com.google.inject.Singleton;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class NodeIdComponent extends AbstractConsistentIdComponent {

  private static final Logger log = LoggerFactory.getLogger(NodeIdComponent.class);

  public static final String NODE_ID_KEY = "nodeId";

  private final ConfigurationComponent configurationComponent;

  @Inject
  public NodeIdComponent(ConfigurationComponent configurationComponent) throws IOException {
    this.configurationComponent = configurationComponent;
    init();
    log.info("System node ID is " + id);
  }

  @Override
  protected File getDirectory() {
    // When var.dir is set, the parent of that directory is used (a relative one is taken from the
    // working directory); otherwise "var" under the app home.
    String varDir = configurationComponent.getString("var.dir", null);
    if (varDir != null) {
      return Paths.get(varDir)
          .toAbsolutePath()
          .getParent()
          .toFile();
    } else {
      return Paths.get(
          configurationComponent.getAppHomeDirectory().getAbsolutePath(),
          "var")
          .toFile();
    }
  }

  @Override
  protected String getKey() {
    return NODE_ID_KEY;
  }

  @Nullable
  protected File getNodeIdFile() {
    return idFile;
  }
}
