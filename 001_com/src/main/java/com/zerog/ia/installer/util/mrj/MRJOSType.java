package com.zerog.ia.installer.util.mrj;

/**
 * A Mac OS four-character code, such as 'desk', held as its int value (the first character in the
 * highest byte).
 */
public class MRJOSType {

	private final int value;

	public MRJOSType(int value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof MRJOSType && ((MRJOSType) other).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public String toString() {
		return new String(new char[] { (char) (value >>> 24 & 255), (char) (value >>> 16 & 255), (char) (value >>> 8 & 255),
				(char) (value & 255) });
	}
}
