/*
 * Builds and runs a Windows code-signing command for one built executable, or runs a user-chosen
 * external signing tool, and turns exit codes into message keys for the build log. The two entry
 * points are signExecutableAndLaunchers and signExecutableAndLaunchersWithExternalTool. Each
 * stores its result in CodeSignStatus.lastResult and sets the static flag read by getSignChoice.
 * Both paths end in executeCommand, which starts the process from an argument array and echoes its
 * standard output on a StreamGobbler thread. getErrorDescKey must run before getHexcode, since it
 * fills the static code that getHexcode returns; the static fields hold only the latest values for
 * all callers.
 */
package com.mirebex.ia.designer.windows.codesign;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.InstallerInfoData;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.PfxCertificate;
import unnamed.CodeSignStatus;
import unnamed.PasswordResolver;
import unnamed.ManagedFile;

public class WindowsCodeSignUtil {

	/**
	 * Message key picked by the latest getErrorDescKey call.
	 */
	private static String errorDescKey;
	/**
	 * Set to true by the external-tool entry point and to false by the built-in signing entry
	 * point; read through getSignChoice.
	 */
	private static boolean signvalueforbuildlog = false;
	/**
	 * Exit code text from the latest getErrorDescKey call, in decimal, or in hex for negative
	 * codes; null until that method first runs.
	 */
	private static String errorCodeforbuildlog;

	public static void main(String[] args) {
	}

	/**
	 * Maps a Java signature algorithm name, compared without regard to case, to the hash name
	 * passed after "/algo". For example "sha384WithRSA" gives "CALG_SHA_384". Any name not listed,
	 * such as "MD5withRSA", gives "SHA256withRSA".
	 */
	private static String getCertNativeAlgoCont(String selectedAlgorithm) {
		String nativeAlgorithm = null;
		if (selectedAlgorithm.equalsIgnoreCase("SHA1withRSA")) {
			nativeAlgorithm = "CALG_SHA1";
		} else if (selectedAlgorithm.equalsIgnoreCase("SHA256withRSA")) {
			nativeAlgorithm = "CALG_SHA_256";
		} else if (selectedAlgorithm.equalsIgnoreCase("SHA384withRSA")) {
			nativeAlgorithm = "CALG_SHA_384";
		} else if (selectedAlgorithm.equalsIgnoreCase("SHA512withRSA")) {
			nativeAlgorithm = "CALG_SHA_512";
		}
		if (nativeAlgorithm != null) {
			return nativeAlgorithm;
		} else {
			return "SHA256withRSA";
		}
	}

