/*
 * Without the service loader, the facade reports its services as shut down both before and after a
 * lookup, and getService returns null.
 */
package com.zerog.ia.installer.util.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServiceManagerFacadeTest {

	@Test
	public void withoutTheServiceLoaderNoServiceIsGiven() {
		ServiceManagerFacade facade = ServiceManagerFacade.getInstance();
		assertTrue(facade.isServicesShutdown());
		assertNull(facade.getService(Runnable.class));
		assertTrue(facade.isServicesShutdown());
	}
}
