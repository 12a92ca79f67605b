/*
 * Exposes an ebXML Error element through typed accessors. Each getter and setter passes an
 * attribute name, held in a field, to the inherited getEbxmlAttribute or setEbxmlAttribute. The
 * Description child is wrapped in a DescriptionImpl on this element's envelope. ErrorListImpl
 * builds one of these wrappers for each Error child it adds or reads.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.Description;
import org.dalbetec.ebmsh.message.packaging.ErrorElement;

public class ErrorElementImpl extends EbxmlElementImpl implements ErrorElement{
	/**
	 * These four fields hold attribute names, not values, and the accessors below pass them as the
	 * key.
	 */
	private String codeContext = "codeContext";
	private String errorCode = "errorCode";
	private String severity = "severity";
	private String location = "location";
	
	public ErrorElementImpl() {
		
	}	
	
	public ErrorElementImpl(SOAPEnvelope env, SOAPElement soapElement) throws SOAPException {
		super(env, soapElement);
	}	
	
	public void setCodeContext(String context) throws SOAPException {
		setEbxmlAttribute(codeContext, context);		
	}	
	
	public String getCodeContext() throws SOAPException {
		return getEbxmlAttribute(codeContext);		
	}	
	
	/**
	 * The parameter shadows the field, so this.errorCode names the attribute while the bare
	 * errorCode is the value; the severity and location setters work the same way.
	 */
	public void setErrorCode(String errorCode) throws SOAPException {
		setEbxmlAttribute(this.errorCode, errorCode);
	}	
	
	public String getErrorCode() throws SOAPException  {
		return getEbxmlAttribute(errorCode);
	}	
	
	public void setSeverity(String severity) throws SOAPException{
		setEbxmlAttribute(this.severity, severity);		
	}	
	
	public String getSeverity() throws SOAPException {
		return getEbxmlAttribute(severity);
	}	
	
	public void setLocation(String location) throws SOAPException{
		setEbxmlAttribute(this.location, location);
	}	
	
	public String getLocation() throws SOAPException {
		return getEbxmlAttribute(location);
	}	
	
	public Description addDescription() throws SOAPException{
		SOAPElement se = addEbxmlChildElement("Description");
		return new DescriptionImpl(env, se);
	}	
		
	/**
	 * Each call builds a new wrapper over the first Description child, so two calls give two
	 * separate wrapper objects for the same element.
	 */
	public Description getDescription() throws SOAPException{
		SOAPElement soe = getFirstChildElement("Description");
		
		return new DescriptionImpl(env, soe);
	}

}
