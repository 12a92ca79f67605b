/*
 * Tests the JMS converters without a broker, using a proxy QueueSession that answers each call
 * with a new ActiveMQMapMessage. One test sends a filled ToApplicationMessage through
 * ToApplicationMessageConverter and back. The other test damages converted maps or passes other
 * inputs, and expects BiQueueMessageException each time.
 */
package org.dalbetec.ebmsh.bi.queue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.QueueSession;

import org.apache.activemq.command.ActiveMQMapMessage;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.junit.Test;

public class ConverterTest {
	/** A session whose only use here is to make map messages. */
	private static final QueueSession session = (QueueSession) Proxy.newProxyInstance(
			ConverterTest.class.getClassLoader(), new Class[] { QueueSession.class },
			(proxy, method, args) -> new ActiveMQMapMessage());

	/**
	 * Each call returns a new, fully set message, so one test can damage its copy without
	 * affecting another. The two payloads put the last one under the map key payload1.
	 */
	private static ToApplicationMessage toApplicationMessage() {
		ToApplicationMessage message = new ToApplicationMessage();
		message.setUid(7);
		message.setMessageId("m1");
		message.setCpaId("cpa");
		message.setFrom("A");
		message.setTo("B");
		message.setAction("Order");
		message.setConversationId("c1");
		message.setService("s");
		message.setTimestamp("2026-01-01T00:00:00Z");
		message.setBlock(true);
		message.setPayloadCount(2);
		message.setPayloads(new byte[][] { "one".getBytes(), "two".getBytes() });
		return message;
	}

	@Test
	public void toApplicationMessageRoundTripsThroughMapMessage() throws Exception {
		ToApplicationMessageConverter converter = new ToApplicationMessageConverter();
		Message jmsMessage = converter.convertToJMSMessage(session, toApplicationMessage());
		ToApplicationMessage back = (ToApplicationMessage) converter.convertToQueueMessage(jmsMessage);
		assertEquals("m1", back.getMessageId());
		assertTrue(back.getBlock());
		assertEquals(2, back.getPayloadCount());
		// Index 1 is checked because it is the last payload, the one whose key the other test
		// removes.
		assertArrayEquals("two".getBytes(), back.getPayloads()[1]);
	}

	@Test
	public void malformedMapMessagesAreRejected() throws Exception {
		ToApplicationMessageConverter converter = new ToApplicationMessageConverter();
		MapMessage missingBlock = (MapMessage) converter.convertToJMSMessage(session, toApplicationMessage());
		((ActiveMQMapMessage) missingBlock).getContentMap().remove("block");
		MapMessage missingLastPayload = (MapMessage) converter.convertToJMSMessage(session, toApplicationMessage());
		((ActiveMQMapMessage) missingLastPayload).getContentMap().remove("payload1");
		MapMessage noResultItems = new ActiveMQMapMessage();
		noResultItems.setLong("uid", 1);

		// Four inputs: a map without block, a two-payload map without payload1, a text message
		// that is not a map, and null. Reaching fail means the converter returned instead of
		// throwing.
		for (Message malformed : new Message[] { missingBlock, missingLastPayload, new ActiveMQTextMessage(), null }) {
			try {
				converter.convertToQueueMessage(malformed);
				fail("accepted " + malformed);
			} catch (BiQueueMessageException expected) {
			}
		}
		try {
			// The result converter is held to the same rule: a map with only uid set must throw.
			new ApplicationResultMessageConverter().convertToQueueMessage(noResultItems);
			fail("accepted a result without its items");
		} catch (BiQueueMessageException expected) {
		}
	}
}
