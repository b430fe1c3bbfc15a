package com.mirebex.ia.swtag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates the empty value objects of a software identification tag.
 */
public class ObjectFactory {

	public ProductVersion createProductVersion() {
		return new ProductVersion();
	}

	public SoftwareCreator createSoftwareCreator() {
		return new SoftwareCreator();
	}

	public SoftwareLicensor createSoftwareLicensor() {
		return new SoftwareLicensor();
	}

	public SoftwareID createSoftwareID() {
		return new SoftwareID();
	}

	public TagCreator createTagCreator() {
		return new TagCreator();
	}

	public ExtendedInformation createExtendedInformation() {
		return new ExtendedInformation();
	}

	/**
	 * An element holding one text element for each name and value pair, in order.
	 */
	static Element createElement(Document doc, String name, String... namesAndValues) {
		Element element = doc.createElement(name);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			Element child = doc.createElement(namesAndValues[i]);
			child.appendChild(doc.createTextNode(namesAndValues[i + 1]));
			element.appendChild(child);
		}
		return element;
	}
}
