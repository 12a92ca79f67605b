/*
 * Drives the engine's sending side end to end: each test puts a SendMessage on the JMS send queue
 * through send, then checks what reached a partner endpoint, which rows and files the engine
 * wrote, and what RMManager still holds. startEngine must run first, because TestEngine.start
 * brings up the shared engine. Each installCpa call writes a copy of the sample CPA under a new
 * id, with PartyA's endpoint moved and the given (old, new) pairs applied, and has the engine
 * reload its CPAs. The Capture partyA is shared by the whole class and is stopped after the last
 * test.
 */
package org.dalbetec.ebmsh.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.InitialContext;

import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.message.transport.rm.RMManager;
import org.dalbetec.ebmsh.queue.QueueHelper;
import org.dalbetec.ebmsh.queue.SendMessage;
import org.dalbetec.ebmsh.queue.SendMessageConverter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SendTest {
	static Capture partyA;

	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();
		partyA = new Capture();
		// send-cpa keeps the sample CPA's reliable settings and only moves PartyA's endpoint to
		// partyA.
		TestEngine.installCpa("send-cpa", partyA.url());
		// Swapping ackRequested from always to never makes this CPA best effort, so no
		// acknowledgment is asked for and no resend is expected.
		TestEngine.installCpa("best-effort-cpa", partyA.url(), "tp:ackRequested=\"always\"", "tp:ackRequested=\"never\"");
		// Port 1 on the loopback address serves as an endpoint whose connection is expected to
		// fail; this CPA is also best effort.
		TestEngine.installCpa("unreachable-cpa", "http://127.0.0.1:1/receive", "tp:ackRequested=\"always\"", "tp:ackRequested=\"never\"");
	}

	@AfterClass
	public static void stopPartner() {
		partyA.stop();
	}

	/** What an application does to have the engine send a message for it (see the README). */
	public static void send(String cpaId, String from, String to, String action, String conversationId, byte[]... payloads)
			throws Exception {
		InitialContext context = new InitialContext();
		SendMessage sendMessage = new SendMessage();
		sendMessage.setCpaId(cpaId);
		sendMessage.setFrom(from);
		sendMessage.setTo(to);
		sendMessage.setService("urn:example:order");
		sendMessage.setAction(action);
		sendMessage.setConversationId(conversationId);
		// The count follows the varargs length, so two byte arrays give a payload count of 2.
		sendMessage.setPayloadCount(payloads.length);
		sendMessage.setPayloads(payloads);
		// Looks up the engine's queue connection factory and send queue by their JNDI names, and
		// has QueueHelper put the message on the queue through SendMessageConverter.
		new QueueHelper((QueueConnectionFactory) context.lookup("jms/EbmsQueueConnectionFactory"),
				(Queue) context.lookup("jms/EbmsSendQueue")).sendMessage(sendMessage, new SendMessageConverter());
	}

	@Test
	public void bestEffortMessageArrivesWithBothPayloadsAndIsRecorded() throws Exception {
		send("best-effort-cpa", "PartyB", "PartyA", "OrderResponse", "send-1", "<a>one</a>".getBytes(), "<b>two</b>".getBytes());
		List<String> arrived = partyA.arrivals(3);
		assertEquals(1, arrived.size());
		String message = arrived.get(0);
		assertTrue(message, message.startsWith("multipart/related"));
		assertTrue(message.contains("<a>one</a>") && message.contains("<b>two</b>"));
		assertTrue(message.contains("<eb:ConversationId>send-1</eb:ConversationId>"));

		// The MessageId contains the CPA id, so the like filter picks only this test's row;
		// awaitRows polls up to 100 times at 100 ms until one row is there.
		List<List<Object>> rows = TestEngine.awaitRows(
				"select MessageId, Status, MSGFilePath from EbmsOutgoingMessage where MessageId like '%best-effort-cpa%'", 1);
		assertEquals(1, rows.size());
		assertTrue(message.contains((String) rows.get(0).get(0)));
		// MSGFilePath is relative, so the stored file is found by prefixing
		// EbmsConstants.messagePath.
		assertTrue(new File(EbmsConstants.messagePath + rows.get(0).get(2)).isFile());
	}

	@Test
	public void reliableMessageIsResentUntilTheRetriesRunOut() throws Exception {
		send("send-cpa", "PartyB", "PartyA", "OrderResponse", "send-2", "<a>one</a>".getBytes());
		List<String> arrived = partyA.arrivals(3);
		// The sample CPA holds <tp:Retries>3 (minute-cpa below replaces that text), so with no
		// acknowledgment the partner sees the first send plus three resends, 4 arrivals.
		assertEquals(1 + 3, arrived.size());
		assertTrue(arrived.get(0).contains("<eb:AckRequested"));
	}

	@Test
	public void reliableMessageWithItsOnlySendMinutesApartWaitsForTheAcknowledgment() throws Exception {
		Capture partner = new Capture();
		try {
			// Moving the retry interval from PT2S to PT1M and the retries from 3 to 0 leaves a
			// single send followed by a long wait for the acknowledgment.
			TestEngine.installCpa("minute-cpa", partner.url(), "<tp:RetryInterval>PT2S", "<tp:RetryInterval>PT1M",
					"<tp:Retries>3", "<tp:Retries>0");
			send("minute-cpa", "PartyB", "PartyA", "OrderResponse", "send-6", "<a>one</a>".getBytes());
			String arrived = partner.next(10);
			assertNotNull(arrived);
			// 14 is the length of <eb:MessageId>, so the substring is the id between the start and
			// end tags.
			String messageId = arrived.substring(arrived.indexOf("<eb:MessageId>") + 14, arrived.indexOf("</eb:MessageId>"));
			// After one second the message must still be registered with RMManager as waiting for
			// its acknowledgment.
			Thread.sleep(1000);
			assertTrue(RMManager.getInstance().isAckWaitMessage(messageId));
		} finally {
			partner.stop();
		}
	}

	@Test
	public void reliableMessageToAPartnerThatIsDownIsTriedUntilTheRetriesRunOut() throws Exception {
		TestEngine.installCpa("down-cpa", "http://127.0.0.1:1/receive");
		send("down-cpa", "PartyB", "PartyA", "OrderResponse", "send-5", "<a>one</a>".getBytes());
		String failed = "select MessageId from EbmsOutgoingMessage where MessageId like '%down-cpa%' and Status=-1";
		// Each of the four attempts, the first plus three retries, is expected to leave its own
		// row with Status -1.
		List<List<Object>> rows = TestEngine.awaitRows(failed, 1 + 3);
		// Waiting 3 more seconds, past the PT2S interval, checks that no fifth attempt follows and
		// that nothing is left waiting for an acknowledgment.
		Thread.sleep(3000);
		assertEquals(1 + 3, TestEngine.query(failed).size());
		assertFalse(RMManager.getInstance().isAckWaitMessage((String) rows.get(0).get(0)));
	}

	@Test
	public void acknowledgmentFromThePartnerStopsTheResends() throws Exception {
		// Both parties are this engine: it receives the Order and acknowledges it to itself.
		TestEngine.installCpa("loop-cpa", null);
		send("loop-cpa", "PartyA", "PartyB", "Order", "send-3", "<Order><OrderNumber>PO-3</OrderNumber></Order>".getBytes());
		// A received Order is matched by its store row joined to a status row with Status 0.
		List<List<Object>> received = TestEngine.awaitRows(
				"select m.MessageId from EbmsMessageStore m join EbmsMessageStatus s on s.MessageId=m.MessageId"
						+ " where m.CpaId='loop-cpa' and m.Action='Order' and s.Status=0", 1);
		assertEquals(1, received.size());
		// Five seconds spans the PT2S retry interval twice, so a resend would have arrived again;
		// the tracker row with this State must still appear exactly once.
		Thread.sleep(5000);
		assertEquals(1, TestEngine.query("select * from EbmsTracker where MessageId='" + received.get(0).get(0)
				+ "' and State='메시지 프로세서를 시작 합니다.'").size());
	}

	@Test
	public void messageThatCannotBeSentEndsAsAFailRowAndAFailFile() throws Exception {
		send("unreachable-cpa", "PartyB", "PartyA", "OrderResponse", "send-4", "<a>one</a>".getBytes());
		List<List<Object>> rows = TestEngine.awaitRows(
				"select MessageId from EbmsOutgoingMessage where MessageId like '%unreachable-cpa%' and Status=-1", 1);
		assertEquals(1, rows.size());
		// The fail row is written before the sender keeps the fail file.
		File failFile = new File(EbmsConstants.messagePath + "fail", (String) rows.get(0).get(0));
		// Polls up to 50 times at 100 ms, about 5 seconds, for the file named by the MessageId
		// under the fail directory.
		for (int i = 0; i < 50 && !failFile.isFile(); i++) {
			Thread.sleep(100);
		}
		assertTrue(failFile.isFile());
	}
}
