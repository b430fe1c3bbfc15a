/*
 * Builds an Installer with product data, merges it into a tag through
 * SoftwareIdentificationTagWriter, writes the tag file into a temporary folder, and parses it back
 * namespace-aware to check each element. The installer supplies the title, version and product ID,
 * and the tag supplies the creator, identifiers and entitlement flag.
 */
package com.mirebex.ia.swtag;

import static org.junit.Assert.assertEquals;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.SoftwareIdentificationTag;
import com.zerog.ia.installer.util.InstallerInfoData;

import java.io.File;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class SoftwareIdentificationTagWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesTheTagOfTheInstallersProduct() throws Exception {
		// The installer's info data is where the writer takes the product title, version parts and
		// product ID from.
		Installer installer = new Installer();
		InstallerInfoData info = installer.getInstallerInfoData();
		info.setProductName("Demo App");
		info.setVendorName("Example Ltd");
		info.setVersionMajor(2);
		info.setVersionMinor(1);
		info.setVersionRevision(3);
		UUID productId = UUID.randomUUID();
		info.setProductID(productId);
		SoftwareIdentificationTag tag = new SoftwareIdentificationTag();
		tag.setEntitlementRequiredIndicator(true);
		tag.setSoftwareCreatorName("Example Ltd");
		tag.setTagCreatorRegid("regid.2020-01.com.example");
		UUID uniqueId = UUID.randomUUID();
		tag.setSoftwareIdUniqueId(uniqueId);
		tag.setProductId("demo-app");

		// The order matters: bindObjectToXML must merge the installer into the tag before
		// generateSWIDTagFile writes the file and returns it.
		SoftwareIdentificationTagWriter writer = new SoftwareIdentificationTagWriter(tag);
		writer.bindObjectToXML(installer);
		File file = writer.generateSWIDTagFile(new File(tmp.getRoot(), "demo.swidtag").getPath());

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(file);
		String ns = "http://standards.iso.org/iso/19770/-2/2009/schema.xsd";
		assertEquals("software_identification_tag", doc.getDocumentElement().getLocalName());
		assertEquals(ns, doc.getDocumentElement().getNamespaceURI());
		assertEquals("true", text(doc, "entitlement_required_indicator"));
		assertEquals("Demo App", text(doc, "product_title"));
		assertEquals("2.1.3.0", text(doc, "name"));
		assertEquals("3", text(doc, "build"));
		// This value is trimmed, unlike the others read through text, so whitespace around it in
		// that element does not fail the check.
		assertEquals("Example Ltd", doc.getElementsByTagNameNS(ns, "software_creator").item(0).getTextContent().trim());
		assertEquals(uniqueId.toString(), text(doc, "unique_id"));
		assertEquals("regid.2020-01.com.example", text(doc, "tag_creator_regid"));
		assertEquals("demo-app", text(doc, "product_id"));
		// The installer's product ID, not the tag's unique ID, ends up in original_arp_guid.
		assertEquals(productId.toString(), text(doc, "original_arp_guid"));
		// Nothing sets a display name, so the element is expected to exist with empty text.
		assertEquals("", text(doc, "current_arp_display_name"));
	}

	/**
	 * Returns the text of the first element with this local name in the tag namespace, and throws
	 * a NullPointerException when there is none, because item(0) is then null.
	 */
	private static String text(Document doc, String localName) {
		return doc.getElementsByTagNameNS("http://standards.iso.org/iso/19770/-2/2009/schema.xsd", localName)
				.item(0).getTextContent();
	}
}
