/*
 * Feeds Governator a fixed class set, taken from the application scanner at construction, instead
 * of letting Governator scan packages itself.
 */
package com.ixsadex.apollo.service;

import com.google.common.collect.ImmutableSet;
import com.netflix.governator.lifecycle.ClasspathScanner;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;

/**
 * Adapts the application's classpath scanner to the Governator ClasspathScanner, exposing only the classes
 * carrying the given annotations.
 */
public class GovernatorClasspathScannerWrapper extends ClasspathScanner {
  private final Set<Class<?>> classes;

  public GovernatorClasspathScannerWrapper(com.ixsadex.apollo.common.classpath.ClasspathScanner scanner,
                                           Set<Class<? extends Annotation>> governatorAnnotations) {
    // Empty package and annotation lists give the parent nothing to scan, so results come only
    // from the overrides below.
    super(Collections.emptyList(), Collections.emptyList());
    classes = ImmutableSet.copyOf(scanner.getClassesWithAnnotation(governatorAnnotations));
  }

  @Override
  public Set<Class<?>> getClasses() {
    return classes;
  }

  @Override
  public Set<Constructor> getConstructors() {
    // Constructors, methods and fields are always reported as empty, so only class-level matches
    // reach Governator.
    return Collections.emptySet();
  }

  @Override
  public Set<Method> getMethods() {
    return Collections.emptySet();
  }

  @Override
  public Set<Field> getFields() {
    return Collections.emptySet();
  }
}
