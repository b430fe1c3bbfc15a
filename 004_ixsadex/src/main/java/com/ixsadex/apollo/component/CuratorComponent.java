/*
 * Builds one Curator client for the service's ZooKeeper when the component is constructed, and
 * starts it right away. Other components get it through getFramework, and anything that injects
 * CuratorFramework gets it through the nested module. The same instance is closed when the
 * component is destroyed.
 */
package com.ixsadex.apollo.component;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.netflix.governator.annotations.AutoBindSingleton;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;

/**
 * Owns the service's ZooKeeper client, connected to "zk.connect".
 */
@Singleton
public class CuratorComponent {
  public static final String ZK_CONNECT_KEY = "zk.connect";

  private final CuratorFramework framework;

  @Inject
  public CuratorComponent(ConfigurationComponent configurationComponent) {
    framework = CuratorFrameworkFactory.newClient(
        configurationComponent.getString(ZK_CONNECT_KEY, "127.0.0.1:2181"),
        new ExponentialBackoffRetry(1000, 3));
    // The client is started here, so getFramework hands out a client that is already started and
    // callers need not start it.
    framework.start();
  }

  public CuratorFramework getFramework() {
    return framework;
  }

  @PreDestroy
  public void close() {
    framework.close();
  }

  /**
   * Binds the client for those that inject it.
   */
  @AutoBindSingleton
  public static class CuratorModule extends AbstractModule {
    @Override
    protected void configure() {
    }

    /**
     * This hands out the component's own started client, not a new one, so every injection point
     * shares a single connection.
     */
    @Provides
    CuratorFramework curatorFramework(CuratorComponent curatorComponent) {
      return curatorComponent.getFramework();
    }
  }
}
