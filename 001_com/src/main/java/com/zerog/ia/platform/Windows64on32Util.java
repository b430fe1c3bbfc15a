/*
 * Obtains 64-bit and 32-bit Windows system folder paths by running a helper executable and reading
 * its standard output. The lazily created singleton picks the helper once in its constructor, and
 * each getter runs it with one flag, returning the output without newlines, or null after logging
 * the error output.
 */
package com.zerog.ia.platform;

import com.zerog.util.ZGUtil;

import java.io.File;

import unnamed.DebugOutput;
import unnamed.InstallerProperties;

/**
 * <p>This class runs win64_32.exe or win64_32_x64.exe from the
 *    resources directory to get 64-bit and 32-bit system folder paths.</p>
 */
public class Windows64on32Util {
	private File helperExe;

	public static final String IA64_HELPER_EXE = "win64_32.exe";
	public static final String X64_HELPER_EXE = "win64_32_x64.exe";

	private static Windows64on32Util instance = null;

	public static Windows64on32Util getInstance() {
		if (instance == null) {
			instance = new Windows64on32Util();
		}
		return instance;
	}

	private Windows64on32Util() {
		// The ZG_SUPER_INSTALLER_RESOURCE_DIR installer property overrides ZGUtil's resource
		// directory as the place holding the helpers.
		File resourceDir = new File(InstallerProperties.getInstance()
				.getProperty("ZG_SUPER_INSTALLER_RESOURCE_DIR", ZGUtil.getResourceDirectory().getPath()));
		this.helperExe = determineExe(resourceDir);
	}

	private final File determineExe(File dir) {
		File x64Helper = new File(dir, X64_HELPER_EXE);
		File ia64Helper = new File(dir, IA64_HELPER_EXE);
		// Only an AMD64 native architecture selects the x64 helper; IA64, INTEL and UNKNOWN all
		// get win64_32.exe. Calling Sys here loads its sysjni native library.
		return Sys.getNativeArchitecture().equals(Sys.NATIVE_ARCH_AMD64) ? x64Helper : ia64Helper;
	}

	public String getProgramsDir64() {
		ZGUtil.ExecResult result = ZGUtil.commandExec("\"" + this.helperExe.getAbsolutePath() + "\"", new String[] { "-prog64" },
				true);

		// A result counts only if the process completed with exit code 0; anything else returns
		// null.
		if (result.completed && result.exitCode == 0) {
			return ZGUtil.stripChar(result.output.toString(), '\n');
		}
		DebugOutput.logError(result.errorOutput.toString());
		return null;
	}

	public String getSystemDir64() {
		ZGUtil.ExecResult result = ZGUtil.commandExec("\"" + this.helperExe.getAbsolutePath() + "\"", new String[] { "-sys64" },
				true);

		if (result.completed && result.exitCode == 0) {
			return ZGUtil.stripChar(result.output.toString(), '\n');
		}
		DebugOutput.logError(result.errorOutput.toString());
		return null;
	}

	public String getSystemDir32() {
		ZGUtil.ExecResult result = ZGUtil.commandExec("\"" + this.helperExe.getAbsolutePath() + "\"", new String[] { "-sys32" },
				true);

		if (result.completed && result.exitCode == 0) {
			return ZGUtil.stripChar(result.output.toString(), '\n');
		}
		DebugOutput.logError(result.errorOutput.toString());
		return null;
	}
}
