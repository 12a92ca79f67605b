/*
 * Sends single messages to one fixed queue. Each call opens its own connection, a non-transacted
 * AUTO_ACKNOWLEDGE session and a sender, and closes them in finally. A JMSException during sending
 * is rethrown as BiQueueException at level 0. Close failures are only logged, so they never hide
 * the outcome of the send.
 */
package org.dalbetec.ebmsh.bi.queue;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.util.log.LogUtil;

public class QueueHelper {
	protected static Log log = LogFactory.getLog(QueueHelper.class);
	
	protected Queue queue;
	protected QueueConnectionFactory queueConnectionFactory;
	
	public QueueHelper(QueueConnectionFactory queueConnectionFactory, Queue queue){
		this.queue = queue;
		this.queueConnectionFactory = queueConnectionFactory;
	}
	
	public void sendMessage(QueueMessage queueMessage, MessageConverter messageConverter) throws BiQueueException{
		QueueConnection queueConnection = null;
		QueueSession session = null;
		QueueSender queueSender = null;
		try{
			queueConnection = queueConnectionFactory.createQueueConnection();
			session = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			queueSender = session.createSender(queue);
			// The converter needs this open session to create the MapMessage. A
			// BiQueueMessageException from it is not a JMSException, so it propagates unwrapped,
			// though the finally block still closes everything.
			Message message = messageConverter.convertToJMSMessage(session, queueMessage);
			
			queueSender.send(message);
		} catch (JMSException e){	
			throw new BiQueueException(0, 0, e);
		}finally {
			// Closing goes from sender to session to connection, each in its own try, so one
			// failed close does not skip the rest.
			if (queueSender != null) {
				try {
					queueSender.close();
				} catch (JMSException e) {
					log.fatal(LogUtil.stackTraceToString(e));
				}
			}
			if (session != null) {
				try {
					session.close();
				} catch (JMSException e) {
					log.fatal(LogUtil.stackTraceToString(e));
				}
			}
			if (queueConnection != null) {
				try {
					queueConnection.close();
				} catch (JMSException e) {
					log.fatal(LogUtil.stackTraceToString(e));
				}
			}
		}
	}
	/**
	 * Sends an already-built JMS message. Only the connection is closed explicitly; under JMS,
	 * closing a connection also closes its sessions and senders.
	 */
	public void sendMessage(Message jmsMessage) throws BiQueueException{
		QueueConnection queueConnection = null;
		QueueSession session = null;
		QueueSender queueSender = null;
		try{
			queueConnection = queueConnectionFactory.createQueueConnection();
			session = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			queueSender = session.createSender(queue);
			queueSender.send(jmsMessage);
		} catch (JMSException e){	
			throw new BiQueueException(0, 0, e);
		}finally {
			if (queueConnection != null) {
				try {
					queueConnection.close();
				} catch (JMSException e) {
					log.fatal(LogUtil.stackTraceToString(e));
				}
			}
		}
	}
	
}
