/*
 * Tests CpaManagerBean and the CPA model on a copy of the sample CPA in a temporary folder. Each
 * test starts from a fresh parse, because parseCpa replaces the one static map shared by all
 * CpaManagerBean instances. EbmsConstants.cpaPath is pointed at the folder before each test and
 * restored after it. Read tests check party, channel, transport and reliable messaging lookups;
 * edit tests change the parsed model and read the change back through the same lookups.
 */
package org.dalbetec.ebmsh.cpa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.xmlbeans.GDuration;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.cpa.ejb.CpaManagerBean;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.ActorType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.PackagingDocument.Packaging;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.PerMessageCharacteristicsType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.ReceiverNonRepudiationDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.SenderNonRepudiationDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.SyncReplyModeType;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads example/cpa/sample-cpa.xml through CpaManagerBean and makes the lookups that the
 * transport, reliable messaging and validation code make.
 */
public class CpaManagerBeanTest {

	/**
	 * Both parties' transports in the sample CPA resolve to this endpoint.
	 */
	private static final String ENDPOINT = "http://127.0.0.1:8080/EbmsEngine/receive";
	/**
	 * Shared middle of the non-repudiation test elements. It closes the opening tag with the
	 * namespace declaration for the tp prefix and adds the protocol, hash and signature algorithm
	 * elements. Callers put the element name in front and the ref element and closing tag after.
	 */
	private static final String NON_REPUDIATION = " xmlns:tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd'>"
			+ "<tp:NonRepudiationProtocol>http://www.w3.org/2000/09/xmldsig#</tp:NonRepudiationProtocol>"
			+ "<tp:HashFunction>http://www.w3.org/2000/09/xmldsig#sha1</tp:HashFunction>"
			+ "<tp:SignatureAlgorithm>http://www.w3.org/2000/09/xmldsig#rsa-sha1</tp:SignatureAlgorithm>";
	// keytool -genkeypair -keyalg EC -groupname secp256r1 -dname CN=t, exported with -rfc
	private static final String PEM = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIBMTCB2KADAgECAgkAx7+pOCtGDFYwCgYIKoZIzj0EAwIwDDEKMAgGA1UEAxMB\n"
			+ "dDAgFw0yNjEyMTcxMjU0MjNaGA8yMTI2MTEyMzEyNTQyM1owDDEKMAgGA1UEAxMB\n"
			+ "dDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABH3Du2tSzd49pYjJtdK+drC7icR5\n"
			+ "bTIlHelIkxW4C39vqFpz4cMvi0a9ioqcEJn+O78rONY9TzlIJzwWHJNzk+ajITAf\n"
			+ "MB0GA1UdDgQWBBSxqoRvtj3pycwi0ieUlaP+WVJ13zAKBggqhkjOPQQDAgNIADBF\n"
			+ "AiBmE8d7DqeT0pg4+b9CEjaZCoi1ZTbkB9/oQRIkQ0fCzAIhALXaexyfAf7vYVLu\n"
			+ "huZWzEzI+ICd5ln83wR5qVITZh+P\n"
			+ "-----END CERTIFICATE-----\n";

	/**
	 * The folder is deleted after each test, so files written by save do not carry into the next
	 * test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * cpaPath is static and global, so the old value is kept here to be put back in
	 * restoreCpaPath.
	 */
	private String oldCpaPath;
	private CpaManagerBean manager;

	@Before
	public void parseSample() throws Exception {
		// Falls back to the working directory when the basedir property is unset; the sample sits
		// one directory above it.
		File sample = new File(System.getProperty("basedir", "."), "../example/cpa/sample-cpa.xml");
		// The copy is saved as sample.xml, a name different from its cpaid, which
		// saveWritesCpaIdXml relies on.
		Files.copy(sample.toPath(), new File(folder.getRoot(), "sample.xml").toPath());
		oldCpaPath = EbmsConstants.cpaPath;
		EbmsConstants.cpaPath = folder.getRoot().getPath() + File.separator;
		manager = new CpaManagerBean();
		manager.parseCpa();
	}

