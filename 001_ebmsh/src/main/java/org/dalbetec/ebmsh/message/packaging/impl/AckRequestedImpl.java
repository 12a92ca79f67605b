/*
 * Wraps the AckRequested SOAP header element and tags it with the id AckRequested on construction.
 * It stores its signed and version values as ebXML attributes and its actor as a SOAP-namespace
 * attribute, and each getter reads back the attribute that its setter writes.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeaderElement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.AckRequested;
import org.dalbetec.util.log.LogUtil;

public class AckRequestedImpl extends EbxmlHeaderElementImpl implements
		AckRequested {
	
	private static Log log = LogFactory.getLog(AckRequestedImpl.class);

	public AckRequestedImpl(){
		
	}
	
	public AckRequestedImpl(SOAPEnvelope env,SOAPHeaderElement soapHeaderElement) throws SOAPException{
		super(env,soapHeaderElement);
		setId("AckRequested");
	}
    
	public void setSigned(boolean sign) throws SOAPException {
		// Boolean.toString writes the literal true or false, which getSigned parses back.
		super.setEbxmlAttribute("signed",new Boolean(sign).toString());
	}

	public boolean getSigned() throws SOAPException {
		String signed =super.getEbxmlAttribute("signed");
		// An absent attribute reads as false. A present one is true only for the word true in any
		// letter case, so TRUE gives true and yes gives false.
		if(signed != null){
			return Boolean.valueOf(signed).booleanValue();
		}
		return false;
	}
	
	public void setActor(String urn){
		// A SOAPException is logged as fatal and not rethrown, so callers get no signal that the
		// actor was not set.
		try {
			super.setSoapAttribute("actor", urn);
		} catch (SOAPException e) {
		   log.fatal(LogUtil.stackTraceToString(e));
		}
	}
	
	public String getActor(){
		String actor = null;
		// Reads the SOAP-namespace actor that setActor writes. The return inside finally suppresses
		// any exception from the read, so a failure or an absent attribute yields null.
		try{
			actor = getAttributeValue(env.createName("actor", "soap-env", "http://schemas.xmlsoap.org/soap/envelope/"));
		}catch(SOAPException e){
			
		}finally{
			return actor;	
		}	
	}	
	public void setVersion(String version) throws SOAPException {		
		super.setEbxmlAttribute("version", version);		
	}
	
	public String getVersion() throws SOAPException {		
		return super.getEbxmlAttribute("version");		
	}

}
