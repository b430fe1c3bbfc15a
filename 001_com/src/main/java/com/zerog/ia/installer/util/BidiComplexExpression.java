package com.zerog.ia.installer.util;

/**
 * Text of one kind (such as "FILE_PATH") that is shown right-to-left with bidi control marks set
 * into it; removeMarkers gives the text back without them.
 */
public class BidiComplexExpression {

	private static final String MARKERS = "[\u200E\u200F\u061C\u202A-\u202E\u2066-\u2069]";

	private final String type;

	public BidiComplexExpression(String type) {
		this.type = type;
	}

	public String removeMarkers(String text) {
		return text == null ? null : text.replaceAll(MARKERS, "");
	}
}
