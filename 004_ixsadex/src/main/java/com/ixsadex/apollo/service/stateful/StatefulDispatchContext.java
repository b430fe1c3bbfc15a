/*
 * Bundles everything known about one intercepted stateful call into a single immutable holder, so
 * the code that decides where the call runs and the code that carries it out can share it. Each
 * value is set once in the constructor and only read afterward.
 */
package com.ixsadex.apollo.service.stateful;

import com.ixsadex.apollo.rest.Stateful;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

import org.aopalliance.intercept.MethodInvocation;

/**
 * One intercepted stateful call: the resource method and its arguments, its annotation, the
 * resource's class and service name, and the HTTP request that made it.
 */
public class StatefulDispatchContext {
  private final MethodInvocation methodInvocation;
  private final Stateful statefulAnnot;
  private final Class<?> resourceClass;
  private final String serviceName;
  private final HttpServletRequest request;

  public StatefulDispatchContext(MethodInvocation methodInvocation, Stateful statefulAnnot, Class<?> resourceClass,
                                 String serviceName, HttpServletRequest request) {
    this.methodInvocation = methodInvocation;
    this.statefulAnnot = statefulAnnot;
    this.resourceClass = resourceClass;
    this.serviceName = serviceName;
    this.request = request;
  }

  public MethodInvocation getMethodInvocation() {
    return methodInvocation;
  }

  /**
   * Reads the method from the invocation on each call rather than keeping its own copy, so it
   * always matches getMethodInvocation.
   */
  public Method getMethod() {
    return methodInvocation.getMethod();
  }

  public Stateful getStatefulAnnot() {
    return statefulAnnot;
  }

  public Class<?> getResourceClass() {
    return resourceClass;
  }

  public String getServiceName() {
    return serviceName;
  }

  public HttpServletRequest getRequest() {
    return request;
  }
}
