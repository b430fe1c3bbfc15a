package com.zerog.ia.installer.util.service;

import com.zerog.interfaces.service.ServiceManager;
import com.zerog.interfaces.util.DebugLog;

/**
 * The outside services' own manager, which their loader class gives; both are an outside library,
 * reached by reflection, and are used only when the loader is on the class path.
 */
class ServiceManagerWrapper implements ServiceManager {

	private final Object manager;

	private DebugLog debugLog;

	ServiceManagerWrapper() throws ReflectiveOperationException {
		manager = Class.forName("com.installshield.wizard.service.ServiceManagerLoader").getMethod("getServiceManager").invoke(null);
	}

	private Object call(String name, Class<?>[] types, Object... args) {
		try {
			return manager.getClass().getMethod(name, types).invoke(manager, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setDebugLog(DebugLog debugLog) {
		this.debugLog = debugLog;
	}

	public DebugLog getDebugLog() {
		return debugLog;
	}

	public Object getService(Class serviceClass) {
		return call("getService", new Class<?>[] { Class.class }, serviceClass);
	}

	public boolean isServicesShutdown() {
		return (Boolean) call("isServicesShutdown", new Class<?>[0]);
	}

	public void shutdownServices() {
		call("shutdownServices", new Class<?>[0]);
	}
}
