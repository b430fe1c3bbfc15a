package com.ixsadex.apollo.common.classpath;

import com.google.common.reflect.ClassPath;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the classes of the given packages on a class loader.
 */
public class ClasspathScanner {
  private final Set<Class<?>> classes = new LinkedHashSet<>();

  public ClasspathScanner(ClassLoader classLoader, List<String> packages) {
    try {
      for (ClassPath.ClassInfo info : ClassPath.from(classLoader).getAllClasses()) {
        if (packages.stream().anyMatch(p -> info.getPackageName().equals(p) || info.getPackageName().startsWith(p + "."))) {
          try {
            classes.add(Class.forName(info.getName(), false, classLoader));
          } catch (ClassNotFoundException | LinkageError e) {
            // a class whose dependencies are not on the class path is not a candidate
          }
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * The classes that carry any of the annotations.
   */
  public Set<Class<?>> getClassesWithAnnotation(Set<Class<? extends Annotation>> annotations) {
    Set<Class<?>> found = new LinkedHashSet<>();
    for (Class<?> clazz : classes) {
      if (annotations.stream().anyMatch(clazz::isAnnotationPresent)) {
        found.add(clazz);
      }
    }
    return found;
  }
}
