/*
 * Tests WindowsCodeSignUtil with small shell scripts as the signing tool: each script writes its
 * arguments, one a line, to a file beside it and exits with a chosen code. A test can then check
 * the order of the arguments the tool got, and that the exit code is returned and stored in
 * CodeSignStatus.lastResult. The Windows-only signing runs in a child JVM told it is on Windows,
 * with certificates made by keytool. The tests need a POSIX sh, true and sleep.
 */
package com.mirebex.ia.designer.windows.codesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.CodeSignStatus;

public class WindowsCodeSignUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A signing tool that records its arguments, one a line, and exits with the given code. */
	private File tool(int exitCode) throws Exception {
		File tool = tmp.newFile("tool.sh");
		// "$0.args" is the script's own path plus ".args", which args() reads back; for example,
		// arguments "/a", "x" and a path give three lines.
		Files.writeString(tool.toPath(), "#!/bin/sh\nprintf '%s\\n' \"$@\" > \"$0.args\"\nexit " + exitCode + "\n");
		// Without the execute bit the process could not start and the run would fail instead of
		// giving the chosen code.
		tool.setExecutable(true);
		return tool;
	}

	private static List<String> args(File tool) throws Exception {
		return Files.readAllLines(new File(tool.getPath() + ".args").toPath());
	}

	private static int run(String... command) throws Exception {
		// Returns the child's exit code; inheritIO puts keytool's and the child JVM's output in
		// the test log.
		return new ProcessBuilder(command).inheritIO().start().waitFor();
	}

	@Test
	public void externalToolGetsArgumentsThenFileAndGivesItsExitCode() throws Exception {
		File tool = tool(7);
		File exe = tmp.newFile("setup.exe");
		WindowsCustomSign sign = new WindowsCustomSign();
		sign.setExtool(tool.getPath());
		// The extra arguments are split at the space into "/a" and "x", and they come before the
		// file path, as the argument assertion below expects.
		sign.setExtarg("/a x");

		int result = WindowsCodeSignUtil.signExecutableAndLaunchersWithExternalTool(exe.getPath(), sign.getExtool(),
				sign, new Installer(), sign.getExtarg());
		assertEquals(7, result);
		assertEquals(7, CodeSignStatus.lastResult);
		assertTrue(WindowsCodeSignUtil.getSignChoice());
		assertEquals(Arrays.asList("/a", "x", exe.getAbsolutePath()), args(tool));

		// A blank tool path yields 0, and a script that does not exist yields 1, which is also
		// stored as the last result.
		assertEquals(0, WindowsCodeSignUtil.signExecutableAndLaunchersWithExternalTool(exe.getPath(), " ", sign, null, ""));
		assertEquals(1, WindowsCodeSignUtil.signExecutableAndLaunchersWithExternalTool(exe.getPath(),
				new File(tmp.getRoot(), "missing.sh").getPath(), sign, null, ""));
		assertEquals(1, CodeSignStatus.lastResult);
	}

	@Test
	public void errorKeysAndCodesForTheBuildLog() {
		assertEquals("Designer.Build.CodeSigningErrorDescKey.803", WindowsCodeSignUtil.getErrorDescKey(803));
		assertEquals("803", WindowsCodeSignUtil.getHexcode());
		// -1 falls to the 809 key, and the hex code shows it as its 32-bit two's complement.
		assertEquals("Designer.Build.CodeSigningErrorDescKey.809", WindowsCodeSignUtil.getErrorDescKey(-1));
		assertEquals("ffffffff", WindowsCodeSignUtil.getHexcode());
		// Every error code from 801 to 814 must have text in the resource bundle.
		for (int code = 801; code <= 814; code++) {
			assertFalse(IAResourceBundle.getValue(WindowsCodeSignUtil.getErrorDescKey(code)).isEmpty());
		}
	}

	@Test
	public void builtInSigningIsSkippedOffWindows() throws Exception {
		File tool = tool(5);
		WindowsCodeSign sign = new WindowsCodeSign();
		sign.setCertificationFileLoc(tmp.newFile("cert.pfx").getPath());
		// Preset to 5 so the check below shows that skipping resets it to 0; the missing .args
		// file shows the tool never ran. This test expects a host that is not Windows.
		CodeSignStatus.lastResult = 5;
		assertEquals(0, WindowsCodeSignUtil.signExecutableAndLaunchers(tmp.newFile("setup.exe").getPath(),
				tool.getPath(), sign, new Installer()));
		assertEquals(0, CodeSignStatus.lastResult);
		assertFalse(new File(tool.getPath() + ".args").exists());
	}

	/** Runs the built-in signing in a JVM that reports Windows, with a keytool-made certificate. */
	@Test
	public void builtInSigningOnWindowsPassesTheCertificateToTheTool() throws Exception {
		File tool = tool(5);
		File cert = new File(tmp.getRoot(), "cert.pfx");
		String java = System.getProperty("java.home") + "/bin/";
		// The SHA384withRSA key is what makes the tool get "/algo CALG_SHA_384".
		assertEquals(0, run(java + "keytool", "-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-sigalg",
				"SHA384withRSA", "-dname", "CN=Test", "-storetype", "PKCS12", "-keystore", cert.getPath(),
				"-storepass", "secret1", "-keypass", "secret1"));
		File exe = tmp.newFile("setup.exe");
		// Under Maven Surefire the test class path is in its own property; otherwise
		// java.class.path is used, so the child JVM finds these classes.
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));

		// 5 proves both that the tool's code was returned and that it matched lastResult, since
		// the child exits with -1 otherwise.
		assertEquals(5, run(java + "java", "-cp", classPath, OnWindows.class.getName(), exe.getPath(),
				tool.getPath(), cert.getPath(), "secret1"));
		assertEquals(Arrays.asList("/f", cert.getPath(), "/o", "signer", "/p", "secret1", "/algo", "CALG_SHA_384",
				exe.getAbsolutePath()), args(tool));
	}

	/** A certificate file without a key gives no "/o" option; the timestamp pair still goes to the tool. */
	@Test
	public void builtInSigningWithoutAKeyKeepsTheTimestamp() throws Exception {
		File tool = tool(5);
		// key.pfx gets a key pair; its certificate is exported and imported into cert.pfx as a
		// trusted entry, so cert.pfx holds no key entry.
		File key = new File(tmp.getRoot(), "key.pfx");
		File cer = new File(tmp.getRoot(), "signer.cer");
		File cert = new File(tmp.getRoot(), "cert.pfx");
		String java = System.getProperty("java.home") + "/bin/";
		assertEquals(0, run(java + "keytool", "-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-dname", "CN=Test",
				"-storetype", "PKCS12", "-keystore", key.getPath(), "-storepass", "secret1", "-keypass", "secret1"));
		assertEquals(0, run(java + "keytool", "-exportcert", "-alias", "signer", "-keystore", key.getPath(),
				"-storepass", "secret1", "-file", cer.getPath()));
		assertEquals(0, run(java + "keytool", "-importcert", "-noprompt", "-alias", "trusted", "-file", cer.getPath(),
				"-storetype", "PKCS12", "-keystore", cert.getPath(), "-storepass", "secret1"));
		File exe = tmp.newFile("setup.exe");
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));

		assertEquals(5, run(java + "java", "-cp", classPath, OnWindows.class.getName(), exe.getPath(),
				tool.getPath(), cert.getPath(), "secret1", "http://timestamp.example"));
		assertEquals(Arrays.asList("/f", cert.getPath(), "/t", "http://timestamp.example", "/p", "secret1", "/algo",
				"SHA256withRSA", exe.getAbsolutePath()), args(tool));
	}

	/** A command that cannot start, or a wait that is interrupted, is a failure, not 0. */
	@Test
	public void aFailedStartOrAnInterruptedWaitIsAFailure() {
		WindowsCodeSignUtil util = new WindowsCodeSignUtil();
		assertEquals(1, util.executeCommand(new String[0]));
		// With the flag already set, the wait is interrupted at once; the finally clears the flag
		// so it cannot reach later tests.
		Thread.currentThread().interrupt();
		try {
			assertEquals(1, util.executeCommand(new String[] { "sleep", "3" }));
		} finally {
			Thread.interrupted();
		}
	}

	/**
	 * Child JVM entry: the arguments are the executable, the tool, the certificate file, its
	 * password and an optional timestamp server.
	 */
	public static class OnWindows {
		public static void main(String[] args) throws Exception {
			// Process start-up reads os.name once; it must see the real one.
			new ProcessBuilder("true").start().waitFor();
			System.setProperty("os.name", "Windows 10");
			WindowsCodeSign sign = new WindowsCodeSign();
			sign.setCertificationFileLoc(args[2]);
			sign.setPassword(args[3]);
			if (args.length > 4) {
				sign.setTimestampServer(args[4]);
			}
			Installer installer = new Installer();
			int result = WindowsCodeSignUtil.signExecutableAndLaunchers(args[0], args[1], sign, installer);
			System.exit(result == CodeSignStatus.lastResult ? result : -1);
		}
	}
}
