/*
 * Writes each tracker message from the JMS queue as a row through TrackerDAO, passing the time as
 * epoch milliseconds.
 */
package org.dalbetec.ebmsh.tracker;

import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.persistant.TrackerDAO;
import org.dalbetec.ebmsh.queue.TrackerMessage;
import org.dalbetec.ebmsh.queue.TrackerMessageConverter;
import org.dalbetec.util.log.LogUtil;

/**
 * Tracker Queue의 메시지를 Tracker 테이블에 기록한다. (Message-driven bean)
 */
public class TrackerMessageListener implements MessageListener {
	private static final Log log = LogFactory.getLog(TrackerMessageListener.class);

	public void onMessage(Message message) {
		try {
			TrackerMessage trackerMessage = (TrackerMessage) new TrackerMessageConverter().convertToQueueMessage(message);
			// A null timestamp throws here, before the insert, and ends in the catch.
			new TrackerDAO().insertTracker(trackerMessage.getMessageId(), trackerMessage.getTimestamp().getTime(),
					trackerMessage.getState(), trackerMessage.getInformation());
		} catch (RuntimeException e) {
			log.fatal(LogUtil.stackTraceToString(e));
		}
	}
}
