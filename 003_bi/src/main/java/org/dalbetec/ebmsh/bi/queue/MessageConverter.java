/*
 * Contract for translating a QueueMessage into a JMS message and back, with a separate validation
 * for each side; QueueHelper.sendMessage calls convertToJMSMessage on whatever implementation it
 * is given.
 */
package org.dalbetec.ebmsh.bi.queue;

import javax.jms.Message;
import javax.jms.QueueSession;

public interface MessageConverter {

	//QueueSession을 Parameter로 받는 이유는 MapMessage같은 메시지를 만들기 위해서 queueSession이 필요하기 때문이다.
	public Message convertToJMSMessage(QueueSession queueSession,
			QueueMessage queueMessage) throws BiQueueMessageException;

	public QueueMessage convertToQueueMessage(Message message)
			throws BiQueueMessageException;

	public void validateMessage(Message message)
			throws BiQueueMessageException;

	public void validateMessage(QueueMessage queueMessage)
			throws BiQueueMessageException;

}
