package com.zerog.ia.installer.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces build-time variables, written $NAME$, with their values: the system property NAME, else
 * the environment variable NAME. An undefined variable is left as written.
 */
public class BuildTimeVariableManager {

	private static final BuildTimeVariableManager instance = new BuildTimeVariableManager();
	private static final Pattern VARIABLE = Pattern.compile("\\$([A-Za-z_][A-Za-z0-9_.]*)\\$");

	public static BuildTimeVariableManager getInstance() {
		return instance;
	}

	public String substitute(String s) {
		if (s == null) {
			return null;
		}
		Matcher m = VARIABLE.matcher(s);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String value = System.getProperty(m.group(1), System.getenv(m.group(1)));
			m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
