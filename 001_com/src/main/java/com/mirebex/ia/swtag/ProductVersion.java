/*
 * Writes the product version as a swid:product_version element that has a name child followed by a
 * nested swid:numeric element.
 */
package com.mirebex.ia.swtag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The product's version: its name and its numeric parts.
 */
public class ProductVersion {

	private String name = "";
	private String major = "";
	private String minor = "";
	private String build = "";
	private String review = "";

	public void setName(String name) {
		this.name = name;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public Element createXMLElement(Document doc) {
		Element productVersion = ObjectFactory.createElement(doc, "swid:product_version", "swid:name", name);
		// Appended after the name child, so it becomes the second child. Its four parts keep the
		// order major, minor, build, then the last setter's value, and they are strings, so none
		// is checked as a number.
		productVersion.appendChild(ObjectFactory.createElement(doc, "swid:numeric", "swid:major", major,
				"swid:minor", minor, "swid:build", build, "swid:review", review));
		return productVersion;
	}
}
