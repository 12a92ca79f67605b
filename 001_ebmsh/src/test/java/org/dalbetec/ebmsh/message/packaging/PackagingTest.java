/*
 * Builds an ebXML message from the order.mime sample and checks four packaging behaviours. A body
 * that is not multipart is refused. An error reply built from the order records a delivery failure
 * with one error. The error description's language is stored as the xml:lang attribute. The
 * AckRequested actor reads back as set. Each test parses the file afresh through order(), so no
 * test sees another test's changes.
 */
package org.dalbetec.ebmsh.message.packaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.impl.AckRequestedImpl;
import org.dalbetec.ebmsh.message.packaging.impl.EbxmlMessageFactoryImpl;
import org.dalbetec.ebmsh.message.packaging.impl.EbxmlMessageImpl;
import org.dalbetec.ebmsh.message.packaging.impl.ErrorMessage;
import org.dalbetec.ebmsh.message.util.ByteArrayDataSource;
import org.dalbetec.ebmsh.message.util.MessageBuilderUtil;
import org.junit.Test;

/**
 * Message packaging on example/message/order.mime and on the MessageError reply built for it.
 */
public class PackagingTest {

	/**
	 * The sample path is resolved against the basedir system property, or the working directory
	 * when it is unset, and then one directory up. The boundary named in Content-Type must match
	 * the MIME separators in the file for the parts to be split.
	 */
	static EbxmlMessage order() throws Exception {
		MimeHeaders headers = new MimeHeaders();
		headers.addHeader("Content-Type", "multipart/related; type=\"text/xml\"; boundary=BOUNDARY");
		EbxmlMessageFactoryImpl factory = new EbxmlMessageFactoryImpl();
		// The stream is closed when the method returns, so the message must be built from it
		// inside this block.
		try (InputStream in = new FileInputStream(new File(System.getProperty("basedir", "."), "../example/message/order.mime"))) {
			return new EbxmlMessageImpl(factory.createMessage(headers, in), factory);
		}
	}

	@Test(expected = SOAPException.class)
	public void bodyThatIsNotMultipartIsRefused() throws Exception {
		// The data source is declared application/octet-stream rather than multipart, which is the
		// case the test expects to end in SOAPException.
		new EBXMLMimeMultipart(new ByteArrayDataSource("<a/>".getBytes(), "application/octet-stream"));
	}

	@Test
	public void errorMessageReportsDeliveryFailure() throws Exception {
		// The error reply is built from a freshly parsed order, so the error list starts from what
		// the builder puts there before setError adds to it.
		ErrorMessage error = MessageBuilderUtil.buildMessageErrorMessage(order());
		error.setError(ErrorCode.DeliveryFailure, "Error", "order", "not delivered");
		assertTrue(error.isDeliveryFailure());
		// After one setError call the list must hold exactly one entry.
		assertEquals(1, error.getErrorsToArrayList().size());
	}

	@Test
	public void descriptionLangIsTheOneSet() throws Exception {
		ErrorMessage error = MessageBuilderUtil.buildMessageErrorMessage(order());
		error.setError(ErrorCode.DeliveryFailure, "Error", "order", "not delivered");
		// Reads the description of the first ErrorElement, which is the one created by the
		// setError call above.
		Description description = ((ErrorElement) error.getErrorList().getErrorElements().next()).getDescription();
		description.setLang("ko-KR");
		assertEquals("ko-KR", description.getLang());
		// Checks that the language is written as the lang attribute in the XML namespace, not only
		// kept behind the getter.
		assertEquals("ko-KR", description.getAttributeNS("http://www.w3.org/XML/1998/namespace", "lang"));
	}

	@Test
	public void ackRequestedActorReadsBack() throws Exception {
		// The cast to the implementation class is what exposes setActor; the sample message must
		// carry an AckRequested element for this to reach it.
		AckRequestedImpl ack = (AckRequestedImpl) order().getEbxmlHeader().getAckRequested();
		ack.setActor("urn:oasis:names:tc:ebxml-msg:actor:toPartyMSH");
		assertEquals("urn:oasis:names:tc:ebxml-msg:actor:toPartyMSH", ack.getActor());
	}
}
