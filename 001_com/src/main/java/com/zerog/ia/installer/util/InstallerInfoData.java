/*
 * Stores an installer's product details and four version numbers, and joins those numbers into a
 * dotted version string on request.
 */
package com.zerog.ia.installer.util;

import java.util.UUID;

/**
 * The product information of an installer: name, description, vendor, product ID and version.
 */
public class InstallerInfoData {

	/**
	 * The strings and productID start null until they are set.
	 */
	private String productName;
	private String productDescription;
	private String vendorName;
	private UUID productID;
	/**
	 * The four parts start at 0 and accept any int, negatives included, with no range check.
	 */
	private int versionMajor;
	private int versionMinor;
	private int versionRevision;
	private int versionSubRevision;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	/**
	 * A UUID, so only a well-formed id or null can be stored.
	 */
	public UUID getProductID() {
		return productID;
	}

	public void setProductID(UUID productID) {
		this.productID = productID;
	}

	/**
	 * The version as major.minor.revision.subrevision.
	 */
	public String getProductVersionString() {
		return versionMajor + "." + versionMinor + "." + versionRevision + "." + versionSubRevision;
	}

	public int getVersionMajor() {
		return versionMajor;
	}

	public void setVersionMajor(int versionMajor) {
		this.versionMajor = versionMajor;
	}

	public int getVersionMinor() {
		return versionMinor;
	}

	public void setVersionMinor(int versionMinor) {
		this.versionMinor = versionMinor;
	}

	public int getVersionRevision() {
		return versionRevision;
	}

	public void setVersionRevision(int versionRevision) {
		this.versionRevision = versionRevision;
	}

	public int getVersionSubRevision() {
		return versionSubRevision;
	}

	public void setVersionSubRevision(int versionSubRevision) {
		this.versionSubRevision = versionSubRevision;
	}
}
