/*
 * Wraps a schema element and exposes its location and version as attributes through the inherited
 * ebXML attribute helpers. Writing and reading both use the unqualified names location and
 * version.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.Schema;

public class SchemaImpl extends EbxmlElementImpl implements Schema {

	public SchemaImpl() {
	}

	public SchemaImpl(SOAPEnvelope env, SOAPElement soapElement)
			throws SOAPException {
		super(env, soapElement);
	}

	/**
	 * The value is stored exactly as given, and nothing here checks its form.
	 */
	public void setSchemaLocation(String schemaLocation) throws SOAPException {
		setEbxmlAttribute("location", schemaLocation);
	}

	public String getSchemaLocation() throws SOAPException {
		return getEbxmlAttribute("location");
	}

	public void setSchemaVersion(String schemaVersion) throws SOAPException {
		setEbxmlAttribute("version", schemaVersion);
	}

	public String getSchemaVersion() throws SOAPException {
		return getEbxmlAttribute("version");
	}

}
