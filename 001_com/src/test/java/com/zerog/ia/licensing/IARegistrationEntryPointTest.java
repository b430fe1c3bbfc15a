/*
 * Runs IARegistrationEntryPoint in a child JVM and checks the localized message it prints.
 */
package com.zerog.ia.licensing;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class IARegistrationEntryPointTest {

	/**
	 * Requires a zero exit code, then reads the whole output as UTF-8 and trims the trailing line
	 * break.
	 */
	private static String output(Process process) throws Exception {
		assertEquals(0, process.exitValue());
		return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
	}

	@Test
	public void tellsInTheGivenLanguageThatRegistrationIsNotAvailable() throws Exception {
		String name = IARegistrationEntryPoint.class.getName();
		// A "de" argument gives the German message, and no argument gives the English one.
		assertEquals("Die Produktregistrierung ist nicht verfügbar.", output(IAFeatureCheckEntryPointTest.run(name, "de")));
		assertEquals("Product registration is not available.", output(IAFeatureCheckEntryPointTest.run(name)));
	}
}
