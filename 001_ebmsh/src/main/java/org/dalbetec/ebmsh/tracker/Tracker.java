/*
 * Sends EBMS progress records to the tracking JMS queue through static calls only, since the
 * constructor is private. The first tracking call looks up the connection factory and tracker
 * queue. The resulting QueueHelper is then shared in static state by every later call. Each call
 * builds a TrackerMessage from its arguments and sends it through that helper.
 */
package org.dalbetec.ebmsh.tracker;

import java.util.Date;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.queue.QueueHelper;
import org.dalbetec.ebmsh.queue.TrackerMessage;
import org.dalbetec.ebmsh.queue.TrackerMessageConverter;
import org.dalbetec.util.j2ee.resource.QueueConnectionFactoryServiceLocator;
import org.dalbetec.util.j2ee.resource.QueueServiceLocator;

/**
 * EBMS Tracking Queue에 EBMS 전송 진행 상태를 전달하기 위한 class<br>
 * sender, receiver 등 모든 모듈에서 필요한 메소드를 포함합니다.
 */
public class Tracker {
    private static final Log log = LogFactory.getLog(Tracker.class);
    
    private Tracker() {
    }
    
    private static boolean isInited = false;
    private static QueueHelper queueHelper = null;
    
    private static void init() throws EbmsTrackerException {
        QueueServiceLocator queueResource = QueueServiceLocator.getInstance();
        QueueConnectionFactoryServiceLocator queueConnectionFactoryResource
            = QueueConnectionFactoryServiceLocator.getInstance();
        try {
            QueueConnectionFactory queueConnectionFactory 
                = queueConnectionFactoryResource.getQueueConnectionFactory(
                        EbmsConstants.queueConnectionFactoryName);
            // The JNDI name is the header prefix joined directly to the tracker queue name.
            Queue queue = queueResource.getQueue(
                      EbmsConstants.queueJNDIHeaderName
                    + EbmsConstants.trackerQueueName);
            queueHelper = new QueueHelper(queueConnectionFactory, queue);
        } catch (NamingException e) {
            // A naming failure is wrapped with error level and code 0, keeping the lookup
            // exception as the cause.
            throw new EbmsTrackerException(0, 0, "Queue resource를 가져올 수 없습니다.", e);
        }
    }
    
    public static void tracking(String messageId, Date timestamp, 
            String state, String information)
    {
        //XXX: static 변수에 대한 thread-safe는 보장하나, 성능저하 생길 수 있음.
        synchronized (Tracker.class) {
            if (isInited == false) {
                init();
                // This is reached only when init returns normally, so a failed lookup leaves the
                // flag false and the next call retries it.
                isInited = true;
            }
        }
        
        // A null information value is replaced with empty text before it goes into the message.
        if (information == null)
            information = "";
        
        TrackerMessage trackerMessage = new TrackerMessage();
        trackerMessage.setMessageId(messageId);
        trackerMessage.setTimestamp(timestamp);
        trackerMessage.setState(state);
        trackerMessage.setInformation(information);
        
        queueHelper.sendMessage(trackerMessage, new TrackerMessageConverter());
    }
}
