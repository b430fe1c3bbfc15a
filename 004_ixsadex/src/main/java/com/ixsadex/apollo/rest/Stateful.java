package com.ixsadex.apollo.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a REST method whose job runs on one service node; the call is dispatched to that node.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Stateful {
  /**
   * Whether the dispatcher collects the answers of all the nodes that run the job.
   */
  boolean collectAll() default false;
}
