/*
 * Binds the ebXML Action element to its SOAP element; it adds only constructors, so all of its
 * behaviour comes from EbxmlElementImpl.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.Action;

public class ActionImpl extends EbxmlElementImpl implements Action {
    public ActionImpl() {

    }

    public ActionImpl(SOAPEnvelope env, SOAPElement soapElement) throws SOAPException {
        super(env, soapElement);
    }
}
