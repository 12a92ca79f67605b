/*
 * Answers each message handed to it with an OrderResponse result that keeps the incoming service
 * and wraps the first payload's text.
 */
package org.dalbetec.ebmsh.example;

import org.dalbetec.ebmsh.bi.processer.BiProcesser;
import org.dalbetec.ebmsh.bi.processer.BiUserProcesserException;
import org.dalbetec.ebmsh.bi.processer.BiUserProcesserResult;
import org.dalbetec.ebmsh.bi.queue.ToApplicationMessage;

/**
 * The example's business logic: answers an Order with an OrderResponse that carries the order.
 */
public class OrderResponseProcesser extends BiProcesser {

	public BiUserProcesserResult userProcesser(ToApplicationMessage toApplicationMessage) throws BiUserProcesserException {
		// With payloadCount 0 the order is empty, so the reply holds only the Accepted status.
		// Otherwise only payloads[0] is used, decoded with the default charset.
		String order = toApplicationMessage.getPayloadCount() == 0 ? "" : new String(toApplicationMessage.getPayloads()[0]);
		BiUserProcesserResult result = new BiUserProcesserResult();
		result.setService(toApplicationMessage.getService());
		result.setAction("OrderResponse");
		result.setPayloadCount(1);
		result.setPayloads(new byte[][] { ("<OrderResponse><Status>Accepted</Status>" + order + "</OrderResponse>").getBytes() });
		return result;
	}
}
