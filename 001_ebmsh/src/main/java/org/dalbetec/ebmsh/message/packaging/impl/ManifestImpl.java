/*
 * Wraps the Manifest element of the SOAP body, which the constructor tags with the id Manifest. It
 * manages the Reference children: addReference appends one, and getReferences wraps each one as a
 * ReferenceImpl on the same envelope.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.Manifest;
import org.dalbetec.ebmsh.message.packaging.Reference;

public class ManifestImpl extends EbxmlBodyElementImpl implements Manifest {

	public ManifestImpl() {
		
	}
	
	public ManifestImpl(SOAPEnvelope env, SOAPBodyElement soapBodyElement)
			throws SOAPException {
		super(env, soapBodyElement);
		setId("Manifest");
	}	
	
	public Reference addReference() throws SOAPException{		
		SOAPElement soe = addEbxmlChildElement("Reference");
		
		return new ReferenceImpl(env, soe);		
	}
	
	/**
	 * Returns the ArrayList itself, filled at call time, whereas ErrorListImpl hands out only an
	 * iterator.
	 */
	public ArrayList getReferences() throws SOAPException{
		ArrayList al = new ArrayList();
		Iterator i= getChildElements("Reference");
		while(i.hasNext()) {
			 ReferenceImpl r=new ReferenceImpl(env, (SOAPElement)i.next());
			 al.add(r);			
		}
		
		return al;
	}

}
