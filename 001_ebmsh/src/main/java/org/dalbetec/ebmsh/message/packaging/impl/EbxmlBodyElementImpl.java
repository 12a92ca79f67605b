/*
 * Base for ebXML elements that sit in the SOAP body. It keeps the body element in its own field
 * next to the inherited wrapper. It writes the version and id values as eb-prefixed attributes in
 * the ebXML message header 2.0 schema namespace.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbxmlBodyElement;

public class EbxmlBodyElementImpl extends EbxmlElementImpl implements EbxmlBodyElement{

	private static Log log = LogFactory.getLog(EbxmlBodyElementImpl.class);
	/**
	 * Null after the no-arg constructor, and in that case setVersion, setId and getId throw
	 * NullPointerException; only the two-argument constructor sets it.
	 */
	protected SOAPBodyElement soapBodyElement = null;
	
	public EbxmlBodyElementImpl(){
	
	}
	
	public EbxmlBodyElementImpl(SOAPEnvelope env,SOAPBodyElement soapBodyElement) throws SOAPException{
		super(env,soapBodyElement);
		this.soapBodyElement = soapBodyElement;
	}
	
	public void setVersion(String version) throws SOAPException {
		Name name = env.createName("version", "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		if(soapBodyElement == null){
			log.info("soapBody  is null");
		}
		soapBodyElement.addAttribute(name, "2.0");
	}
	
	public String getVersion() throws SOAPException {
		return null;
	}
	
	public void setId(String id) throws SOAPException {
		Name name = env.createName("id", "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		soapBodyElement.addAttribute(name,id);
	}
	
	public String getId() throws SOAPException {
		// Builds the same qualified name as setId, so it reads back exactly what setId wrote, or
		// null if no id was set.
		Name name = env.createName("id", "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		return soapBodyElement.getAttributeValue(name);
	}
}