	/**
	 * Signs installerexe with the tool at signPathAbsoluteFilePath and returns its exit code, or 0
	 * when nothing is run. The arguments depend on two choices. A set timestamp server adds the
	 * "/t" pair. Signing from the certificate store passes the thumbprint after "/f" and the
	 * product description after "/d"; signing from a file passes the file path, "/o" option, "/p"
	 * password and "/algo" hash name. Exit code 809 leads to one more run with the same arguments.
	 */
	public static int signExecutable(WindowsCodeSign sign, File installerexe, String signPathAbsoluteFilePath,
			Installer installerObject) {
		// A host matching none of the Windows flags signs nothing and gets 0, the success code.
		if (!ZGUtil.WIN2K && !ZGUtil.WIN2K3 && !ZGUtil.WIN32 && !ZGUtil.WIN7 && !ZGUtil.WIN8 && !ZGUtil.WIN10
				&& !ZGUtil.WIN11 && !ZGUtil.WIN2016 && !ZGUtil.WIN2019 && !ZGUtil.WIN2022 && !ZGUtil.WIN2025
				&& !ZGUtil.WINNT && !ZGUtil.WINVISTA && !ZGUtil.WINXP) {
			return 0;
		}

		int retVal = -1;
		String[] behaviour = {};
		// The certificate path, timestamp server and resolved password all go through build-time
		// substitution before they are used.
		String certFile = ZGPathManager.getInstance().getSubstitutedFilePath(sign.getCertificationFileLoc());
		String timestampServer = BuildTimeVariableManager.getInstance().substitute(sign.getTimestampServer());
		String password = BuildTimeVariableManager.getInstance().substitute((String) PasswordResolver.resolve(sign.getPassword(), installerObject));
		String descriptionString;
		InstallerInfoData installerInfoData = null;

		installerInfoData = installerObject.getInstallerInfoData();
		descriptionString = installerInfoData.getProductDescription();

		/*
		 * Check if the CERT file location is empty. If yes return "0" which
		 * indicates success.
		 */
		if (certFile == null || certFile.trim().length() == 0) {
			return 0;
		}
		String algorithm = "SHA256withRSA";
		PfxCertificate pfxFile = null;
		String option = "not defined";
		String nativeAlgorithm = null;
		// If opening or reading the certificate throws, the exception is dropped and any value not
		// yet read keeps its default. A failed open therefore gives algorithm "SHA256withRSA",
		// which maps to "CALG_SHA_256", and option "not defined", which is then passed after "/o".
		try {
			pfxFile = new PfxCertificate(certFile, password);
			if (pfxFile != null) {
				algorithm = pfxFile.getSignatureAlgorithm();
				option = pfxFile.getSigningOption(false, "");
			}
		} catch (Exception e) { /* Ignore */ }

		// A null algorithm skips the mapping, and "SHA256withRSA" itself is passed after "/algo".
		if (algorithm == null) {
			nativeAlgorithm = "SHA256withRSA";
		} else {
			nativeAlgorithm = getCertNativeAlgoCont(algorithm);
		}
		// A non-blank timestamp server adds "/t" and the server; a blank one leaves the pair out.
		if (!timestampServer.trim().equals(null) && !timestampServer.trim().equals("")) {
			if (sign.getSigningFromCertStore() == true) {
				// Sign from certtificate store with timestamp on.
				behaviour = new String[] { signPathAbsoluteFilePath, "/f", sign.getCertThumbPrint(), "/d",
						descriptionString, "/t", timestampServer, installerexe.getAbsolutePath() };
			} else {
				// Sign from certificate file with timestamp on.
				behaviour = new String[] { signPathAbsoluteFilePath, "/f", certFile, "/o", option, "/t", timestampServer,
						"/p", password, "/algo", nativeAlgorithm, installerexe.getAbsolutePath() };
			}
		} else {
			if (sign.getSigningFromCertStore() == true) {
				// Sign from certificate store without timestamp on.
				behaviour = new String[] { signPathAbsoluteFilePath, "/f", sign.getCertThumbPrint(), "/d",
						descriptionString, installerexe.getAbsolutePath() };
			} else {
				// Sign from certificate file without timestamp on.
				behaviour = new String[] { signPathAbsoluteFilePath, "/f", certFile, "/o", option, "/p", password,
						"/algo", nativeAlgorithm, installerexe.getAbsolutePath() };
			}
		}

		// A null signing option from the certificate means "/o" is left out entirely. This
		// replaces either file-based list built above and keeps its timestamp pair.
		if ((option == null) && (!sign.getSigningFromCertStore())) {
			if (!timestampServer.trim().equals("")) {
				behaviour = new String[] { signPathAbsoluteFilePath, "/f", certFile, "/t", timestampServer, "/p",
						password, "/algo", nativeAlgorithm, installerexe.getAbsolutePath() };
			} else {
				behaviour = new String[] { signPathAbsoluteFilePath, "/f", certFile, "/p", password, "/algo",
						nativeAlgorithm, installerexe.getAbsolutePath() };
			}
		}

		// executeCommand is an instance method, and StreamGobbler is an inner class that needs an
		// enclosing instance, so one is created here.
		WindowsCodeSignUtil codeSignUtil = new WindowsCodeSignUtil();
		retVal = codeSignUtil.executeCommand(behaviour);
		/**
		 * If the signing tool returns error 809, retry signing once with the
		 * same parameters.
		 */
		if (retVal == 809)
		{
			String[] firstTry = behaviour;
			if (!timestampServer.trim().equals(null) && !timestampServer.trim().equals("")) {
				if (sign.getSigningFromCertStore() == true) {
					behaviour = new String[] { signPathAbsoluteFilePath, "/f", sign.getCertThumbPrint(), "/d",
							descriptionString, "/t", timestampServer, installerexe.getAbsolutePath() };
				} else {
					behaviour = new String[] { signPathAbsoluteFilePath, "/f", certFile, "/o", option, "/t",
							timestampServer, "/p", password, "/algo", nativeAlgorithm,
							installerexe.getAbsolutePath() };
				}
			} else {
				if (sign.getSigningFromCertStore() == true) {
					behaviour = new String[] { signPathAbsoluteFilePath, "/f", sign.getCertThumbPrint(), "/d",
							descriptionString, installerexe.getAbsolutePath() };
				} else {
					behaviour = new String[] { signPathAbsoluteFilePath, "/f", certFile, "/o", option, "/p", password,
							"/algo", nativeAlgorithm, installerexe.getAbsolutePath() };
				}
			}
			// A null signing option keeps the list of the first try, which leaves out "/o".
			if ((option == null) && (!sign.getSigningFromCertStore())) {
				behaviour = firstTry;
			}
			// The result of this second run is final, even if it is 809 again; no third attempt is
			// made.
			retVal = codeSignUtil.executeCommand(behaviour);
			return retVal;
		}

		return retVal;
	}

	/**
	 * Runs the command array as given, with no shell involved, and returns the process exit code.
	 * An IOException while starting or reading the process yields 1. Any other Throwable, such as
	 * an interrupted wait, is printed and yields 1 as well.
	 */
	public int executeCommand(String[] behaviour) {

		int retVal = 0;

		try {
			Process p = Runtime.getRuntime().exec(behaviour);
			// Only standard output is read and echoed, on its own thread, so the process can keep
			// writing while waitFor blocks; standard error is not read here.
			StreamGobbler outputGobbler = new StreamGobbler(p.getInputStream(), "OUTPUT");
			// kick it off
			outputGobbler.start();
			// waitFor returns the child's exit code. The reader thread is not joined, so output
			// lines may still print after this method returns.
			retVal = p.waitFor();

		} catch (IOException e) {
			retVal = 1;
		} catch (Throwable error) {
			error.printStackTrace();
			retVal = 1;
		}
		return retVal;
	}