	@After
	public void restoreCpaPath() {
		EbmsConstants.cpaPath = oldCpaPath;
	}

	@Test
	public void answersByCpaId() throws Exception {
		assertEquals(Arrays.asList("sample-cpa"), manager.getCpaIds());
		assertEquals("sample-cpa", manager.getCpa("sample-cpa").getCpaId());
		// A new instance gives the same answer because the parsed CPAs live in the static map.
		assertEquals("sample-cpa", new CpaManagerBean().getCpa("sample-cpa").getCpaId());
		assertNull(manager.getCpa("unknown-cpa"));
	}

	@Test
	public void transportLookups() throws Exception {
		Cpa cpa = manager.getCpa("sample-cpa");
		// Lookups by action go through the receiving party: PartyB for Order and PartyA for
		// OrderResponse.
		assertEquals(ENDPOINT, cpa.getPartyInfo("PartyB").getEndpointsUnderTransport("Order")[0]);
		assertEquals(ENDPOINT, cpa.getPartyInfo("PartyA").getEndpointsUnderTransport("OrderResponse")[0]);
		assertEquals(ENDPOINT, cpa.getPartyInfo("PartyB").getEndpointsWithDefaultChannelUnderTransport()[0]);
	}

	@Test
	public void reliableMessagingLookups() throws Exception {
		Cpa cpa = manager.getCpa("sample-cpa");
		ReliableMessaging rm = cpa.getPartyInfo("PartyA").getReliableMessagingbySenderUnderDocExchange("Order");
		assertEquals(3, rm.getRetries());
		// getSecond reads the seconds field of the duration, so a two-second retry interval gives
		// 2.
		assertEquals(2, rm.getRetryInterval().getSecond());
		rm = cpa.getPartyInfo("PartyB").getReliableMessagingbySenderUnderDocExchange("OrderResponse");
		assertEquals(3, rm.getRetries());
		// Persist duration is looked up on the receiving party, and the sample gives one day for
		// both actions.
		GDuration persist = cpa.getPartyInfo("PartyB").getPersistDurationbyReceiver("Order");
		assertEquals(1, persist.getDay());
		assertEquals(1, cpa.getPartyInfo("PartyA").getPersistDurationbyReceiver("OrderResponse").getDay());
	}

	@Test
	public void validationLookups() throws Exception {
		Cpa cpa = manager.getCpa("sample-cpa");
		// A party id absent from the CPA gives null instead of an exception.
		assertNull(cpa.getPartyInfo("PartyC"));
		PartyInfo partyA = cpa.getPartyInfo("PartyA");
		PartyInfo partyB = cpa.getPartyInfo("PartyB");
		assertEquals("urn:example:order", partyA.getService());
		assertEquals("urn:example:order", partyB.getService());
		assertEquals("Order", partyB.getCanReceives()[0].getAction());
		assertEquals("OrderResponse", partyA.getCanReceives()[0].getAction());
		assertFalse(partyA.getCanSend("Order").getNonRepudiation());
		assertFalse(partyB.getCanSend("OrderResponse").getNonRepudiation());

		DeliveryChannel byAction = partyA.getDeliveryChannelByAction("Order");
		DeliveryChannel byDefault = partyB.getDeliveryChannel(partyB.getDefaultMshChannelId());
		// The channels found by action and the default MSH channel must carry the same messaging
		// settings, which the loop checks on three channels.
		for (DeliveryChannel channel : new DeliveryChannel[] {byAction, byDefault,
				partyB.getDeliveryChannelByAction("OrderResponse")}) {
			assertEquals("none", channel.getSyncReplyMode());
			assertEquals("always", channel.getAckRequested());
			assertEquals("never", channel.getAckSignatureRequested());
			assertEquals("perMessage", channel.getDuplicateElimination());
			assertEquals("urn:oasis:names:tc:ebxml-msg:actor:toPartyMSH", channel.getActor());
		}
	}

