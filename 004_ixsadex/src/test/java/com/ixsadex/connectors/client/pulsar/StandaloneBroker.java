/*
 * Starts a standalone Pulsar broker as a separate JVM from a prepared stub directory, on two free
 * ports, and gives tests its broker and admin URLs. start copies the stub's config into a new temp
 * directory under target with the ports put in. It then launches the broker with its output going
 * to a log in that directory, and polls the admin API until the public/default namespace exists.
 * close stops the process, and forces it down if it has not ended after 30 seconds.
 */
package com.ixsadex.connectors.client.pulsar;

import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.apache.pulsar.client.admin.PulsarAdmin;

/**
 * The real Pulsar standalone of stubs/pulsar, started by a test as a child process on free ports.
 */
public final class StandaloneBroker implements AutoCloseable {
  public final String brokerUrl;
  public final String adminUrl;
  private final Process process;

  private StandaloneBroker(Process process, String brokerUrl, String adminUrl) {
    this.process = process;
    this.brokerUrl = brokerUrl;
    this.adminUrl = adminUrl;
  }

  /**
   * Starts the broker and waits until it answers (up to two minutes).
   */
  public static StandaloneBroker start() throws Exception {
    // Both paths are relative to the working directory. A new temp directory under target keeps
    // the data of each start apart.
    Path stub = Paths.get("../stubs/pulsar"), data = Files.createTempDirectory(Paths.get("target"), "pulsar");
    int brokerPort = freePort(), webPort = freePort();
    Path conf = data.resolve("standalone.conf");
    // Only the exact lines for ports 6650 and 8080 are replaced. Any other port setting in the
    // stub's config stays as it is.
    Files.writeString(conf, Files.readString(stub.resolve("standalone.conf"))
        .replace("brokerServicePort=6650", "brokerServicePort=" + brokerPort)
        .replace("webServicePort=8080", "webServicePort=" + webPort));
    // Runs the current JVM's java binary with the classpath listed in the stub's
    // target/classpath.txt. --wipe-data makes the broker start with empty storage.
    Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", Files.readString(stub.resolve("target/classpath.txt")).trim(),
        "org.apache.pulsar.PulsarStandaloneStarter", "--config", conf.toString(), "-nfw", "-nss", "--wipe-data",
        "--bookkeeper-dir", data.resolve("bookkeeper").toString(), "--metadata-dir", data.resolve("metadata").toString())
        .redirectErrorStream(true).redirectOutput(data.resolve("broker.log").toFile()).start();
    StandaloneBroker broker = new StandaloneBroker(process, "pulsar://127.0.0.1:" + brokerPort, "http://127.0.0.1:" + webPort);
    try (PulsarAdmin admin = PulsarAdmin.builder().serviceHttpUrl(broker.adminUrl)
        .connectionTimeout(1, TimeUnit.SECONDS).build()) {
      for (long end = System.currentTimeMillis() + 120_000; ; Thread.sleep(500)) {
        try {
          // Success means the admin API answers and lists public/default, the namespace the tests
          // use.
          if (admin.namespaces().getNamespaces("public").contains("public/default")) {
            return broker;
          }
        } catch (Exception notYet) {
          // not answering yet
        }
        // Gives up once the process has exited or two minutes have passed, stopping the process
        // first. fail then throws, so the loop ends.
        if (!process.isAlive() || System.currentTimeMillis() > end) {
          broker.close();
          fail("the broker did not start; see " + data.resolve("broker.log"));
        }
      }
    }
  }

  public static int freePort() throws Exception {
    // Port 0 makes the OS choose a free port. The socket is closed on return, so the port is free
    // when the broker is given it.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  @Override
  public void close() throws InterruptedException {
    process.destroy();
    if (!process.waitFor(30, TimeUnit.SECONDS)) {
      process.destroyForcibly();
    }
  }
}
