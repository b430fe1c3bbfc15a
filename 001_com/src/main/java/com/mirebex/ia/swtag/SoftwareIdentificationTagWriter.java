/*
 * Writes a software identification tag as an XML file for an installer build. The public
 * constructor takes the tag settings and creates six child objects through ObjectFactory.
 * bindObjectToXML then copies values from those settings and from the installer's info data into
 * this writer and its children. generateSWIDTagFile builds a fresh DOM document, fills it through
 * createXMLElement, which asks each child for its own element, and writes it to disk.
 * bindObjectToXML should run first; without it, fields keep their initial values, such as an empty
 * title and a false entitlement flag.
 */
package com.mirebex.ia.swtag;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.SoftwareIdentificationTag;
import com.zerog.ia.installer.util.InstallerInfoData;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ManagedFile;

public class SoftwareIdentificationTagWriter
{

	/**
	 * Top-level values that createXMLElement writes directly; the other parts of the tag come from
	 * the child objects below.
	 */
	private	boolean					entitlementRequiredIndicator	=	false;
	private	String					productTitle				=	"";
	private	String					productId				=	"";

	/**
	 * Set up by the private constructor. db stays null if that setup fails, and
	 * generateSWIDTagFile calls it.
	 */
	public DocumentBuilderFactory dbf = null;
	public DocumentBuilder db = null;

	/**
	 * Child parts created once in the public constructor, filled by bindObjectToXML, and each
	 * turned into its own element by createXMLElement.
	 */
	private	ProductVersion			productVersion;
	private	SoftwareCreator			softwareCreator;
	private	SoftwareLicensor		softwareLicensor;
	private	SoftwareID				softwareId;
	private	TagCreator				tagCreator;
	private	ExtendedInformation		extendedInformation;
	
	/**
	 * Settings source read by bindObjectToXML.
	 */
	private SoftwareIdentificationTag softwareIdentificationTag ;

	/**
	 * Builds the root element with its namespace and schema-location attributes and appends it to
	 * doc, which is also returned. Output order follows the appendChild calls, not creation order:
	 * the mandatory comment, entitlement flag, title, version, creator, licensor, software id, tag
	 * creator and product id, then the extended-information comment and element. doc must have no
	 * document element yet, because a DOM document accepts only one.
	 */
	public Document createXMLElement( Document doc )
	{
		/* Create Software Identification Tag element */
		Element swid_software_identification_tag = doc.createElement("swid:software_identification_tag");
		/* Create Attribute xmlns:swid with required value */
		Attr xmlns_swid = doc.createAttribute("xmlns:swid");
		xmlns_swid.setValue("http://standards.iso.org/iso/19770/-2/2009/schema.xsd");
		swid_software_identification_tag.setAttributeNodeNS(xmlns_swid);
		/* Create Attribute xmlns:xsi with required value */
		Attr xmlns_xsi = doc.createAttribute("xmlns:xsi");
		xmlns_xsi.setValue("http://www.w3.org/2001/XMLSchema-instance");
		swid_software_identification_tag.setAttributeNodeNS(xmlns_xsi);
		/* Create attribute xsi:schemaLocation with required value */
		Attr xsi_schemaLocation = doc.createAttribute("xsi:schemaLocation");
		xsi_schemaLocation.setValue("http://standards.iso.org/iso/19770/-2/2009/schema.xsd http://standards.iso.org/iso/19770/-2/2009/schema.xsd");
		swid_software_identification_tag.setAttributeNodeNS(xsi_schemaLocation);
		//Add comment for Mandatory elements
		Comment comment = doc.createComment(" Mandatory elements ");
		swid_software_identification_tag.appendChild(comment);
		/* Create entitlement_required_indicator element with subelement */
		Element entitlement_required_indicator = doc.createElement("swid:entitlement_required_indicator");
		Attr entitlement_required_indicator_id = doc.createAttribute("id");
		entitlement_required_indicator_id.setValue("entitlement_required_indicator");
		entitlement_required_indicator.setAttributeNodeNS(entitlement_required_indicator_id);
		// The flag is written as the text "true" or "false".
		entitlement_required_indicator.appendChild(doc.createTextNode(
				String.valueOf(this.isEntitlementRequiredIndicator())));
		/* Create product_title element with subelement */
		Element product_title = doc.createElement("swid:product_title");
		Attr product_title_id = doc.createAttribute("id");
		product_title_id.setValue("product_title");
		product_title.setAttributeNodeNS(product_title_id);
		product_title.appendChild(doc.createTextNode(this.getProductTitle()));
		/* Create product_id element with subelement */
		Element product_id = doc.createElement("swid:product_id");
		Attr product_id_id = doc.createAttribute("id");
		product_id_id.setValue("product_id");
		product_id.setAttributeNodeNS(product_id_id);
		product_id.appendChild(doc.createTextNode(this.getProductId()));
		/* Add boolean, String element to the swid root element*/
		swid_software_identification_tag.appendChild(entitlement_required_indicator);
		swid_software_identification_tag.appendChild(product_title);
		/* Add ProductVersion element to the swid_software_identification_tag element*/
		swid_software_identification_tag.appendChild(productVersion.createXMLElement(doc));
		/* Add SoftwareCreator element to the swid_software_identification_tag element*/
		swid_software_identification_tag.appendChild(softwareCreator.createXMLElement(doc));
		/* Add SoftwareLicensor element to the swid_software_identification_tag element*/
		swid_software_identification_tag.appendChild(softwareLicensor.createXMLElement(doc));
		/* Add SoftwareId element to the swid_software_identification_tag element*/
		swid_software_identification_tag.appendChild(softwareId.createXMLElement(doc));
		/* Add TagCreator element to the swid_software_identification_tag element*/
		swid_software_identification_tag.appendChild(tagCreator.createXMLElement(doc));
		/* Add product_id(String) element to the swid_software_identification_tag element*/
		swid_software_identification_tag.appendChild(product_id);
		//Add comment for Extended Information
		Comment comment2 = doc.createComment(" Extended Information ");
		swid_software_identification_tag.appendChild(comment2);
		/* Add ExtendedInformation element to the swid_software_identification_tag element */
		swid_software_identification_tag.appendChild(extendedInformation.createXMLElement(doc));
		/* Add Element swid_software_identification_tag to document object */
		doc.appendChild(swid_software_identification_tag);

		return doc;
	}

