/*
 * Tests the engine's receiving side end to end. A posted ebXML message is stored on disk and in
 * tables, put on the Order JMS queue, and acknowledged either asynchronously to partner A's
 * Capture endpoint or synchronously in the HTTP response. Messages come from TestEngine.message,
 * with pairs of strings swapped to change one header, and CPAs are installed the same way. Further
 * cases cover duplicate elimination, validation errors, payload bytes that are not UTF-8,
 * per-message signed acknowledgments and Ping.
 */
package org.dalbetec.ebmsh.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.jms.MapMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.naming.InitialContext;

import org.dalbetec.ebmsh.message.persistant.MessageStatusConstraints;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReceiveTest {
	/**
	 * Replaces the closing Header tag, so SyncReply becomes the last header entry.
	 */
	static final String SYNC_REPLY = "<eb:SyncReply eb:version=\"2.0\" SOAP-ENV:mustUnderstand=\"1\" "
			+ "SOAP-ENV:actor=\"http://schemas.xmlsoap.org/soap/actor/next\"/>\r\n</SOAP-ENV:Header>";
	/**
	 * Replaces the closing MessageData tag, so DuplicateElimination follows it.
	 */
	static final String DUPLICATE_ELIMINATION = "</eb:MessageData>\r\n<eb:DuplicateElimination/>";
	static Capture partyA;

	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();
		partyA = new Capture();
		TestEngine.installCpa("async-cpa", partyA.url());
		// sync-cpa sets syncReplyMode to mshSignalsOnly, so the Acknowledgment comes back in the
		// HTTP response.
		TestEngine.installCpa("sync-cpa", partyA.url(), "tp:syncReplyMode=\"none\"", "tp:syncReplyMode=\"mshSignalsOnly\"");
	}

	@AfterClass
	public static void stopPartner() {
		partyA.stop();
	}

	/** The next message that the engine put on the Order queue, or null within a second. */
	static MapMessage nextOrder() throws Exception {
		// A fresh connection on each call, closed in finally. With AUTO_ACKNOWLEDGE, a received
		// message is consumed, so a later call sees only newer messages.
		InitialContext context = new InitialContext();
		QueueConnection connection = ((QueueConnectionFactory) context.lookup("jms/EbmsQueueConnectionFactory"))
				.createQueueConnection();
		try {
			connection.start();
			QueueSession session = connection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			QueueReceiver receiver = session.createReceiver((Queue) context.lookup("jms/Order"));
			return (MapMessage) receiver.receive(1000);
		} finally {
			connection.close();
		}
	}

	@Test
	public void messageIsStoredDeliveredAndAcknowledgedOnItsOwnConnection() throws Exception {
		TestEngine.Response response = TestEngine.receive(TestEngine.message("async-1@test", "async-cpa"));
		assertEquals(200, response.status);
		// An empty body means the Acknowledgment is not in the response; it arrives at partner A
		// instead.
		assertEquals(0, response.body.length);

		// The message file is stored under incoming, in today's directory, named by its MessageId.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(new File(TestEngine.HOME, "message/incoming/" + day + "/async-1@test").isFile());
		assertEquals(1, TestEngine.query("select * from EbmsInComingMessage where MessageId='async-1@test'").size());
		assertEquals("Order", TestEngine.query("select Action from EbmsMessageStore where MessageId='async-1@test'").get(0).get(0));
		// The success status is polled with awaitRows rather than read once.
		assertEquals(1, TestEngine.awaitRows("select * from EbmsMessageStatus where MessageId='async-1@test' and Status=0", 1).size());
		MapMessage delivered = nextOrder();
		assertEquals("async-1@test", delivered.getString("messageId"));
		assertEquals(1, delivered.getInt("payloadCount"));

		// Waits up to ten seconds for the Acknowledgment.
		String acknowledgment = partyA.next(10);
		assertTrue(acknowledgment, acknowledgment.contains("Acknowledgment"));
		assertTrue(acknowledgment.contains("<eb:RefToMessageId>async-1@test</eb:RefToMessageId>"));
	}

	@Test
	public void syncReplyCarriesTheAcknowledgmentInTheResponse() throws Exception {
		TestEngine.Response response = TestEngine.receive(
				TestEngine.message("sync-1@test", "sync-cpa", "</SOAP-ENV:Header>", SYNC_REPLY));
		assertEquals(200, response.status);
		assertTrue(response.text(), response.text().contains("Acknowledgment"));
		assertTrue(response.text().contains("sync-1@test"));
		assertEquals("sync-1@test", nextOrder().getString("messageId"));
	}

	@Test
	public void duplicateIsNotDeliveredAgainAndGetsTheStoredAcknowledgment() throws Exception {
		// The same bytes are posted twice, with DuplicateElimination requested.
		byte[] message = TestEngine.message("dup-1@test", "async-cpa", "</eb:MessageData>", DUPLICATE_ELIMINATION);
		assertEquals(200, TestEngine.receive(message).status);
		assertEquals("dup-1@test", nextOrder().getString("messageId"));
		String first = partyA.next(10);

		assertEquals(200, TestEngine.receive(message).status);
		// The second copy puts nothing on the queue within a second.
		assertNull(nextOrder());
		String second = partyA.next(10);
		assertNotNull(second);
		// The comparison starts at the first MessageId, which skips the Content-Type line. Both
		// acknowledgments must match from their own MessageId to the end.
		assertEquals(first.substring(first.indexOf("<eb:MessageId>")), second.substring(second.indexOf("<eb:MessageId>")));
	}

	@Test
	public void messageFailingValidationIsAnsweredWithMessageError() throws Exception {
		// sync-cpa has no Cancel action, so validation fails. The MessageError comes back in the
		// synchronous response with status 500, and the stored status is Fail.
		TestEngine.Response response = TestEngine.receive(TestEngine.message("bad-sync@test", "sync-cpa",
				"</SOAP-ENV:Header>", SYNC_REPLY, "<eb:Action>Order</eb:Action>", "<eb:Action>Cancel</eb:Action>"));
		assertEquals(500, response.status);
		assertTrue(response.text(), response.text().contains("MessageError"));
		assertEquals(MessageStatusConstraints.Fail, TestEngine.query("select Status from EbmsMessageStatus where MessageId='bad-sync@test'").get(0).get(0));
		// The To PartyId loses its type attribute, and the error text must name To PartyId.
		response = TestEngine.receive(TestEngine.message("bad-to@test", "sync-cpa", "</SOAP-ENV:Header>", SYNC_REPLY,
				"<eb:To><eb:PartyId eb:type=\"urn:oasis:names:tc:ebxml-cppa:partyid-type:duns\">", "<eb:To><eb:PartyId>"));
		assertTrue(response.text(), response.text().contains("To PartyId"));

		// Over async-cpa the same invalid action is still answered 200, and the MessageError
		// reaches partner A separately.
		assertEquals(200, TestEngine.receive(TestEngine.message("bad-async@test", "async-cpa",
				"<eb:Action>Order</eb:Action>", "<eb:Action>Cancel</eb:Action>")).status);
		String error = partyA.next(10);
		assertTrue(error, error.contains("MessageError"));
		assertTrue(error.contains("bad-async@test"));
	}

	@Test
	public void payloadIsDeliveredWithItsOwnBytes() throws Exception {
		// The é in the payload is sent as the single ISO-8859-1 byte rather than two UTF-8 bytes.
		// The queued payload0 must equal those exact bytes.
		byte[] message = new String(TestEngine.message("latin-1@test", "async-cpa", "Widget", "Widget\u00e9"),
				StandardCharsets.UTF_8).getBytes(StandardCharsets.ISO_8859_1);
		assertEquals(200, TestEngine.receive(message).status);
		assertArrayEquals("<Order><OrderNumber>PO-0001</OrderNumber><Item>Widget\u00e9</Item></Order>"
				.getBytes(StandardCharsets.ISO_8859_1), nextOrder().getBytes("payload0"));
		// An acknowledgment still reaches partner A.
		assertNotNull(partyA.next(10));
	}

	@Test
	public void signedAcknowledgmentMayBeAskedWhenTheCpaLeavesItToEachMessage() throws Exception {
		// This CPA is synchronous and leaves signed acknowledgments to each message, and the
		// message asks for one with eb:signed set to true.
		TestEngine.installCpa("per-message-cpa", partyA.url(), "tp:syncReplyMode=\"none\"", "tp:syncReplyMode=\"mshSignalsOnly\"",
				"tp:ackSignatureRequested=\"never\"", "tp:ackSignatureRequested=\"perMessage\"");
		TestEngine.Response response = TestEngine.receive(TestEngine.message("signed-ack@test", "per-message-cpa",
				"</SOAP-ENV:Header>", SYNC_REPLY, "eb:signed=\"false\"", "eb:signed=\"true\""));
		assertEquals(response.text(), 200, response.status);
		assertTrue(response.text().contains("Acknowledgment"));
		assertEquals("signed-ack@test", nextOrder().getString("messageId"));
	}

	@Test
	public void pingIsAnsweredWithPong() throws Exception {
		// The Service becomes the ebXML messaging service and the Action becomes Ping, so partner
		// A should receive a Pong.
		assertEquals(200, TestEngine.receive(TestEngine.message("ping-1@test", "async-cpa",
				"<eb:Service eb:type=\"ebXMLBPMS\">urn:example:order</eb:Service>",
				"<eb:Service>urn:oasis:names:tc:ebxml-msg:service</eb:Service>",
				"<eb:Action>Order</eb:Action>", "<eb:Action>Ping</eb:Action>")).status);
		String arrived = partyA.arrivals(2).toString();
		assertTrue(arrived, arrived.contains("<eb:Action>Pong</eb:Action>"));
	}
}
