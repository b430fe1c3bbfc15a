package com.mirebex.ia.swtag;

/**
 * The name and registration ID of the organisation that made the tag.
 */
public class TagCreator extends NameAndRegid {

	public TagCreator() {
		super("swid:tag_creator");
	}
}
