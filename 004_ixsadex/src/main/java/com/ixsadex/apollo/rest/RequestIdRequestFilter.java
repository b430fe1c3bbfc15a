/*
 * Stores a request ID in the SLF4J MDC under "requestId" for each incoming request, so that log
 * lines written during handling can include it. It reuses the fusion-request-id header when that
 * is not blank and otherwise generates a short alphanumeric ID.
 */
package com.ixsadex.apollo.rest;

import com.ixsadex.apollo.common.util.UUIDUtils;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.ext.Provider;

import org.apache.commons.lang.StringUtils;
import org.slf4j.MDC;

@Provider
public class RequestIdRequestFilter implements ContainerRequestFilter {
  @Override
  public void filter(ContainerRequestContext requestContext) throws IOException {
    String requestId = requestContext.getHeaders().getFirst("fusion-request-id");

    // isBlank covers a missing header (null), an empty value and whitespace alone.
    if (StringUtils.isBlank(requestId)) {
      requestId = UUIDUtils.shortAlphanumeric();
    }

    MDC.put("requestId", requestId);
  }
}
