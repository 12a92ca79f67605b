/*
 * Sends single messages to one JMS queue, opening a new connection, a non-transacted
 * auto-acknowledge session and a sender for every call and closing them before returning. The
 * queue and the connection factory are fixed at construction and shared by all sends. One overload
 * builds the JMS message through a MessageConverter inside the session it has just opened, and the
 * other sends a message the caller already built. JMS failures are rethrown as EbmsQueueException
 * with level 0 and code 0.
 */
package org.dalbetec.ebmsh.queue;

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
	
	///////////////////////////////////////////////// member변수 /////////////////////////////////////////////////

	/**
	 * Logger
	 */
	protected static Log log = LogFactory.getLog(QueueHelper.class);	
	
	/**
	 * 메시지를 전송할 Queue
	 */
	protected Queue queue;
	
	/**
	 * Queue 연결을 만드는 데 필요한 QueueConnectionFactory
	 */
	protected QueueConnectionFactory queueConnectionFactory;
	
	///////////////////////////////////////////////// member변수 끝 /////////////////////////////////////////////////	
	
	///////////////////////////////////////////////// 생성자 ////////////////////////////////////////////////////////	
	public QueueHelper(QueueConnectionFactory queueConnectionFactory, Queue queue) {
		this.queue = queue;
		this.queueConnectionFactory = queueConnectionFactory;
	}
	///////////////////////////////////////////////// 생성자 끝 ////////////////////////////////////////////////////
	
	///////////////////////////////////////////////// public 업무 로직 메소드 ///////////////////////////////////////
	/**
	 * @param queueMessage 
	 * @param messageConverter 
	 */
	public void sendMessage(QueueMessage queueMessage, MessageConverter messageConverter) throws EbmsQueueException {
		QueueConnection queueConnection = null;
		QueueSession queueSession       = null;
		QueueSender queueSender         = null;
		
		try {
			queueConnection = queueConnectionFactory.createQueueConnection();
			queueSession    = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			queueSender     = queueSession.createSender(queue);
			// Conversion happens here because JMS messages are created from a session; exceptions
			// from the converter pass out unchanged, and the finally block still closes what was
			// opened.
			Message message = messageConverter.convertToJMSMessage(queueSession, queueMessage);
			queueSender.send(message);
		} catch (JMSException e) {
			throw new EbmsQueueException(0, 0, e);
		} finally {
			// Sender, session and connection are each closed in their own try, in that order, so a
			// failure closing one is logged at fatal level and does not stop the others from
			// closing.
			if (queueSender != null) {
				try {
					queueSender.close();
				} catch (JMSException e) {
					log.fatal(LogUtil.stackTraceToString(e));
				}
			}
			if (queueSession != null) {
				try {
					queueSession.close();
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
	} // sendMessage
	
	public void sendMessage(Message jmsMessage) throws EbmsQueueException {
		QueueConnection queueConnection = null;
		QueueSession queueSession       = null;
		QueueSender queueSender         = null;
		
		try {
			queueConnection = queueConnectionFactory.createQueueConnection();
			queueSession    = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			queueSender     = queueSession.createSender(queue);
			queueSender.send(jmsMessage);
		} catch (JMSException e) {
			throw new EbmsQueueException(0, 0, e);
		} finally {
			// Only the connection is closed here; under JMS, closing a connection also closes the
			// sessions and senders created from it.
			if (queueConnection != null) {
				try {
					queueConnection.close();
				} catch (JMSException e) {
					log.fatal(LogUtil.stackTraceToString(e));
				}
			}			
		}		
	} // sendMessage
}
