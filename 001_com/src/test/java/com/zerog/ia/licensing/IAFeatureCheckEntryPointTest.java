/*
 * Checks that IAFeatureCheckEntryPoint reports a feature as disabled, both as the exit code of a
 * separate JVM and when its check runs in process with bad arguments.
 */
package com.zerog.ia.licensing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IAFeatureCheckEntryPointTest {

	/**
	 * Starts a child JVM on this test's class path with the given main class and arguments, merges
	 * its error stream into its output, waits for it to exit and returns the finished process.
	 */
	static Process run(String mainClass, String... args) throws Exception {
		// Four fixed slots (java, -cp, class path, main class) come before the arguments.
		String[] command = new String[4 + args.length];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = mainClass;
		System.arraycopy(args, 0, command, 4, args.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		process.waitFor();
		return process;
	}

	@Test
	public void theProgramRefusesAFeatureWhileNoLicenceLoads() throws Exception {
		assertEquals(IAFeatureCheckEntryPoint.FEATURE_DISABLED,
				run(IAFeatureCheckEntryPoint.class.getName(), "42").exitValue());
	}

	@Test
	public void aMissingOrNonNumericIdIsDisabled() {
		// An empty argument list and a non-numeric ID such as "4x2" are both expected to give
		// FEATURE_DISABLED.
		assertEquals(IAFeatureCheckEntryPoint.FEATURE_DISABLED, IAFeatureCheckEntryPoint.runFeatureCheck(new String[0]));
		assertEquals(IAFeatureCheckEntryPoint.FEATURE_DISABLED, IAFeatureCheckEntryPoint.runFeatureCheck(new String[] { "4x2" }));
	}
}
