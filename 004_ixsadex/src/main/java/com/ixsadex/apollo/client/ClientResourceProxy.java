package com.ixsadex.apollo.client;

import com.ixsadex.apollo.common.models.external.ServiceException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.client.proxy.WebResourceFactory;

/**
 * A client of a JAX-RS annotated interface over HTTP: each call is a request to the service at the
 * target's URL; an error status or a failed connection comes back as a {@link ServiceException}.
 */
public class ClientResourceProxy implements InvocationHandler {
  private final Object delegate;
  private final String url;

  private ClientResourceProxy(Object delegate, String url) {
    this.delegate = delegate;
    this.url = url;
  }

  public static <T> T create(Class<T> resourceInterface, WebTarget target) {
    Object delegate = WebResourceFactory.newResource(resourceInterface, target);
    return resourceInterface.cast(Proxy.newProxyInstance(resourceInterface.getClassLoader(),
        new Class<?>[] {resourceInterface}, new ClientResourceProxy(delegate, target.getUri().toString())));
  }

  public static String getUrlFromProxyInstance(Object proxy) {
    return ((ClientResourceProxy) Proxy.getInvocationHandler(proxy)).url;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Object result;
    try {
      result = method.invoke(delegate, args);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof WebApplicationException) {
        Response response = ((WebApplicationException) cause).getResponse();
        throw new ServiceException(Response.Status.fromStatusCode(response.getStatus()), url + ": " + cause.getMessage(), cause);
      }
      if (cause instanceof ProcessingException) {
        throw new ServiceException(Response.Status.SERVICE_UNAVAILABLE, url + ": " + cause.getMessage(), cause);
      }
      throw cause;
    }
    // a call that answers the Response itself gets it back only when it succeeded
    if (result instanceof Response && ((Response) result).getStatus() >= 400) {
      Response response = (Response) result;
      response.close();
      throw new ServiceException(Response.Status.fromStatusCode(response.getStatus()), url + ": HTTP " + response.getStatus(), null);
    }
    return result;
  }
}