	@Test
	public void saveWritesCpaIdXml() throws Exception {
		File saved = new File(folder.getRoot(), "sample-cpa.xml");
		// save names its file after the cpaid, not after the file the CPA came from.
		assertFalse(saved.exists());
		manager.getCpa("sample-cpa").save();
		assertTrue(saved.isFile());

		// With the original copy gone, the reparse can find the CPA only in the saved file, which
		// shows that the saved file is complete.
		assertTrue(new File(folder.getRoot(), "sample.xml").delete());
		manager.parseCpa();
		assertEquals(Arrays.asList("sample-cpa"), manager.getCpaIds());
		assertNotNull(manager.getCpa("sample-cpa").getPartyInfo("PartyB"));
	}

	@Test
	public void certificateEdits() throws Exception {
		PartyInfo partyA = manager.getCpa("sample-cpa").getPartyInfo("PartyA");
		Certificate certificate = partyA.addCertificate("PartyA_Cert", new String[] {"partya"}, PEM);
		byte[] der = certificate.getX509Certificate()[0].getEncoded();
		// A second X509Data holding the DER bytes of the first certificate makes
		// getX509Certificate return one entry per X509Data, here 2.
		certificate.certificate.getKeyInfo().addNewX509Data().addX509Certificate(der);
		assertArrayEquals(der, certificate.getX509Certificate()[1].getEncoded());

		// After this call, X509Data 1 holds the PEM text's bytes as they are and the count stays
		// 2, so the entry is replaced, not added.
		partyA.setCertificate("PartyA_Cert", null, 0, null, 1, PEM);
		assertArrayEquals(PEM.getBytes(), certificate.certificate.getKeyInfo().getX509DataArray(1).getX509CertificateArray(0));
		assertEquals(2, certificate.getX509Certificate().length);
	}

	@Test
	public void packagingEdits() throws Exception {
		Cpa cpa = manager.getCpa("sample-cpa");
		Packaging encapsulated = cpa.addPackagingwithEncapsulation("Enc_Package", "Enc", "Sample_MsgHdr", "Sample_Payload");
		Packaging composite = cpa.addPackagingwithComposite("Comp_Package", "Comp", "Sample_MsgHdr", "Sample_Payload");
		// Both packaging kinds get the MIME parameter type="text/xml" on their first element.
		assertEquals("type=\"text/xml\"", encapsulated.getCompositeListArray(0).getEncapsulationArray(0).getMimeparameters());
		assertEquals("type=\"text/xml\"", composite.getCompositeListArray(0).getCompositeArray(0).getMimeparameters());

		cpa.setEncapsulationUnderPackaging("Enc_Package", "Enc", null, "New_MsgHdr", "New_Payload");
		String xml = encapsulated.xmlText();
		// Because . does not match line breaks, the regex needs both idrefs on one line of the XML
		// text, with the message header before the payload.
		assertTrue(xml, xml.matches(".*idref=\"New_MsgHdr\".*idref=\"New_Payload\".*"));
	}

