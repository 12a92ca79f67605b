package org.dalbetec.ebmsh.queue;

import javax.jms.Message;
import javax.jms.QueueSession;

/**
 * @desc	: MessageConverter 의 구현 클래스가 반드시 가져야 할 메소드를 정의한 인터페이스
 * 
 */
public interface MessageConverter {

	public QueueMessage convertToQueueMessage(Message message) throws EbmsQueueMessageException;
	public Message convertToJMSMessage(QueueSession queueSession, QueueMessage queueMessage) throws EbmsQueueMessageException;
	public void validateMessage(Message message) throws EbmsQueueMessageException;
	public void validateMessage(QueueMessage queueMessage) throws EbmsQueueMessageException;
}
