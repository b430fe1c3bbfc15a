/*
 * Stores the installer's software identification tag settings as plain get/set pairs, with no
 * checks and no derived values.
 */
package com.zerog.ia.installer;

import java.util.UUID;

/**
 * The installer's software identification tag settings.
 */
public class SoftwareIdentificationTag {

	/**
	 * Starts false. The other fields start null, unlike the empty strings of the swtag value
	 * objects, so a reader must allow for null until each setter has run.
	 */
	private boolean entitlementRequiredIndicator;
	/**
	 * The creator, licensor and tag-creator settings each come as a name and a regid that are set
	 * independently, so one may be set while its partner stays null.
	 */
	private String softwareCreatorName;
	private String softwareCreatorRegid;
	private String softwareLicensorName;
	private String softwareLicensorRegid;
	/**
	 * Held as a UUID rather than a string, so only a well-formed UUID or null can be stored.
	 */
	private UUID softwareIdUniqueId;
	private String tagCreatorName;
	private String tagCreatorRegid;
	/**
	 * A plain string, unlike the UUID above, and nothing ties it to softwareIdUniqueId.
	 */
	private String productId;

	public boolean isEntitlementRequiredIndicator() {
		return entitlementRequiredIndicator;
	}

	public void setEntitlementRequiredIndicator(boolean entitlementRequiredIndicator) {
		this.entitlementRequiredIndicator = entitlementRequiredIndicator;
	}

	public String getSoftwareCreatorName() {
		return softwareCreatorName;
	}

	public void setSoftwareCreatorName(String softwareCreatorName) {
		this.softwareCreatorName = softwareCreatorName;
	}

	public String getSoftwareCreatorRegid() {
		return softwareCreatorRegid;
	}

	public void setSoftwareCreatorRegid(String softwareCreatorRegid) {
		this.softwareCreatorRegid = softwareCreatorRegid;
	}

	public String getSoftwareLicensorName() {
		return softwareLicensorName;
	}

	public void setSoftwareLicensorName(String softwareLicensorName) {
		this.softwareLicensorName = softwareLicensorName;
	}

	public String getSoftwareLicensorRegid() {
		return softwareLicensorRegid;
	}

	public void setSoftwareLicensorRegid(String softwareLicensorRegid) {
		this.softwareLicensorRegid = softwareLicensorRegid;
	}

	public UUID getSoftwareIdUniqueId() {
		return softwareIdUniqueId;
	}

	public void setSoftwareIdUniqueId(UUID softwareIdUniqueId) {
		this.softwareIdUniqueId = softwareIdUniqueId;
	}

	public String getTagCreatorName() {
		return tagCreatorName;
	}

	public void setTagCreatorName(String tagCreatorName) {
		this.tagCreatorName = tagCreatorName;
	}

	public String getTagCreatorRegid() {
		return tagCreatorRegid;
	}

	public void setTagCreatorRegid(String tagCreatorRegid) {
		this.tagCreatorRegid = tagCreatorRegid;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
