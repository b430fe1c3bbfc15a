// Stand-in start for the search platform's SolrCloud: the real Solr 8.11.4 from Maven on an embedded
// Jetty at 127.0.0.1, in cloud mode on the given ZooKeeper, with the minimal configset of
// stubs/solr/configset uploaded as "_default" (used by collections created without a config name).
package org.example.parts.solr;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.apache.solr.client.solrj.embedded.JettyConfig;
import org.apache.solr.client.solrj.embedded.JettySolrRunner;
import org.apache.solr.common.cloud.SolrZkClient;
import org.apache.solr.common.cloud.ZkConfigManager;

public class SolrLauncher {

  /**
   * Arguments: port, ZooKeeper connect string, Solr home directory, configset directory.
   */
  public static void main(String[] args) throws Exception {
    int port = Integer.parseInt(args[0]);
    String zkHost = args[1];
    Path home = Paths.get(args[2]);
    Files.createDirectories(home);
    Files.write(home.resolve("solr.xml"), ("<solr><solrcloud>"
        + "<str name=\"host\">127.0.0.1</str><int name=\"hostPort\">" + port + "</int>"
        + "<str name=\"hostContext\">solr</str></solrcloud></solr>").getBytes("UTF-8"));
    try (SolrZkClient zk = new SolrZkClient(zkHost, 30000)) {
      new ZkConfigManager(zk).uploadConfigDir(Paths.get(args[3]), "_default");
    }
    System.setProperty("zkHost", zkHost);
    System.setProperty("host", "127.0.0.1");
    JettySolrRunner solr = new JettySolrRunner(home.toString(),
        JettyConfig.builder().setPort(port).setContext("/solr").stopAtShutdown(true).build());
    solr.start();
    solr.getCoreContainer().getZkController().getZkStateReader().waitForLiveNodes(30, TimeUnit.SECONDS,
        (oldNodes, newNodes) -> !newNodes.isEmpty());
    System.out.println("Solr started at " + solr.getBaseUrl());
  }
}
