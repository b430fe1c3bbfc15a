/*
 * Collects the product's installed-programs entry, as installed and as it is now, in eight
 * strings, and writes them as one swid:extended_information element through
 * ObjectFactory.createElement. The setters only store values, and createXMLElement reads whatever
 * is set when it is called, so callers fill the fields first.
 */
package com.mirebex.ia.swtag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The product's entry in the installed-programs list (ARP): as installed, and as it is now.
 */
public class ExtendedInformation {

	/**
	 * Every field starts as an empty string, so an unset value still yields its child element,
	 * with empty text.
	 */
	private String originalArpDisplayName = "";
	private String originalArpDisplayVersion = "";
	private String originalArpGuid = "";
	private String originalArpPublisher = "";
	private String currentArpDisplayName = "";
	private String currentArpDisplayVersion = "";
	private String currentArpGid = "";
	private String currentArpPublisher = "";

	public void setOriginalArpDisplayName(String originalArpDisplayName) {
		this.originalArpDisplayName = originalArpDisplayName;
	}

	public void setOriginalArpDisplayVersion(String originalArpDisplayVersion) {
		this.originalArpDisplayVersion = originalArpDisplayVersion;
	}

	public void setOriginalArpGuid(String originalArpGuid) {
		this.originalArpGuid = originalArpGuid;
	}

	public void setOriginalArpPublisher(String originalArpPublisher) {
		this.originalArpPublisher = originalArpPublisher;
	}

	public void setCurrentArpDisplayName(String currentArpDisplayName) {
		this.currentArpDisplayName = currentArpDisplayName;
	}

	public void setCurrentArpDisplayVersion(String currentArpDisplayVersion) {
		this.currentArpDisplayVersion = currentArpDisplayVersion;
	}

	public void setCurrentArpGid(String currentArpGid) {
		this.currentArpGid = currentArpGid;
	}

	public void setCurrentArpPublisher(String currentArpPublisher) {
		this.currentArpPublisher = currentArpPublisher;
	}

	/**
	 * Children come out in argument order: the four original values, then the four current ones.
	 * The value of currentArpGid is written under the swid:current_arp_guid name.
	 */
	public Element createXMLElement(Document doc) {
		return ObjectFactory.createElement(doc, "swid:extended_information",
				"swid:original_arp_display_name", originalArpDisplayName,
				"swid:original_arp_display_version", originalArpDisplayVersion,
				"swid:original_arp_guid", originalArpGuid,
				"swid:original_arp_publisher", originalArpPublisher,
				"swid:current_arp_display_name", currentArpDisplayName,
				"swid:current_arp_display_version", currentArpDisplayVersion,
				"swid:current_arp_guid", currentArpGid,
				"swid:current_arp_publisher", currentArpPublisher);
	}
}