	public boolean isEntitlementRequiredIndicator() {
		return entitlementRequiredIndicator;
	}

	public void setEntitlementRequiredIndicator(boolean entitlementRequiredIndicator) {
		this.entitlementRequiredIndicator = entitlementRequiredIndicator;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * Generate SWID Tag file respective for the installer.
	 * @param swidTagFilePath absolute path of SWID tag file.
	 * @return the created SWID tag file, or null if it could not be created.
	 */
	public ManagedFile generateSWIDTagFile(String swidTagFilePath) {
		/*Instance of document builder to create SWID tag file*/
		Document document = db.newDocument();
		/*Set the document as standalone*/
		document.setXmlStandalone(true);
		//create XML format SWID tag document
		createXMLElement(document);
		// write the document content into xml file
		document.normalize();
		
		Transformer transformer = null;
		ManagedFile sitFile = null;
		try {
			/*
			 * Save SWID tag file with intended indent
			*/
			 transformer = TransformerFactory.newInstance().newTransformer();
			
			
			 /*SWID tag file path in intended location*/
			 sitFile = new ManagedFile(swidTagFilePath);

			 // Class.forName throws ClassNotFoundException when these serializer classes are
			 // missing at run time, which sends control to the plain transformer output below.
			 Class<?> outputFormatClass = Class.forName("org.apache.xml.serialize.OutputFormat");
			 Class<?> serializerClass = Class.forName("org.apache.xml.serialize.XMLSerializer");

			 if ( (outputFormatClass != null) && (serializerClass != null) ) {
				 // This path writes the document indented and marked standalone.
				 // Try-with-resources closes the stream even if serialize throws, and an
				 // IOException returns null.
				 OutputFormat format = new OutputFormat(document);
				 format.setIndenting(true);
				 format.setStandalone(true);
				 try (FileOutputStream out = new FileOutputStream(sitFile)) {
					 XMLSerializer serializer = new XMLSerializer(out, format);
					 serializer.serialize(document);
				 }
			 } else {
				throw new ClassNotFoundException();
			 }
		 } 
		 catch (TransformerConfigurationException e1) {
			 	System.err.println("Warning: Error in creating SWID tag file...");
			 	return null;
		 } 
		 catch (TransformerFactoryConfigurationError e1) {
			 	System.err.println("Warning: Error in creating SWID tag file...");
			 	return null;
		 } 
		 catch (IOException e1) {
			 	System.err.println("Warning: Could not create SWID tag file at " +sitFile.getParent());
			 	return null;
		 } 
		 catch (ClassNotFoundException e1) {
			 // Fallback: the identity transform writes the same document to sitFile with the
			 // transformer's default formatting; a failure prints a warning and returns null.
			 DOMSource source = new DOMSource(document);
			 StreamResult result = new StreamResult(sitFile);
			
			//Save SWID tag file without intended indent
			try {
					transformer.transform(source, result);
					return sitFile;
			} catch (TransformerException e2) {
				  	System.err.println("Warning: Could not create SWID tag file at " +sitFile.getParent());
					return null;
			}
		}
		
		return sitFile;
	}
	
	/**
	 * Constructor which instantiates the document builder factory and
	 *  the document builder.
	 */
	private SoftwareIdentificationTagWriter()
	{
		try {
			dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(true);
			dbf.setNamespaceAware(true);
			db = dbf.newDocumentBuilder();
		}
		catch(FactoryConfigurationError fce)
		{
			System.err.println(fce.toString());
		}
		catch(ParserConfigurationException pce)
		{
			System.err.println(pce.toString());
		}
		catch(Exception e)
		{
			System.err.println(e.toString());
		}
	}
	
	/**
	 * Chains to the private constructor for the builder, then creates each child part; the tag
	 * settings are not read until bindObjectToXML.
	 */
	public SoftwareIdentificationTagWriter(SoftwareIdentificationTag softwareIdentificationTag) {
		this();
		this.softwareIdentificationTag = softwareIdentificationTag ;	
	
		ObjectFactory objectFactory = new ObjectFactory();
		productVersion = objectFactory.createProductVersion();
		softwareCreator = objectFactory.createSoftwareCreator();
		softwareLicensor = objectFactory.createSoftwareLicensor();
		softwareId = objectFactory.createSoftwareID();
		tagCreator = objectFactory.createTagCreator();
		extendedInformation = objectFactory.createExtendedInformation();
	}
	
	
	/**
	 * Copies settings into this writer and its children, putting "" in place of each null value
	 * that is checked. Entitlement, product id, creator, licensor, software id and tag creator
	 * come from the tag settings. Title, version and the original ARP fields come from the
	 * installer's info data, and they keep their earlier values when installer or its info data is
	 * null. The current ARP fields are always set to "".
	 */
	public void bindObjectToXML(Installer installer) {
		setEntitlementRequiredIndicator(softwareIdentificationTag.isEntitlementRequiredIndicator());	
		softwareCreator.setName(softwareIdentificationTag.getSoftwareCreatorName() != null ? softwareIdentificationTag.getSoftwareCreatorName() : "");
		softwareCreator.setRegid(softwareIdentificationTag.getSoftwareCreatorRegid() != null ? softwareIdentificationTag.getSoftwareCreatorRegid() : "");
		softwareLicensor.setName(softwareIdentificationTag.getSoftwareLicensorName() != null ? softwareIdentificationTag.getSoftwareLicensorName() : "");
		softwareLicensor.setRegid(softwareIdentificationTag.getSoftwareLicensorRegid() != null ? softwareIdentificationTag.getSoftwareLicensorRegid() : "");
		// The unique id is passed on as its toString text.
		softwareId.setUniqueId(softwareIdentificationTag.getSoftwareIdUniqueId() != null ? softwareIdentificationTag.getSoftwareIdUniqueId().toString() : "");
		// The software id's reg id uses the tag creator regid, the same value that tagCreator
		// receives two lines below.
		softwareId.setRegId(softwareIdentificationTag.getTagCreatorRegid() != null ? softwareIdentificationTag.getTagCreatorRegid() : "");
		tagCreator.setName(softwareIdentificationTag.getTagCreatorName() != null ? softwareIdentificationTag.getTagCreatorName() : "");
		tagCreator.setRegid(softwareIdentificationTag.getTagCreatorRegid() != null ? softwareIdentificationTag.getTagCreatorRegid() : "");	
		setProductId(softwareIdentificationTag.getProductId() != null ? softwareIdentificationTag.getProductId() : "");
		
		InstallerInfoData installerInfoData = null;
		if (null != installer) {
			installerInfoData = installer.getInstallerInfoData();
			if( null != installerInfoData){
				setProductTitle(installerInfoData.getProductName() != null ? installerInfoData.getProductName() : "");
				productVersion.setName(installerInfoData.getProductVersionString() != null ? installerInfoData.getProductVersionString() : "");
				// Each version part is converted with String.valueOf before it reaches the version
				// object.
				productVersion.setMajor(String.valueOf(installerInfoData.getVersionMajor()) != null ? String.valueOf(installerInfoData.getVersionMajor()) : "");
				productVersion.setMinor(String.valueOf(installerInfoData.getVersionMinor()) != null ? String.valueOf(installerInfoData.getVersionMinor()) : "");
				productVersion.setBuild(String.valueOf(installerInfoData.getVersionRevision()) != null ? String.valueOf(installerInfoData.getVersionRevision()) : "");
				productVersion.setReview(String.valueOf(installerInfoData.getVersionSubRevision()) != null ? String.valueOf(installerInfoData.getVersionSubRevision()) : "");	
				
				extendedInformation.setOriginalArpDisplayName(installerInfoData.getProductName() != null ? installerInfoData.getProductName() : "");
				extendedInformation.setOriginalArpDisplayVersion(installerInfoData.getProductVersionString() != null ? installerInfoData.getProductVersionString() : "");
				// The product ID is passed on as its toString text.
				extendedInformation.setOriginalArpGuid(installerInfoData.getProductID() != null ? installerInfoData.getProductID().toString() : "");
				extendedInformation.setOriginalArpPublisher(installerInfoData.getVendorName() != null ? installerInfoData.getVendorName() : "");
			}
		}
		extendedInformation.setCurrentArpDisplayName("");
		extendedInformation.setCurrentArpDisplayVersion("");
		extendedInformation.setCurrentArpGid("");
		extendedInformation.setCurrentArpPublisher("");
	}
}
