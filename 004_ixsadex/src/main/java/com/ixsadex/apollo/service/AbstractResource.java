package com.ixsadex.apollo.service;

/**
 * Base of the service's REST resources.
 */
public abstract class AbstractResource {
  protected final ServiceInstanceFactory serviceFactory;

  protected AbstractResource(ServiceInstanceFactory serviceFactory) {
    this.serviceFactory = serviceFactory;
  }
}
