/*
 * Wraps the ErrorList header block, which the constructor tags with the id ErrorList.
 * highestSeverity is kept as an attribute, and each Error child is handed out as an
 * ErrorElementImpl built on the same envelope.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeaderElement;

import org.dalbetec.ebmsh.message.packaging.ErrorElement;
import org.dalbetec.ebmsh.message.packaging.ErrorList;

public class ErrorListImpl extends EbxmlHeaderElementImpl implements ErrorList{

	/**
	 * Holds the attribute name that both severity accessors read and write.
	 */
	public String highestSeverity = "highestSeverity";

	public ErrorListImpl(){
	
	}
	
	public ErrorListImpl(SOAPEnvelope env, SOAPHeaderElement she) throws SOAPException{
		super(env, she);
		setId("ErrorList");
	}
	
	public void setHighestSeverity(String severity) throws SOAPException {
		setEbxmlAttribute(highestSeverity, severity);
	}	
	public String getHighestSeverity() throws SOAPException {
		return getEbxmlAttribute(highestSeverity);
	}	
	public ErrorElement addErrorElement() throws SOAPException{
		SOAPElement se = addEbxmlChildElement("Error");
		
		return new ErrorElementImpl(env, se);
	}	
	/**
	 * The whole list is built before returning, so Error children added after this call do not
	 * appear in the returned iterator.
	 */
	public Iterator getErrorElements() throws SOAPException {		
		ArrayList al = new ArrayList();
		Iterator i= getChildElements("Error");
		while(i.hasNext()) {
			 ErrorElementImpl r=new ErrorElementImpl(env, (SOAPElement)i.next());
			 al.add(r);			
		}		
		
		return al.iterator();
	}

}
