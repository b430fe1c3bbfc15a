/*
 * Tests the plugin version checks. The major check compares only the first number, accepts a "4.+"
 * plugin version and a snapshot platform version, and passes when the platform version is empty.
 * The equal check ignores pre-release and build suffixes and passes when the second version is
 * null. greaterThan treats a "+" version and an unparseable string as lower versions.
 */
package com.ixsadex.fusion.plugin.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PluginVersionTest {

  @Test
  public void majorVersionMustMatchThePlatformsMajor() {
    assertTrue(PluginVersion.validateMajorVersion("4.0.5", "4.2.1"));
    assertTrue(PluginVersion.validateMajorVersion("4.+", "4.2.1-SNAPSHOT"));
    assertFalse(PluginVersion.validateMajorVersion("5.0.0", "4.2.1"));
    assertTrue("no platform version skips the check", PluginVersion.validateMajorVersion("5.0.0", ""));
  }

  @Test
  public void equalVersionIgnoresPreReleaseAndBuildParts() {
    assertTrue(PluginVersion.validateEqualVersion("4.2.1+b7", "4.2.1-rc1"));
    assertFalse(PluginVersion.validateEqualVersion("4.2.0", "4.2.1"));
    assertTrue(PluginVersion.validateEqualVersion("1.0.0", null));
  }

  @Test
  public void greaterThanWithPlusAndUnparseableVersions() {
    assertTrue(PluginVersion.greaterThan("4.1.0", "4.0.9"));
    assertFalse("4.2.+ counts as 4.0.0", PluginVersion.greaterThan("4.2.+", "4.0.1"));
    assertFalse("an unparseable version counts as 0.0.0", PluginVersion.greaterThan("latest", "0.0.0"));
    assertTrue(PluginVersion.greaterThan("0.0.1", "latest"));
  }
}
