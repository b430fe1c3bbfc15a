package com.ixsadex.apollo.component;

import com.google.inject.Singleton;
import com.ixsadex.apollo.common.models.SearchCluster;
import com.netflix.config.ConfigurationManager;

import java.io.File;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.Configuration;

/**
 * The service's settings, read from the installed configuration.
 */
@Singleton
public class ConfigurationComponent {
  public static final String APP_HOME_KEY = "app.home";
  public static final String MANAGED_KEY = "com.ixsadex.fusion.managed";

  /**
   * The commitWithin (ms) that new collections get when they name none.
   */
  public final Integer solrCommitWithin = getConfiguration().getInteger("com.ixsadex.apollo.solr.commitWithin", 10000);

  public AbstractConfiguration getConfiguration() {
    return ConfigurationManager.getConfigInstance();
  }

  public String getString(String key, String defaultValue) {
    return getConfiguration().getString(key, defaultValue);
  }

  public int getInt(String key, int defaultValue) {
    return getConfiguration().getInt(key, defaultValue);
  }

  /**
   * The "app.home" directory, or the working directory.
   */
  public File getAppHomeDirectory() {
    return new File(getString(APP_HOME_KEY, System.getProperty("user.dir")));
  }

  public boolean managedModeEnabled() {
    return getConfiguration().getBoolean(MANAGED_KEY, false);
  }

  /**
   * The search cluster "default": SolrCloud on "solr.zk.connect", else on the service's ZooKeeper.
   */
  public SearchCluster getDefaultSearchCluster() {
    return new SearchCluster("default",
        getString("solr.zk.connect", getString(CuratorComponent.ZK_CONNECT_KEY, "127.0.0.1:2181")), true);
  }

  /**
   * The value of the first configuration that holds the key, or the default.
   */
  @SuppressWarnings("unchecked")
  public static <T> T getPropertyFromConfigurations(String key, T defaultValue, Configuration... configurations) {
    for (Configuration configuration : configurations) {
      if (configuration != null && configuration.containsKey(key)) {
        return (T) configuration.getProperty(key);
      }
    }
    return defaultValue;
  }
}
