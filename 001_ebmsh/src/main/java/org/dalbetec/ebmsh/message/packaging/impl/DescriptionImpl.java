/*
 * Wraps a Description element and manages its xml:lang attribute, whose name is qualified with the
 * W3C XML namespace URI.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.Description;
import org.dalbetec.util.log.LogUtil;

public class DescriptionImpl extends EbxmlElementImpl implements Description {
	private static Log log = LogFactory.getLog(DescriptionImpl.class);
	public DescriptionImpl(){
		
	}
	
	public DescriptionImpl(SOAPEnvelope env,SOAPElement soapElement) throws SOAPException{
		super(env,soapElement);
	}
	
	public void setLang(String lang) throws SOAPException {
		try {
			Name name = env.createName("lang","xml","http://www.w3.org/XML/1998/namespace");
			super.addAttribute(name, lang);
		}catch (SOAPException e){
		   log.fatal(LogUtil.stackTraceToString(e));	
		   // Unlike getLang, this method rethrows a failure after logging it, so the caller learns
		   // that the language was not set.
		   throw e;
		}
	}
	
	public String getLang() {
		String lang = null;
		try{
			lang = getAttributeValue(env.createName("lang","xml","http://www.w3.org/XML/1998/namespace"));
		}catch(SOAPException e){
			log.fatal(LogUtil.stackTraceToString(e));
		}
		// Null means either that there is no xml:lang attribute or that building the name failed;
		// such a failure is logged but not rethrown.
		return lang;
	}
}
