package com.zerog.ia.platform;

import unnamed.ExtendedFile;

/**
 * Platform specific services.
 */
public interface PlatformServices {
	/**
	 * Creates a native process.
	 * @param command The command arguments. The first element is the command, subsequent elements are the arguments to the command.
	 * @param wait Set to true if this blocks waiting for process to complete before returning.
	 * @param workingDir Directory to use as the working directory when running process.
	 * @param hidden Set to true if the command window for the process should be hidden.
	 * @param startAsAdmin Set to true to start the process as administrator/root.
	 * @return false if an error occurred launching the process.
	 */
	boolean execCommandLine(String[] command, boolean wait, String workingDir, boolean hidden, boolean startAsAdmin);
	
	/**
	 * <p>Executes the exeFile with the runAsUser string value for the user.</p>
	 */
	void startProcess(ExtendedFile exeFile, String[] localArgs, String runAsUser, boolean hidden);
	
	/**
	 * <p>Returns the path of the temporary directory.</p>
	 */
	String getTemporaryDirectoryPath();
}
