/*
 * Takes application results off a JMS queue and routes each one. A result flagged as blocking goes
 * to the shared BlockingApplicationProcesserManager instance. Any other result that is not a null
 * message becomes a response ebXML message, which is then sent.
 */
package org.dalbetec.ebmsh.application;

import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.transport.EbxmlMessageSender;
import org.dalbetec.ebmsh.queue.ApplicationResultMessage;
import org.dalbetec.ebmsh.queue.ApplicationResultMessageConverter;
import org.dalbetec.util.log.LogUtil;

/**
 * ApplicationResult Queue의 처리 결과를 받는다. (Message-driven bean)
 * Blocking 결과는 기다리는 BlockingApplicationProcesser에게, 그 외에는 응답 메시지를 만들어 전송한다.
 */
public class ApplicationResultListener implements MessageListener {
	private static final Log log = LogFactory.getLog(ApplicationResultListener.class);

	public void onMessage(Message message) {
		try {
			ApplicationResultMessage applicationResultMessage = (ApplicationResultMessage)
					new ApplicationResultMessageConverter().convertToQueueMessage(message);
			// A blocking result is handed over even when it is a null message, because the null
			// check applies only to the non-blocking branch.
			if (applicationResultMessage.getBlock()) {
				BlockingApplicationProcesserManager.getInstance().onMessage(applicationResultMessage);
			} else if (!applicationResultMessage.isNullMessage()) {
				EbxmlMessage responseEbxmlMessage =
						BlockingApplicationProcesserManager.buildResultEbxmlMessage(applicationResultMessage);
				new EbxmlMessageSender().sendMessageOrKeepFail(responseEbxmlMessage);
			}
		} catch (Exception e) {
			log.fatal(LogUtil.stackTraceToString(e));
		}
	}
}
