/*
 * Gives the installer one ServiceManager that delegates to an inner manager created lazily on
 * first use. getInternalServiceManager chooses that inner manager once: a ServiceManagerWrapper
 * when the loader class can be loaded, otherwise an UnavailableServiceManager. The debug-log and
 * getService calls force that choice, while the shutdown calls act only on a manager that already
 * exists.
 */
package com.zerog.ia.installer.util.service;

import com.zerog.interfaces.service.ServiceManager;
import com.zerog.interfaces.util.DebugLog;
import com.zerog.util.ObjectKeeper;

import unnamed.DebugOutput;
import unnamed.UnavailableServiceManager;

public class ServiceManagerFacade implements ServiceManager {

    private static final String SERVICE_MANAGER_LOADER_CLASSNAME = "com.installshield.wizard.service.ServiceManagerLoader";

    public static String DESCRIPTION = "ServiceManagerFacade";

    private static ServiceManagerFacade instance = null;

    private ServiceManager internalManager = null;

    /**
     * Creates the shared instance on the first call and hands it to ObjectKeeper.addObject.
     */
    public static ServiceManagerFacade getInstance() {
        if (instance == null) {
            instance = new ServiceManagerFacade();
            ObjectKeeper.addObject(instance);
        }
        return instance;
    }

    public void setDebugLog(DebugLog debugLog) {
        getInternalServiceManager().setDebugLog(debugLog);
    }

    public DebugLog getDebugLog() {
        return getInternalServiceManager().getDebugLog();
    }

    public Object getService(Class serviceClass) {
        return getInternalServiceManager().getService(serviceClass);
    }

    public boolean isServicesShutdown() {
        // Before any service was requested nothing was started, so this reports true without
        // creating the inner manager.
        boolean result = true;
        if (internalManager != null) {
            result = internalManager.isServicesShutdown();
        }
        return result;
    }

    public void shutdownServices() {
        if (internalManager != null) {
            internalManager.shutdownServices();
        }
    }

    private ServiceManager getInternalServiceManager() {
        if (internalManager == null) {
            try {
                // probe that the service loader is on the class path
                Class.forName(SERVICE_MANAGER_LOADER_CLASSNAME);
                internalManager = new ServiceManagerWrapper();
            } catch (Throwable e) {
                DebugOutput.log("ServiceManagerFacade: services are unavailable due to the following error:");
                DebugOutput.log(e.getMessage());
                internalManager = new UnavailableServiceManager();
            }
        }
        return internalManager;
    }
}
