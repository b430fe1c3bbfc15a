package com.ixsadex.apollo.service.stateful;

import com.codahale.metrics.MetricRegistry;
import com.google.common.base.Optional;
import com.ixsadex.apollo.common.ServiceName;
import com.ixsadex.apollo.component.ClientComponent;
import com.ixsadex.apollo.rest.Stateful;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.client.ClientRequestFilter;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Intercepts the {@link Stateful} methods of the REST resources: a call whose job another service
 * instance owns is carried out there, through the resource's client interface, and its answer is
 * returned; any other call runs here.
 */
public abstract class AbstractStatefulDispatcher implements MethodInterceptor {
  /**
   * The answer of a remote call that returned nothing.
   */
  protected static final Object NULL_MARKER = new Object();

  /**
   * The header of a call that was already carried to the instance that owns its job.
   */
  static final String REMOTE_DISPATCH_HEADER = "fusion-remote-dispatch";

  protected final ClientComponent clientComponent;
  protected final MetricRegistry metricRegistry;
  protected final StatefulMessageDispatchPool dispatchPool;
  protected final HttpServletRequest request;
  protected final HttpServletResponse response;

  protected AbstractStatefulDispatcher(ClientComponent clientComponent, MetricRegistry metricRegistry,
                                       StatefulMessageDispatchPool dispatchPool, HttpServletRequest request,
                                       HttpServletResponse response) {
    this.clientComponent = clientComponent;
    this.metricRegistry = metricRegistry;
    this.dispatchPool = dispatchPool;
    this.request = request;
    this.response = response;
  }

  /**
   * The answer of the instance that carried out the call ({@link #NULL_MARKER} for none), or
   * absent when the call runs here.
   */
  protected abstract Optional<Object> invokeMaybe(StatefulDispatchContext dispatchContext) throws Exception;

  @Override
  public Object invoke(MethodInvocation invocation) throws Throwable {
    Class<?> resourceClass = invocation.getThis().getClass();
    while (!resourceClass.isAnnotationPresent(Path.class) && resourceClass.getSuperclass() != Object.class) {
      resourceClass = resourceClass.getSuperclass();   // past the class that intercepts the calls
    }
    ServiceName serviceName = resourceClass.getAnnotation(ServiceName.class);
    Optional<Object> result = invokeMaybe(new StatefulDispatchContext(invocation,
        invocation.getMethod().getAnnotation(Stateful.class), resourceClass,
        serviceName == null ? resourceClass.getSimpleName() : serviceName.value(), request));
    if (!result.isPresent()) {
      return invocation.proceed();
    }
    return result.get() == NULL_MARKER ? null : result.get();
  }

  /**
   * Jobs are kept by the service they belong to.
   */
  protected String getJobType(Stateful statefulAnnot, String serviceName) {
    return serviceName;
  }

  /**
   * The job's id is the call's path parameter "id", else its first path parameter.
   */
  protected String getJobIdFromURL(Method method, MethodInvocation methodInvocation, Stateful statefulAnnot) {
    Annotation[][] annotations = method.getParameterAnnotations();
    String jobId = null;
    for (int i = 0; i < annotations.length; i++) {
      for (Annotation annotation : annotations[i]) {
        if (annotation instanceof PathParam && (jobId == null || "id".equals(((PathParam) annotation).value()))) {
          jobId = String.valueOf(methodInvocation.getArguments()[i]);
        }
      }
    }
    return jobId;
  }

  /**
   * The JAX-RS interface the resource implements, by which another instance is called.
   */
  protected Class<?> getResourceInterface(Class<?> resourceClass) {
    Class<?> found = null;
    for (Class<?> c = resourceClass; c != null && found == null; c = c.getSuperclass()) {
      for (Class<?> i : c.getInterfaces()) {
        if (found == null || i.isAnnotationPresent(Path.class)) {
          found = i;
        }
      }
    }
    return found;
  }

  protected Method getMethod(Class<?> serviceInterface, Method method) throws NoSuchMethodException {
    return serviceInterface.getMethod(method.getName(), method.getParameterTypes());
  }

  /**
   * A client of the instance at the job's URI (the URI of its resource); absent when the URI names
   * no instance.
   */
  protected Optional<Object> getServiceInstanceForJob(Class<?> serviceInterface, String jobResourceUri) {
    URI uri = URI.create(jobResourceUri);
    if (uri.getHost() == null) {
      return Optional.absent();
    }
    String base = jobResourceUri;
    Path path = serviceInterface.getAnnotation(Path.class);
    if (path != null && base.endsWith(path.value())) {
      base = base.substring(0, base.length() - path.value().length());
    }
    ClientRequestFilter remoteDispatch = context -> context.getHeaders().putSingle(REMOTE_DISPATCH_HEADER, "true");
    return Optional.of(clientComponent.getResourceClient(serviceInterface, base, remoteDispatch).get());
  }

  protected Future<Object> dispatchRemotely(Method method, Object service, Object[] arguments) {
    return dispatchPool.submit(() -> method.invoke(service, arguments));
  }
}