	@Test
	public void docExchangeWithNonRepudiation() throws Exception {
		PartyInfo partyA = manager.getCpa("sample-cpa").getPartyInfo("PartyA");
		ReliableMessaging rm = partyA.getReliableMessagingbySenderUnderDocExchange("Order");
		// The parsed fragment is the sender element with a SigningCertificateRef to PartyA_Cert;
		// the receiver element below refers to PartyA_Security instead.
		SenderNonRepudiation sender = new SenderNonRepudiation(SenderNonRepudiationDocument.Factory.parse(
				"<tp:SenderNonRepudiation" + NON_REPUDIATION + "<tp:SigningCertificateRef tp:certId='PartyA_Cert'/></tp:SenderNonRepudiation>")
				.getSenderNonRepudiation());
		ReceiverNonRepudiation receiver = new ReceiverNonRepudiation(ReceiverNonRepudiationDocument.Factory.parse(
				"<tp:ReceiverNonRepudiation" + NON_REPUDIATION + "<tp:SigningSecurityDetailsRef tp:securityId='PartyA_Security'/></tp:ReceiverNonRepudiation>")
				.getReceiverNonRepudiation());
		GDuration day = new GDuration("P1D");
		// Both sides get the same ReliableMessaging and a one-day duration, and the id is set on
		// the returned object after it is added.
		partyA.addDocExchange(rm, day, sender, rm, day, receiver).setDocExchangeId("PartyA_Signed");

		// The second argument picks the sender or the receiver element, and the result is cast to
		// the matching type.
		SenderNonRepudiation sent = (SenderNonRepudiation) partyA.getNonRepudiationUnderDocExchangeByDocExchangeId("PartyA_Signed", "sender");
		assertEquals("PartyA_Cert", sent.getCertId());
		assertArrayEquals(sender.getSignatureAlgorithms(), sent.getSignatureAlgorithms());
		ReceiverNonRepudiation received = (ReceiverNonRepudiation) partyA.getNonRepudiationUnderDocExchangeByDocExchangeId("PartyA_Signed", "receiver");
		assertEquals("PartyA_Security", received.getSecurityId());
		assertArrayEquals(receiver.getSignatureAlgorithms(), received.getSignatureAlgorithms());
	}

	@Test
	public void actionLookupsFollowTheActionsChannel() throws Exception {
		Cpa cpa = manager.getCpa("sample-cpa");
		PartyInfo partyA = cpa.getPartyInfo("PartyA");
		PartyInfo partyB = cpa.getPartyInfo("PartyB");
		assertEquals("PartyA_Channel", partyA.getDeliveryChannelByAction("OrderResponse").getChannelId());
		// Changes the persist duration under the DocExchange that PartyB's Order lookup uses, from
		// the sample's one day to two.
		partyB.setPersistDurationbyReceiverUnderDocExchange("Order", new GDuration("P2D"));
		assertEquals(2, partyB.getPersistDurationbyReceiver("Order").getDay());

		partyB.addTransport("PartyB_Second", "HTTP", "HTTP", "http://127.0.0.1:8080/second");
		// Pointing PartyB's OrderResponse channel at the new transport changes the default-channel
		// endpoint, so the channel PartyB uses for OrderResponse is also its default MSH channel
		// in the sample.
		partyB.setTransportIdUnderDeliveryChannel("OrderResponse", "PartyB_Second");
		assertEquals("http://127.0.0.1:8080/second", partyB.getEndpointsWithDefaultChannelUnderTransport()[0]);

		// The CanSend refers to PartyA_Channel2, and that channel refers to PartyA_DocExchange2,
		// before either exists; the lookups at the end are made only after all three parts are in
		// place.
		partyA.addCanSend("PartyA_Send_Cancel", "Cancel", "Sample_Package", new String[] {"PartyA_Channel2"}, "PartyB_Receive_Cancel");
		partyA.addDeliveryChannelWithMessagingCharacteristics("PartyA_Channel2", "PartyA_Transport", "PartyA_DocExchange2",
				SyncReplyModeType.MSH_SIGNALS_ONLY, PerMessageCharacteristicsType.NEVER, PerMessageCharacteristicsType.NEVER,
				PerMessageCharacteristicsType.NEVER, ActorType.URN_OASIS_NAMES_TC_EBXML_MSG_ACTOR_TO_PARTY_MSH);
		ReliableMessaging rm = partyA.getReliableMessagingbySenderUnderDocExchange("Order");
		partyA.addDocExchange(rm, new GDuration("P5D"), null, rm, new GDuration("P5D"), null).setDocExchangeId("PartyA_DocExchange2");
		// The Cancel lookups follow CanSend to channel to DocExchange: the sync reply mode comes
		// from the new channel and the five days from the new DocExchange.
		assertEquals(SyncReplyModeType.MSH_SIGNALS_ONLY, partyA.getMessagingCharacteristics("Cancel").getSyncReplyMode());
		assertEquals(5, partyA.getPersistDurationbySender("Cancel").getDay());
	}
}
