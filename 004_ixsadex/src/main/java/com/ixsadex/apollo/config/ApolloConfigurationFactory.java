package com.ixsadex.apollo.config;

import com.netflix.config.ConcurrentCompositeConfiguration;
import com.netflix.config.ConfigurationManager;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.SystemConfiguration;

/**
 * Builds the service's configuration over the system properties (-Dkey=value), as they are when
 * read, and installs it as the process's configuration; later calls get the installed one.
 */
public class ApolloConfigurationFactory {
  public AbstractConfiguration createConfiguration() {
    synchronized (ConfigurationManager.class) {
      if (ConfigurationManager.isConfigurationInstalled()) {
        return ConfigurationManager.getConfigInstance();
      }
      ConcurrentCompositeConfiguration configuration = new ConcurrentCompositeConfiguration();
      configuration.addConfiguration(new SystemConfiguration(), "system");
      ConfigurationManager.install(configuration);
      return configuration;
    }
  }
}
