/*
 * Checks whether a class name starts with one of the package prefixes listed in a text file; the
 * code logs these as prefixes to load from the application rather than from plugins. The file path
 * comes from the fusion.plugin.classloader.file system property, with the plugin_classloader.txt
 * classpath resource as fallback. readClasses parses the file once into a cached prefix set, and
 * startWith tests keys against it.
 */
package com.ixsadex.fusion.plugin.helper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Collections.emptySet;
import static java.util.Optional.empty;
import static java.util.Optional.of;

public class ClassloaderPropertyReader {
    private static final Logger logger = LoggerFactory.getLogger(ClassloaderPropertyReader.class);

    private static final String CLASSLOADER_FILE_PROP = "fusion.plugin.classloader.file";
    private static final String CLASSLOADER_RESOURCE_FILE = "/plugin_classloader.txt";

    /**
     * This is null until the first readClasses call. After an IOException it holds an empty set,
     * so no key matches and the file is not read again.
     */
    private Set<String> classesToLoadFromHost;

    /**
     * This is a plain prefix test. With the line com.foo.* the prefix com.foo. matches
     * com.foo.Bar, while a line com.foo with no star would also match com.foobar.X.
     */
    public boolean startWith(final String key) {
        final Optional<String> first = readClasses().stream().filter(key::startsWith).findFirst();

        logger.debug("Class: {} present in property file: {}", key, first.isPresent());

        return first.isPresent();
    }

    Set<String> readClasses() {
        // The RuntimeException from orElseThrow is not an IOException, so it propagates and leaves
        // the field null. The next call then retries the lookup.
        if (classesToLoadFromHost == null) {
            // The resource is only looked up when no system property file is found; without
            // either, this throws.
            try (final InputStream resource = getPathFromSystemProperty()
                    .orElseGet(() -> getPathFromResource().orElseThrow(() -> new RuntimeException("Could not load classpath property file.")))) {

                classesToLoadFromHost = new BufferedReader(new InputStreamReader(resource, UTF_8))
                        .lines()
                        .map(ClassloaderPropertyReader::getPackageName)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toSet());

                logger.info("Package prefixes to load from application (not plugins): {}", classesToLoadFromHost);
            } catch (final IOException e) {
                logger.error("Error while loading application package prefixes", e);
                classesToLoadFromHost = emptySet();
            }
        }

        return classesToLoadFromHost;
    }

    // Returns null for comment and blank lines and strips a trailing wildcard
    private static String getPackageName(final String line) {
        // A blank line would be an empty prefix, which matches every key.
        if (line.startsWith("#") || line.trim().isEmpty()) { return null; }
        if (line.endsWith("*")) {
            return line.substring(0, line.length() - 1);
        }
        // Lines are returned untrimmed, so spaces around a prefix stay part of it. Only a # in the
        // first column marks a comment.
        return line;
    }

    Optional<InputStream> getPathFromSystemProperty() {
        final String classLoaderFile = System.getProperty(CLASSLOADER_FILE_PROP);

        // If the property is set but the file cannot be opened, a warning is logged and the caller
        // falls back to the resource.
        if (classLoaderFile != null) {
            try {
                return of(new FileInputStream(classLoaderFile));
            } catch (final FileNotFoundException e) {
                logger.warn("File {} was not found, continuing from resource.", classLoaderFile);
            }
        }
        return empty();
    }

    Optional<InputStream> getPathFromResource() {
        try {
            // The leading slash makes the lookup start from the classpath root. A missing resource
            // gives null, Optional.of then throws NullPointerException, and the catch turns that
            // into empty.
            return of(ClassloaderPropertyReader.class.getResourceAsStream(CLASSLOADER_RESOURCE_FILE));
        } catch (NullPointerException e) {
            logger.warn("Problem getting plugin classloader from resources, {}", e.getMessage());
            return empty();
        }
    }
}
