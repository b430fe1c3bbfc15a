package unnamed;

import com.zerog.ia.platform.Sys;

/**
 * The file-system redirection that 64-bit Windows applies to a 32-bit process. There is one only
 * where Sys.isRunningWow64() says so; elsewhere create() gives null, and disable() and restore()
 * have nothing to switch.
 */
public class WowRedirection {

	private WowRedirection() {
	}

	public static WowRedirection create() {
		return Sys.isRunningWow64() ? new WowRedirection() : null;
	}

	public static void disable() {
		// no native call for it exists in Sys, and no redirection outside WOW64
	}

	public void restore() {
	}
}
