package com.mirebex.ia.swtag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The software's unique ID and the registration ID of the tag creator that gave it.
 */
public class SoftwareID {

	private String uniqueId = "";
	private String regId = "";

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}

	public Element createXMLElement(Document doc) {
		return ObjectFactory.createElement(doc, "swid:software_id", "swid:unique_id", uniqueId,
				"swid:tag_creator_regid", regId);
	}
}
