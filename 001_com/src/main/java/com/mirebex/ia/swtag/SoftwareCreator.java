package com.mirebex.ia.swtag;

/**
 * The name and registration ID of the organisation that made the software.
 */
public class SoftwareCreator extends NameAndRegid {

	public SoftwareCreator() {
		super("swid:software_creator");
	}
}
