/*
 * Holds the signing settings as bean-style get/set pairs on a script object, with no logic between
 * them. Each string starts empty and the flag starts false, so a getter returns null only if a
 * setter stored null.
 */
package com.mirebex.ia.designer.windows.codesign;

import com.zerog.ia.script.AbstractScriptObject;

/**
 * Script object holding the signing settings: the certificate file and its password, or a
 * thumbprint when signing from the certificate store, and the timestamp server.
 */
public class WindowsCodeSign extends AbstractScriptObject
{

	/**
	 * The path is stored exactly as given, with no check that the file exists and no variable
	 * substitution.
	 */
	private String certificationFileLoc = "";
	private String timestampServer = "";
	private String password = "";
	/**
	 * Read through getSigningFromCertStore rather than an is-prefixed getter, and bean
	 * introspection accepts either form for a boolean.
	 */
	private boolean signingFromCertStore = false;
	private String certThumbPrint = "";

	public String getCertificationFileLoc() {
		return certificationFileLoc;
	}

	public void setCertificationFileLoc(String certificationFileLoc) {
		this.certificationFileLoc = certificationFileLoc;
	}

	public String getTimestampServer() {
		return timestampServer;
	}

	public void setTimestampServer(String timestampServer) {
		this.timestampServer = timestampServer;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getSigningFromCertStore() {
		return signingFromCertStore;
	}

	public void setSigningFromCertStore(boolean signingFromCertStore) {
		this.signingFromCertStore = signingFromCertStore;
	}

	public String getCertThumbPrint() {
		return certThumbPrint;
	}

	public void setCertThumbPrint(String certThumbPrint) {
		this.certThumbPrint = certThumbPrint;
	}
}
