package com.mirebex.ia.swtag;

/**
 * The name and registration ID of the organisation that licenses the software.
 */
public class SoftwareLicensor extends NameAndRegid {

	public SoftwareLicensor() {
		super("swid:software_licensor");
	}
}
