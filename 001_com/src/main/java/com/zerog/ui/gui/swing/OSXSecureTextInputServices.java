package com.zerog.ui.gui.swing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.zerog.util.ZGUtil;

/**
 * A secure (hidden) text prompt of macOS, shown by its osascript; other systems have none.
 */
public class OSXSecureTextInputServices {

	public boolean isSecureTextServicesSupported() {
		return ZGUtil.MACOS;
	}

	/**
	 * Shows the message and the sub-message under the headline, with the status line below them,
	 * and returns what the user typed, or null when the user cancelled or the prompt is not
	 * supported. The typed text is hidden unless showTyping is set.
	 */
	public String showTextFieldAndGetInput(String message, String subMessage, String defaultValue, String headline,
			String status, boolean showTyping) throws IOException {
		if (!isSecureTextServicesSupported()) {
			return null;
		}
		String script = "text returned of (display dialog " + quote(message + "\n" + subMessage + "\n" + status)
				+ " default answer " + quote(defaultValue) + (showTyping ? "" : " with hidden answer")
				+ " with title " + quote(headline) + ")";
		Process process = new ProcessBuilder("osascript", "-e", script).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = process.getInputStream()) {
			in.transferTo(out);
			if (process.waitFor() != 0) {
				return null;
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return out.toString().replaceAll("\\R$", "");
	}

	private static String quote(String s) {
		return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}
}
