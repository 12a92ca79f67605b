/*
 * Holds a SAAJ MessageFactory and an XSLT Transformer built once per instance, and turns XML from
 * a file, a string or a byte buffer into a SOAPMessage by setting that XML as the SOAP part's
 * content. The instance methods create their message through the shared factory, while the static
 * buffer variant uses the ebXML message factory instead.
 */
package org.dalbetec.ebmsh.message.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.dalbetec.ebmsh.message.packaging.impl.EbxmlMessageFactoryImpl;

public class WSRMUtil {

	private TransformerFactory transformerFac = null;

	private Transformer transformer = null;
	
	private MessageFactory jaxmFac = null;

	private ServerSocketFactory ssocfac = null;

	private SocketFactory socfac = null;

	public WSRMUtil() {
		// A failure here is only printed, so any field not yet assigned stays null and its getter
		// returns null.
		try {
			jaxmFac = MessageFactory.newInstance();
			transformerFac = TransformerFactory.newInstance() ;
			transformer = transformerFac.newTransformer() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SOAPMessage createSOAPMessage() throws SOAPException {
		try {
			return getMessageFactory().createMessage();			
		} catch (SOAPException se) {
			throw new SOAPException("SOAP error creating JAXM message.", se);					
		}
	}

	public MessageFactory getMessageFactory() {
		return jaxmFac;
	}

	public SOAPMessage fileToSOAP(File xmlFile) throws SOAPException {
		SOAPMessage jaxm = createSOAPMessage() ;

		// The file stream is closed when this block ends; a missing or unreadable file arrives as
		// an IOException and is rethrown as a SOAPException naming the file.
		try (FileInputStream in = new FileInputStream(xmlFile)) {
			StreamSource src = new StreamSource(in) ;
			jaxm.getSOAPPart().setContent(src) ;
		} catch (IOException fe) {
			throw new SOAPException("Error reading " + xmlFile, fe);
		}

		return jaxm ;
	}


	public SOAPMessage stringToSOAP(String xmlString) throws SOAPException {
		SOAPMessage jaxm = createSOAPMessage() ;		
		// getBytes uses the platform default charset, so non-ASCII text is read correctly only
		// when that charset matches the XML's encoding.
		ByteArrayInputStream in = new ByteArrayInputStream(xmlString.getBytes());
		
		try {			
			StreamSource src = new StreamSource(in) ;			
			jaxm.getSOAPPart().setContent(src) ;
		} catch (SOAPException se) {
			throw se;
		}

		return jaxm ;
	}

	public static SOAPMessage stringToSOAP(ByteArrayOutputStream ot) {
		SOAPMessage jaxm = null ;		

		try {									
			EbxmlMessageFactoryImpl f = new EbxmlMessageFactoryImpl();
			jaxm = f.createMessage();
			ByteArrayInputStream in = new ByteArrayInputStream(ot.toByteArray()) ;
			StreamSource src = new StreamSource(in) ;
			jaxm.getSOAPPart().setContent(src) ;
		} catch (Exception se) {
			se.printStackTrace();
		}

		return jaxm ;
	}

	public TransformerFactory getTransformerFactory() {
		return transformerFac;
	}

	public Transformer getTransformer() {
		return transformer;
	}
}
