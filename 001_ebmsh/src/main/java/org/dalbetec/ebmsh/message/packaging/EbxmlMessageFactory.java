/*
 * Abstract SAAJ message factory whose static newInstance returns a new EbxmlMessageFactoryImpl on
 * each call, hiding the inherited MessageFactory.newInstance.
 */
package org.dalbetec.ebmsh.message.packaging;

import java.io.Serializable;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.impl.EbxmlMessageFactoryImpl;

public abstract class EbxmlMessageFactory extends MessageFactory implements Serializable
{
	public static MessageFactory newInstance() throws SOAPException
	{
		return new EbxmlMessageFactoryImpl();
	}
}
