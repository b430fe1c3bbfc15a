package com.zerog.interfaces.service;

import com.zerog.interfaces.util.DebugLog;

/**
 * Gives the installer's services by their class, and shuts them down.
 */
public interface ServiceManager {

	void setDebugLog(DebugLog debugLog);

	DebugLog getDebugLog();

	Object getService(Class serviceClass);

	boolean isServicesShutdown();

	void shutdownServices();
}