	/**
	 * Entry point for built-in signing. It clears the external-tool flag, wraps abFilePath in a
	 * ManagedFile and signs it with the tool at codeSignToolPath, then also saves the code in
	 * CodeSignStatus.lastResult.
	 */
	public static int signExecutableAndLaunchers(String abFilePath, String codeSignToolPath, WindowsCodeSign sign,
			Installer installerObject) {

		int retval = 0;
		signvalueforbuildlog = false;
		ManagedFile exe = new ManagedFile(new File(abFilePath));
		retval = signExecutable(sign, exe, codeSignToolPath, installerObject);
		CodeSignStatus.lastResult = retval;

		return retval;
	}

	/**
	 * Thread that reads a stream line by line and prints each line to System.out until the stream
	 * ends; a read error is printed and ends the loop.
	 */
	class StreamGobbler extends Thread {
		public InputStream is;
		public String type;

		public StreamGobbler(InputStream is, String type) {
			this.is = is;
			this.type = type;
		}

		@Override
		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null)
					System.out.println(line);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * Builds the command from the tool path, then commandlineforExtool split on single spaces,
	 * then the path of the file to sign, and runs it. For example, tool "signer.exe" with "/a /b
	 * x" gives [signer.exe, /a, /b, x, path]. Quotes get no special handling, so an argument with
	 * a space is split, and an empty argument string yields one empty argument.
	 */
	public static int signExecutableWithExternalTool(WindowsCustomSign sign, File installerexe, String exTool,
			Installer installerObject, String commandlineforExtool) {
		int retVal = -1;
		String[] command;

		String[] arguments = commandlineforExtool.trim().split(" ");
		// Two extra slots: index 0 holds the tool and the last index holds the file to sign.
		command = new String[arguments.length + 2];
		WindowsCodeSignUtil codeSignUtil = new WindowsCodeSignUtil();
		command[0]=exTool.trim();
		for(int i=0;i<arguments.length;i++){
			command[i+1]=arguments[i];
		}
		command[arguments.length+1]=installerexe.getAbsolutePath();
		retVal = codeSignUtil.executeCommand(command);

		return retVal;
	}

	/**
	 * Entry point for external signing, which sets the external flag first. A non-blank tool path
	 * is substituted, checked for readability and then run on abFilePath. A blank tool path runs
	 * nothing and returns 0; a tool file that cannot be opened returns 1. Either result is stored
	 * in CodeSignStatus.lastResult.
	 */
	public static int signExecutableAndLaunchersWithExternalTool(String abFilePath, String signPathAbsoluteFilePath,
			WindowsCustomSign sign, Installer installerObject, String commandlineforExtool) {

		int retval = 0;

		signvalueforbuildlog = true;
		if (!signPathAbsoluteFilePath.trim().equals(null) && !signPathAbsoluteFilePath.trim().equals("")) {
			try {
				signPathAbsoluteFilePath = ZGPathManager.getInstance().getSubstitutedFilePath(signPathAbsoluteFilePath);
				// Opening and closing a reader only shows that the file exists and can be read; a
				// FileNotFoundException lands in the IOException branch.
				FileReader fr = new FileReader(signPathAbsoluteFilePath);
				fr.close();
				ManagedFile exe = new ManagedFile(new File(abFilePath));
				retval = signExecutableWithExternalTool(sign, exe, signPathAbsoluteFilePath, installerObject,
						commandlineforExtool);
			} catch (IOException e) {
				retval = 1;
			}
		}
		CodeSignStatus.lastResult = retval;

		return retval;
	}

	public static boolean getSignChoice() {

		return signvalueforbuildlog;
	}

	public static String getHexcode() {

		return errorCodeforbuildlog;
	}

	/**
	 * Records retval for getHexcode and returns its message key. Codes 801 to 814 each have their
	 * own key; every other code, including 0 and negatives, gets the 809 key. Negative codes are
	 * recorded in two's-complement hex, so -1 becomes "ffffffff", while 5 stays "5".
	 */
	public static String getErrorDescKey(int retval) {
		errorCodeforbuildlog = Integer.toString(retval);
		if (0 > retval) {
			errorCodeforbuildlog = Integer.toHexString(retval);
		}
		switch (retval) {
		case 801:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.801";
			break;
		case 802:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.802";
			break;
		case 803:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.803";
			break;
		case 804:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.804";
			break;
		case 805:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.805";
			break;
		case 806:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.806";
			break;
		case 807:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.807";
			break;
		case 808:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.808";
			break;
		case 809:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.809";
			break;
		case 810:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.810";
			break;
		case 811:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.811";
			break;
		case 812:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.812";
			break;
		case 813:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.813";
			break;
		case 814:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.814";
			break;
		default:
			errorDescKey = "Designer.Build.CodeSigningErrorDescKey.809";
			break;
		}
		return errorDescKey;
	}

}
