package org.dalbetec.ebmsh.message.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.utils.XMLUtils;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.w3c.dom.Document;

public class SecurityUtils {
	private static Log log = LogFactory.getLog(SecurityUtils.class);
	
	/**
	 * Serialises the whole message and keeps only the text from the first '<' through the closing
	 * Envelope tag (with the envelope's own prefix). This drops any MIME lines before it and any
	 * attachments after it.
	 */
	public byte[] SOAPPartTOBytes(EbxmlMessage eb) throws IOException, SOAPException {
		
		byte[] arr = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			eb.writeTo(out);
			// ISO-8859-1 maps each byte to one char and back, so the message's own bytes are kept.
			String soapS = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
			String prefix = eb.getSOAPPart().getEnvelope().getPrefix();
			String endTag = (prefix == null || prefix.length() == 0) ? "</Envelope>" : "</" + prefix + ":Envelope>";
			int endPoint = endTag.length();
			int startPoint = soapS.indexOf("<");
			soapS = soapS.substring(startPoint, soapS.indexOf(endTag) + endPoint);
			arr = soapS.getBytes(StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			throw e;
		} catch (SOAPException e) {
			throw e;
		}
		return arr;
	}
	
	/**
	 * Performs the same extraction as SOAPPartTOBytes, plus one log line.
	 */
	public byte[] SignedSOAPPartTOBytes(EbxmlMessage eb) throws IOException, SOAPException{
		log.info("\n======Start 2========");
		return SOAPPartTOBytes(eb);
	}
	/**
	 * Changes msg in place and returns that same instance.
	 */
	public EbxmlMessage updateSignedMessage(EbxmlMessage msg, Document signedDoc) throws SOAPException {
		
		try {
			SOAPPart sPart = msg.getSOAPPart();
			SOAPEnvelope env = sPart.getEnvelope();
			// The header is detached before the SOAP part content is replaced by the canonical
			// form of signedDoc, comments included.
			env.getHeader().detachNode();
			
			ByteArrayOutputStream f = new ByteArrayOutputStream();
			XMLUtils.outputDOMc14nWithComments(signedDoc, f);
			ByteArrayInputStream fin = new ByteArrayInputStream(f.toByteArray());
			String s = new String(f.toByteArray());
			log.info("===================SOAP Part ==============");
			log.info(s);
			log.info("===================SOAP Part ==============");
			StreamSource source = new StreamSource(fin);
			sPart.setContent(source);
			
			
		} catch (SOAPException e) {
			throw e;
		}
		return msg;
	}

}
