package unnamed;

import com.zerog.interfaces.service.ServiceManager;
import com.zerog.interfaces.util.DebugLog;

/**
 * The service manager in use when the outside services can't be loaded: it offers no service, and
 * none runs to be shut down.
 */
public class UnavailableServiceManager implements ServiceManager {

	private DebugLog debugLog;

	public void setDebugLog(DebugLog debugLog) {
		this.debugLog = debugLog;
	}

	public DebugLog getDebugLog() {
		return debugLog;
	}

	public Object getService(Class serviceClass) {
		return null;
	}

	public boolean isServicesShutdown() {
		return true;
	}

	public void shutdownServices() {
	}
}
