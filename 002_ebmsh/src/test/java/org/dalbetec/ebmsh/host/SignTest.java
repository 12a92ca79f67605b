/*
 * Signs an Order through the engine and checks the result with EbmsSignature. startEngine builds a
 * fresh JKS keystore with keytool holding RSA keys partya and partyc. It then fills signing with
 * (old, new) pairs that TestEngine.installCpa applies in order to the sample CPA: the engine's
 * remaining receive endpoint goes to the Capture partyB, acknowledgment is switched off,
 * non-repudiation is switched on, and partya's certificate becomes both PartyA's signing
 * certificate and PartyB's trust anchor. Tests send through the JMS queue, take what partyB caught
 * and parse it back into an EbxmlMessage to validate it. The https test runs a Jetty TLS server of
 * its own instead.
 */
package org.dalbetec.ebmsh.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.InitialContext;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.MimeHeaders;

import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.packaging.impl.EbxmlMessageFactoryImpl;
import org.dalbetec.ebmsh.message.packaging.impl.EbxmlMessageImpl;
import org.dalbetec.ebmsh.message.security.EbmsSignature;
import org.dalbetec.ebmsh.message.security.EbmsValidateException;
import org.dalbetec.ebmsh.queue.QueueHelper;
import org.dalbetec.ebmsh.queue.SendMessage;
import org.dalbetec.ebmsh.queue.SendMessageConverter;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Signing when the CPA asks for non-repudiation, its verification, and sending to an https
 * endpoint, with a keystore made here (alias partya, the passwords EbmsProperties holds).
 */
