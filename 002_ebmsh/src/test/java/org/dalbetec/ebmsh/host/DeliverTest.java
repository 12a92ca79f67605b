/*
 * Tests delivery of received business messages to deployed example applications and the replies
 * that follow. deployExample starts the shared TestEngine and opens a Capture endpoint as partner
 * A. It installs two CPAs aimed at that endpoint, registers a DocumentId rule for Order, and
 * deploys an Order application that answers and a Cancel application whose processer always
 * throws. The tests post messages through TestEngine.receive and check what partner A received,
 * the BSI status rows and the tracker rows. The last test calls BlockingApplicationProcesser
 * directly from four threads at once.
 */
package org.dalbetec.ebmsh.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.jms.QueueConnection;

import org.dalbetec.ebmsh.application.BlockingApplicationProcesser;
import org.dalbetec.ebmsh.bi.persistant.BiMessageStatus;
import org.dalbetec.ebmsh.bi.processer.BiUserProcesserException;
import org.dalbetec.ebmsh.bi.processer.BiUserProcesserResult;
import org.dalbetec.ebmsh.bi.queue.ToApplicationMessage;
import org.dalbetec.ebmsh.example.ExampleApplication;
import org.dalbetec.ebmsh.example.OrderResponseProcesser;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.util.MessageBuilderUtil;
import org.dalbetec.ebmsh.moniter.persistant.EbmsMoniterManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DeliverTest {
	/**
	 * Shared by every test and stopped, together with both queue connections, in undeploy.
	 */
	static Capture partyA;
	static QueueConnection orders;
	static QueueConnection cancels;

	@BeforeClass
	public static void deployExample() throws Exception {
		TestEngine.start();
		partyA = new Capture();
		TestEngine.installCpa("deliver-cpa", partyA.url());
		// The second CPA is installed with the Order action swapped for Cancel, so messages under
		// cancel-cpa can carry the Cancel action.
		TestEngine.installCpa("cancel-cpa", partyA.url(), "tp:action=\"Order\"", "tp:action=\"Cancel\"");
		// Order documents take their DocumentId from /Order/OrderNumber. The first test reads it
		// back as PO-0001.
		new EbmsMoniterManager().insertDocumentIdInfo("Order", 1, "/Order/OrderNumber");
		orders = ExampleApplication.deploy("Order", new OrderResponseProcesser());
		cancels = ExampleApplication.deploy("Cancel", new OrderResponseProcesser() {
			// Every Cancel message fails in the application layer, with no reply built.
			public BiUserProcesserResult userProcesser(ToApplicationMessage message) throws BiUserProcesserException {
				throw new BiUserProcesserException(1, 0, "cannot cancel");
			}
		});
	}

	@AfterClass
	public static void undeploy() throws Exception {
		orders.close();
		cancels.close();
		partyA.stop();
	}

	@Test
	public void businessMessageIsAnsweredWithTheApplicationsReply() throws Exception {
		assertEquals(200, TestEngine.receive(TestEngine.message("deliver-1@test", "deliver-cpa")).status);
		// Collects everything partner A receives until 2 seconds pass with nothing new. Joining it
		// into one string lets the checks find the reply wherever it arrived.
		String arrived = partyA.arrivals(2).toString();
		assertTrue(arrived, arrived.contains("<eb:Action>OrderResponse</eb:Action>"));
		assertTrue(arrived.contains("<eb:RefToMessageId>deliver-1@test</eb:RefToMessageId>"));
		assertTrue(arrived.contains("<Status>Accepted</Status>"));

		assertEquals(BiMessageStatus.Success, TestEngine.query("select Status from EbmsBsiMessageStatus where MessageId='deliver-1@test'").get(0).get(0));
		assertEquals("PO-0001", TestEngine.query("select DocumentId from EbmsMessageIdAndDocumentId where MessageId='deliver-1@test'").get(0).get(0));
		// The tracker row is polled with awaitRows rather than read once, and the state text must
		// match exactly.
		List<List<Object>> trackers = TestEngine.awaitRows("select * from EbmsTracker where MessageId='deliver-1@test' and State='Business logic을 종료 합니다'", 1);
		assertEquals(1, trackers.size());
	}

	@Test
	public void failingUserProcesserLeavesFailAndNoReply() throws Exception {
		assertEquals(200, TestEngine.receive(TestEngine.message("cancel-1@test", "cancel-cpa",
				"<eb:Action>Order</eb:Action>", "<eb:Action>Cancel</eb:Action>")).status);
		String arrived = partyA.arrivals(2).toString();
		// Partner A still receives the Acknowledgment, but no OrderResponse is built from the
		// failed processing.
		assertTrue(arrived, arrived.contains("Acknowledgment"));
		assertFalse(arrived.contains("OrderResponse"));
		// The query waits for Status=-1, which must equal BiMessageStatus.Fail.
		assertEquals(BiMessageStatus.Fail, TestEngine.awaitRows("select Status from EbmsBsiMessageStatus where MessageId='cancel-1@test' and Status=-1", 1).get(0).get(0));
	}

	@Test
	public void blockingProcessersStartedTogetherEachReturnTheReplyBuiltFromItsResult() throws Exception {
		List<EbxmlMessage> orders = new ArrayList<EbxmlMessage>();
		for (int i = 0; i < 4; i++) {
			// Four orders in one conversation, differing only in OrderNumber, PO-20 to PO-23.
			orders.add(MessageBuilderUtil.buildCustomActionMessageWithPayloads("PartyA", "PartyB", "deliver-cpa",
					"conversation-2", "Order", "urn:example:order", new byte[][] { ("<Order><OrderNumber>PO-2" + i + "</OrderNumber></Order>").getBytes() }));
		}
		ExecutorService pool = Executors.newFixedThreadPool(4);
		// The shared start lies 500 ms ahead, so all four tasks are submitted and spinning before
		// it arrives.
		long at = System.currentTimeMillis() + 500;
		List<Future<EbxmlMessage>> replies = new ArrayList<Future<EbxmlMessage>>();
		for (EbxmlMessage order : orders) {
			replies.add(pool.submit(() -> {
				// All begin in the same millisecond.
				while (System.currentTimeMillis() < at) {
				}
				return new BlockingApplicationProcesser().process(order);
			}));
		}
		try {
			for (int i = 0; i < 4; i++) {
				// Replies are matched by index. Each reply's RefToMessageId must be its own
				// order's MessageId, so replies mixed up between concurrent calls would fail here.
				EbxmlMessage reply = replies.get(i).get(20, TimeUnit.SECONDS);
				assertEquals("OrderResponse", reply.getAction());
				assertEquals(orders.get(i).getMessageId(), reply.getEbxmlHeader().getMessageHeader().getMessageData().getRefToMessageId().getValue());
			}
		} finally {
			// shutdownNow in finally interrupts any task still running even when an assertion or
			// the 20 second timeout fails.
			pool.shutdownNow();
		}
	}
}
