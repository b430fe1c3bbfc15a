/*
 * Builds a ClasspathScanner over the packages listed in configuration.
 */
package com.ixsadex.apollo.common.classpath;

import java.util.Arrays;

import org.apache.commons.configuration.AbstractConfiguration;

public final class ClasspathScannerFactory {
  /**
   * Comma-separated packages to scan.
   */
  public static final String PACKAGES_KEY = "classpath.scan.packages";

  private ClasspathScannerFactory() {}

  public static ClasspathScanner getClasspathScanner(AbstractConfiguration configuration, ClassLoader classLoader) {
    // Without the setting, only com.ixsadex and its subpackages are scanned.
    String packages = configuration.getString(PACKAGES_KEY, "com.ixsadex");
    // " a.b , c.d " is trimmed, then split on each comma with the spaces around it, giving a.b and
    // c.d.
    return new ClasspathScanner(classLoader, Arrays.asList(packages.trim().split("\\s*,\\s*")));
  }
}
