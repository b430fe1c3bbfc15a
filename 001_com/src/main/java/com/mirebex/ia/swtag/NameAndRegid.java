package com.mirebex.ia.swtag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An organisation named in a tag: its name and registration ID, written as the given element.
 */
abstract class NameAndRegid {

	private final String elementName;
	private String name = "";
	private String regid = "";

	NameAndRegid(String elementName) {
		this.elementName = elementName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRegid(String regid) {
		this.regid = regid;
	}

	public Element createXMLElement(Document doc) {
		return ObjectFactory.createElement(doc, elementName, "swid:name", name, "swid:regid", regid);
	}
}
