/*
 * Builds an ebXML message from each send request on the JMS queue and passes it to
 * EbxmlMessageSender. The payload count picks the builder: zero gives a message without payloads,
 * and any other value passes the payload array along. Conversion, build and send errors are only
 * logged.
 */
package org.dalbetec.ebmsh.message.transport;

import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.util.MessageBuilderUtil;
import org.dalbetec.ebmsh.queue.SendMessage;
import org.dalbetec.ebmsh.queue.SendMessageConverter;
import org.dalbetec.util.log.LogUtil;

/**
 * Send Queue의 전송 요청으로 ebXML 메시지를 만들어 CPA의 상대방에게 전송한다. (Message-driven bean)
 */
public class SendMessageListener implements MessageListener {
	private static final Log log = LogFactory.getLog(SendMessageListener.class);

	public void onMessage(Message message) {
		try {
			SendMessage sendMessage = (SendMessage) new SendMessageConverter().convertToQueueMessage(message);
			EbxmlMessage ebxmlMessage = null;
			// The count alone decides, so payloads set on a request whose count is 0 are not sent.
			if (sendMessage.getPayloadCount() == 0) {
				ebxmlMessage = MessageBuilderUtil.buildCustomActionMessage(sendMessage.getFrom(), sendMessage.getTo(),
						sendMessage.getCpaId(), sendMessage.getConversationId(), sendMessage.getAction(),
						sendMessage.getService());
			} else {
				ebxmlMessage = MessageBuilderUtil.buildCustomActionMessageWithPayloads(sendMessage.getFrom(),
						sendMessage.getTo(), sendMessage.getCpaId(), sendMessage.getConversationId(),
						sendMessage.getAction(), sendMessage.getService(), sendMessage.getPayloads());
			}
			new EbxmlMessageSender().sendMessageOrKeepFail(ebxmlMessage);
		} catch (Exception e) {
			log.fatal(LogUtil.stackTraceToString(e));
		}
	}
}
