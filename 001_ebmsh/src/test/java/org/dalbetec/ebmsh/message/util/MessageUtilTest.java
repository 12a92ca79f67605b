/*
 * Checks three message helpers. UTC date strings with several offsets must parse to one instant
 * and print back in the Z form. A namespace-aware DOM element must convert into a SOAPElement that
 * keeps text, CDATA, namespace declarations and attributes while dropping comments. A SOAP
 * envelope file on disk must be read, and a missing file must raise SOAPException. The
 * TemporaryFolder rule gives each test a fresh directory that is removed afterwards.
 */
package org.dalbetec.ebmsh.message.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Date parsing, DOM conversion and file reading in the message utilities.
 */
public class MessageUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void utcToDateReadsEveryFieldAndOffset() {
		String utc = "2024-01-02T03:04:45Z";
		// Round trip of the Z form: parse, then print back the same string, which also shows that
		// the output has no fractional seconds.
		assertEquals(utc, MessageUtil.dateToUTC(MessageUtil.utcToDate(utc)));
		// A string with no offset is taken as UTC, giving the same instant as the Z form.
		assertEquals(utc, MessageUtil.dateToUTC(MessageUtil.utcToDate("2024-01-02T03:04:45")));
		// 12:34:45 at +09:30 minus 9 h 30 min is 03:04:45 on the same day.
		assertEquals(utc, MessageUtil.dateToUTC(MessageUtil.utcToDate("2024-01-02T12:34:45+09:30")));
		// 12:04:45.250 at +09:00 minus 9 h is 03:04:45; the 250 ms does not appear because the
		// printed form carries whole seconds only.
		assertEquals(utc, MessageUtil.dateToUTC(MessageUtil.utcToDate("2024-01-02T12:04:45.250+09:00")));
		// 22:04:45.5 at -05:00 plus 5 h crosses midnight into 2024-01-02 03:04:45, so the date
		// fields must roll over too.
		assertEquals(utc, MessageUtil.dateToUTC(MessageUtil.utcToDate("2024-01-01T22:04:45.5-05:00")));
	}

	@Test
	public void convertDOMToSOAPElementKeepsDeclarationsAndCDataAndSkipsComments() throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed so the prefixed elements carry urn:a and the default
		// declaration urn:b survives into the DOM.
		dbf.setNamespaceAware(true);
		Element dom = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(
				"<a:Info xmlns:a=\"urn:a\" xmlns=\"urn:b\"><!-- note -->one<![CDATA[<two>]]><a:Ref URI=\"#x\">x</a:Ref></a:Info>")))
				.getDocumentElement();
		SOAPEnvelope env = MessageFactory.newInstance().createMessage().getSOAPPart().getEnvelope();
		SOAPElement se = MessageUtil.convertDOMToSOAPElement(env, dom);
		// The text "one", the CDATA content "<two>" and the nested "x" join in document order; the
		// comment contributes nothing.
		assertEquals("one<two>x", se.getTextContent());
		// The default namespace declaration urn:b must be carried over onto the converted element.
		assertEquals("urn:b", se.getNamespaceURI(""));
		// The nested element is found by namespace and local name, so it must keep urn:a and its
		// URI attribute after conversion.
		assertEquals("#x", ((Element) se.getElementsByTagNameNS("urn:a", "Ref").item(0)).getAttribute("URI"));
	}

	@Test
	public void fileToSOAPReadsAFileAndThrowsForAMissingOne() throws Exception {
		File xml = folder.newFile("message.xml");
		Files.write(xml.toPath(), ("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<SOAP-ENV:Body><Ping/></SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes("UTF-8"));
		WSRMUtil util = new WSRMUtil();
		assertEquals("Ping", util.fileToSOAP(xml).getSOAPBody().getFirstChild().getLocalName());
		// A path inside the temporary folder that was never created must surface as SOAPException
		// rather than an I/O error.
		assertThrows(SOAPException.class, () -> util.fileToSOAP(new File(folder.getRoot(), "missing.xml")));
	}
}
