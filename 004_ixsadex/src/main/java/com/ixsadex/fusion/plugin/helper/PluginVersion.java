package com.ixsadex.fusion.plugin.helper;

import com.github.zafarkhaja.semver.Version;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.google.common.base.Strings.isNullOrEmpty;

/**
 * Compatibility checks between plugin and platform version strings, where unparseable versions
 * fall back to 0.0.0.
 */
public class PluginVersion {
    private PluginVersion() {
    }

    private static final Logger logger = LoggerFactory.getLogger(PluginVersion.class);
    private static final Version DEFAULT_VERSION = Version.valueOf("0.0.0");

    /**
     * Ensures that the plugin version has the same major version as the given platform version.
     *
     * @param version the plugin version
     * @param platform the platform version
     * @return true if the plugin's major version matches the platform's major version
     */
    public static boolean validateMajorVersion(final String version, final String platform) {
        // A null or empty platform version skips the check entirely. A null plugin version with a
        // set platform throws NPE in parseVersion.
        if (isNullOrEmpty(platform)) {
            logger.warn("Platform version not specified; bypassing compatibility check for plugin version: '{}'", version);
            return true;
        }

        final Version pluginVersion = parseVersion(version);
        final Version platformVersion = parseVersion(platform);
        // Only the platform's major version matters. For example, platform "4.2.1" gives
        // constraint "4.*", which plugin "4.0.5" satisfies and "5.0.0" doesn't.
        final String constraint = String.format("%s.*", platformVersion.getMajorVersion());

        logger.debug("Checking compatibility of plugin version '{}' to platform version '{}'", version, constraint);

        return pluginVersion.satisfies(constraint);
    }

    /**
     * Checks that the plugin version equals the platform version (major, minor and patch).
     *
     * @param version  Plugin version to be compared with the platform's version.
     * @param platform Platform version.
     * @return true if plugin version == platform version.
     */
    public static boolean validateEqualVersion(final String version, final String platform) {
        if (isNullOrEmpty(platform)) {
            logger.warn("Platform version not specified; version constraint not applied.");
            return true;
        }

        final Version pluginVersion = parseVersion(version);
        final Version platformVersion = parseVersion(platform);
        // Pre-release and build parts are dropped from both sides. For example, platform
        // "4.2.1-rc1" gives "4.2.1", which plugin "4.2.1+b7" satisfies.
        final String constraint = String.format("%s.%s.%s",
                platformVersion.getMajorVersion(),
                platformVersion.getMinorVersion(),
                platformVersion.getPatchVersion());
        logger.debug("Checking plugin version '{}' and platform version '{}'", version, constraint);
        return pluginVersion.satisfies(constraint);
    }

    /**
     * Neither argument may be null. An unparseable value compares as 0.0.0.
     */
    public static boolean greaterThan(final String version, final String other) {
        final Version pluginVersion = parseVersion(version);
        final Version otherVersion = parseVersion(other);
        return pluginVersion.greaterThan(otherVersion);
    }

    /**
     * Handles conversion of versions with "+" signs prior to SemVer conversion version.
     *
     * @param version Version string to convert. If version includes a "X.+", this is taken as
     * "X.0.0".
     * @return Semantic Version.
     */
    private static Version parseVersion(final String version) {
        // For example, "4.+" becomes 4.0.0.
        if (version.endsWith(".+")) {
            return parsePlusVersion(version);
        }

        return parseNormalVersion(version);
    }

    private static Version parseNormalVersion(final String version) {
        try {
            final Version real = Version.valueOf(version);

            // Reparsing the normal version strips pre-release and build metadata, so
            // "1.2.3-SNAPSHOT" becomes 1.2.3.
            return Version.valueOf(real.getNormalVersion());
        } catch (Exception ex) {
            logger.warn("Can't parse version value: '{}'; defaulting to '{}', {}", version, DEFAULT_VERSION, ex.getMessage());
            return DEFAULT_VERSION;
        }
    }

    private static Version parsePlusVersion(final String version) {
        try {
            // Only the first dot-separated part is used, so "4.2.+" also becomes 4.0.0.
            final String major = version.split("\\.")[0];
            final Version real = Version.forIntegers(Integer.parseInt(major));

            return Version.valueOf(real.getNormalVersion());
        } catch (Exception ex) {
            logger.warn("Can't parse version value: '{}'; defaulting to '{}', {}", version, DEFAULT_VERSION, ex.getMessage());
            return DEFAULT_VERSION;
        }
    }
}