public class SignTest {
	/**
	 * Declared on each inserted KeyInfo so that the ds: prefix resolves inside the fragment
	 * spliced into the CPA.
	 */
	static final String DS = "xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"";
	static final String PAYLOAD = "<Order><OrderNumber>PO-0001</OrderNumber><Item>Widget</Item></Order>";
	static Capture partyB;
	/** The replacements that make the sample CPA a signing one (see the README). */
	static String[] signing;

	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();
		File keyStore = new File(EbmsConstants.keyStorePath, "keystore.jks");
		keyStore.getParentFile().mkdirs();
		// Removing a keystore left by an earlier run lets keytool create both aliases again, since
		// -genkeypair refuses an alias that already exists.
		keyStore.delete();
		for (String alias : new String[] { "partya", "partyc" }) {
			// Runs the JDK's own keytool with the store and key passwords from EbmsConstants; a
			// nonzero exit code fails the class setup.
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + alias, "-validity", "365",
					"-storetype", "JKS", "-keystore", keyStore.getPath(), "-storepass", EbmsConstants.keyStorePassword,
					"-keypass", EbmsConstants.keyPassword).inheritIO().start();
			assertEquals(0, keytool.waitFor());
		}

		String keyInfo = keyInfo("partya");
		partyB = new Capture();
		String partyBEndpoint = "http://127.0.0.1:" + TestEngine.port + "/EbmsEngine/receive";
		// Each inserted element replaces an anchor that it then repeats at its end, so the anchor
		// text stays in place for the next step. PartyB's trust anchor holds the same certificate
		// that PartyA signs with.
		signing = new String[] { partyBEndpoint, partyB.url(),
				"tp:ackRequested=\"always\"", "tp:ackRequested=\"never\"",
				"tp:isNonRepudiationRequired=\"false\"", "tp:isNonRepudiationRequired=\"true\"",
				"<tp:DeliveryChannel tp:channelId=\"PartyA_Channel\"",
				"<tp:Certificate tp:certId=\"PartyA_Cert\">" + keyInfo + "</tp:Certificate>"
						+ "<tp:DeliveryChannel tp:channelId=\"PartyA_Channel\"",
				"<tp:DeliveryChannel tp:channelId=\"PartyB_Channel\"",
				"<tp:Certificate tp:certId=\"PartyB_Anchor\">" + keyInfo + "</tp:Certificate>"
						+ "<tp:SecurityDetails tp:securityId=\"PartyB_Security\"><tp:TrustAnchors>"
						+ "<tp:AnchorCertificateRef tp:certId=\"PartyB_Anchor\"/></tp:TrustAnchors></tp:SecurityDetails>"
						+ "<tp:DeliveryChannel tp:channelId=\"PartyB_Channel\"",
				"</tp:ebXMLSenderBinding>", "<tp:SenderNonRepudiation>" + nonRepudiation()
						+ "<tp:SigningCertificateRef tp:certId=\"PartyA_Cert\"/></tp:SenderNonRepudiation></tp:ebXMLSenderBinding>",
				"</tp:ebXMLReceiverBinding>", "<tp:ReceiverNonRepudiation>" + nonRepudiation()
						+ "<tp:SigningSecurityDetailsRef tp:securityId=\"PartyB_Security\"/></tp:ReceiverNonRepudiation></tp:ebXMLReceiverBinding>" };
		TestEngine.installCpa("sign-cpa", partyB.url(), signing);
	}

	/** A CPA KeyInfo naming the key and holding its certificate. */
	static String keyInfo(String alias) throws Exception {
		// Encodes the DER form of the alias's certificate from the keystore in Base64, as the
		// content of X509Certificate.
		return "<ds:KeyInfo " + DS + "><ds:KeyName>" + alias + "</ds:KeyName><ds:X509Data><ds:X509Certificate>"
				+ Base64.getEncoder().encodeToString(load().getCertificate(alias).getEncoded())
				+ "</ds:X509Certificate></ds:X509Data></ds:KeyInfo>";
	}

	static String nonRepudiation() {
		// XML Signature with SHA-256 digests and RSA-SHA256 signatures, shared by the sender and
		// receiver bindings.
		return "<tp:NonRepudiationProtocol>http://www.w3.org/2000/09/xmldsig#</tp:NonRepudiationProtocol>"
				+ "<tp:HashFunction>http://www.w3.org/2001/04/xmlenc#sha256</tp:HashFunction>"
				+ "<tp:SignatureAlgorithm>http://www.w3.org/2001/04/xmldsig-more#rsa-sha256</tp:SignatureAlgorithm>";
	}

	@AfterClass
	public static void stopPartner() {
		partyB.stop();
	}

	static KeyStore load() throws Exception {
		// Reads the keystore from disk on each call with the store password, so it sees both
		// aliases made in startEngine.
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(new File(EbmsConstants.keyStorePath, "keystore.jks"))) {
			keyStore.load(in, EbmsConstants.keyStorePassword.toCharArray());
		}
		return keyStore;
	}

	/** Puts an Order from PartyA to PartyB with one payload on the send queue. */
	static void send(String cpaId) throws Exception {
		SendMessage message = new SendMessage();
		message.setCpaId(cpaId);
		message.setFrom("PartyA");
		message.setTo("PartyB");
		message.setService("urn:example:order");
		message.setAction("Order");
		message.setConversationId("conversation-" + cpaId);
		message.setPayloadCount(1);
		message.setPayloads(new byte[][] { PAYLOAD.getBytes(StandardCharsets.UTF_8) });
		InitialContext context = new InitialContext();
		new QueueHelper((QueueConnectionFactory) context.lookup("jms/EbmsQueueConnectionFactory"),
				(Queue) context.lookup("jms/EbmsSendQueue")).sendMessage(message, new SendMessageConverter());
	}

	/** An arrival as Capture keeps it (Content-Type line, then the body) parsed as a message. */
	static EbxmlMessage parse(String arrived) throws Exception {
		MimeHeaders headers = new MimeHeaders();
		// The Content-Type sits on the first line; everything after the first newline is the MIME
		// body, which the factory parses under that header.
		headers.addHeader("Content-Type", arrived.substring(0, arrived.indexOf('\n')));
		EbxmlMessageFactoryImpl factory = new EbxmlMessageFactoryImpl();
		byte[] body = arrived.substring(arrived.indexOf('\n') + 1).getBytes(StandardCharsets.UTF_8);
		return new EbxmlMessageImpl(factory.createMessage(headers, new ByteArrayInputStream(body)), factory);
	}

	@Test
	public void sentMessageArrivesSignedAndVerifies() throws Exception {
		send("sign-cpa");
		String arrived = partyB.next(20);
		assertNotNull(arrived);
		assertTrue(arrived, arrived.contains("<ds:Signature"));
		// The unchanged arrival must verify against the signature the engine added.
		assertTrue(new EbmsSignature().validateEbxmlMessage(parse(arrived)));

		try {
			// Changing one character of the payload must break its digest. A true or false result
			// without an exception reaches fail; only EbmsValidateException passes.
			new EbmsSignature().validateEbxmlMessage(parse(arrived.replace("<Item>Widget</Item>", "<Item>Widgeu</Item>")));
			fail("a changed payload verified");
		} catch (EbmsValidateException expected) {
		}
	}

	@Test
	public void signatureByAKeyThatIsNotTheSendersIsRefused() throws Exception {
		// rekeyed-cpa starts as an exact copy of sign-cpa, so its first message verifies.
		TestEngine.installCpa("rekeyed-cpa", partyB.url(), signing);
		send("rekeyed-cpa");
		String arrived = partyB.next(20);
		assertTrue(new EbmsSignature().validateEbxmlMessage(parse(arrived)));

		// PartyB still trusts partya's certificate, but the CPA now names partyc's as PartyA's.
		String[] renewed = Arrays.copyOf(signing, signing.length + 2);
		renewed[signing.length] = "<tp:Certificate tp:certId=\"PartyA_Cert\">" + keyInfo("partya");
		renewed[signing.length + 1] = "<tp:Certificate tp:certId=\"PartyA_Cert\">" + keyInfo("partyc");
		// Installing again under the same id rewrites the CPA file and has the engine reload it
		// before validation.
		TestEngine.installCpa("rekeyed-cpa", partyB.url(), renewed);
		try {
			// The stored arrival, signed with partya's key, must now be refused because the CPA
			// names partyc's certificate as PartyA's.
			new EbmsSignature().validateEbxmlMessage(parse(arrived));
			fail("a message signed with another party's key verified");
		} catch (EbmsValidateException expected) {
		}
	}

	@Test
	public void messageArrivesAtAnHttpsEndpoint() throws Exception {
		LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
		// Jetty serves TLS from the same test keystore, with the key password the engine uses.
		SslContextFactory.Server ssl = new SslContextFactory.Server();
		ssl.setKeyStorePath(new File(EbmsConstants.keyStorePath, "keystore.jks").getPath());
		ssl.setKeyStoreType("JKS");
		ssl.setKeyStorePassword(EbmsConstants.keyStorePassword);
		ssl.setKeyManagerPassword(EbmsConstants.keyPassword);
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server, ssl);
		// No port is set, so the connector takes a free one, read through getLocalPort after the
		// server starts.
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		server.setHandler(new AbstractHandler() {
			public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
					throws java.io.IOException {
				// Each request body is queued for the test thread; setHandled stops Jetty from
				// passing the request to another handler.
				received.add(new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
				response.setStatus(200);
				base.setHandled(true);
			}
		});
		// The JVM-wide default SSLContext is replaced by one trusting the certificates in the test
		// keystore, so clients using the default accept the server's self-made certificate. The
		// finally block restores the previous context.
		SSLContext previous = SSLContext.getDefault();
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(load());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		SSLContext.setDefault(context);
		try {
			server.start();
			String endpoint = "https://127.0.0.1:" + connector.getLocalPort() + "/receive";
			// PartyA's endpoint becomes the https URL; the first pair then moves the engine's own
			// receive URL, already port-swapped, to it as well, and acknowledgment is switched
			// off.
			TestEngine.installCpa("https-cpa", endpoint, "http://127.0.0.1:" + TestEngine.port + "/EbmsEngine/receive",
					endpoint, "tp:ackRequested=\"always\"", "tp:ackRequested=\"never\"");
			send("https-cpa");
			// Waits up to 20 seconds; poll gives null on timeout, which the next assertion
			// catches.
			String arrived = received.poll(20, TimeUnit.SECONDS);
			assertNotNull(arrived);
			assertTrue(arrived, arrived.contains("<eb:CPAId>https-cpa</eb:CPAId>") && arrived.contains(PAYLOAD));
		} finally {
			SSLContext.setDefault(previous);
			server.stop();
		}
	}
}
