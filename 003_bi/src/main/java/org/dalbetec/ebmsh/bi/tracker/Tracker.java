/*
 * Sends state-tracking records for a message ID to a tracker JMS queue through static calls. The
 * first tracking call looks up the queue connection factory and queue by name and builds a shared
 * QueueHelper. Every later call reuses that helper. Each call wraps its arguments in a
 * TrackerMessage and sends it with a new TrackerMessageConverter.
 */
package org.dalbetec.ebmsh.bi.tracker;

import java.util.Date;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.bi.environment.EbbiConstants;
import org.dalbetec.ebmsh.bi.queue.QueueHelper;
import org.dalbetec.ebmsh.bi.queue.TrackerMessage;
import org.dalbetec.ebmsh.bi.queue.TrackerMessageConverter;
import org.dalbetec.util.j2ee.resource.QueueConnectionFactoryServiceLocator;
import org.dalbetec.util.j2ee.resource.QueueServiceLocator;

/**
 * Tracker 모듈
 * 외부의 클래스에서 Tracker 서비스를 이용할 때 사용되는 클래스
 */
public class Tracker {
    private static final Log log = LogFactory.getLog(Tracker.class);
    /**
     * Set only after init succeeds. A failed lookup leaves it false, so the next tracking call
     * tries again.
     */
    private static boolean isInited = false;
    private static QueueHelper queueHelper = null;

    /*
     * Not instantiable; all methods are static.
     */
    private Tracker() {}
    

    /** 
     * 모듈 초기화
     */
    private static void init() throws BiTrackerException {
        try {
            QueueServiceLocator queueResource = QueueServiceLocator.getInstance();
            QueueConnectionFactoryServiceLocator queueConnectionFactoryResource = QueueConnectionFactoryServiceLocator.getInstance();

            QueueConnectionFactory queueConnectionFactory = queueConnectionFactoryResource.getQueueConnectionFactory(EbbiConstants.queueConnectionFactoryName);
            // The JNDI name of the queue is the prefix and the tracker queue name joined together.
            Queue queue = queueResource.getQueue(EbbiConstants.queueJNDIHeaderName + EbbiConstants.trackerQueueName);
            queueHelper = new QueueHelper(queueConnectionFactory, queue);
            
        }
        catch (NamingException ex) {
            // A lookup failure is reported with error level 1 and code 0.
            throw new BiTrackerException(1, 0, ex);
        }
    }
    
    public static void tracking(String messageId, Date timestamp, String state, String information) {
        //
        // 모듈이 초기화되었는지 검사한다.
        //
        synchronized(Tracker.class) {
            if (!isInited) {
                init();
                isInited = true;
            }
        }
        
        // A null information argument is sent as an empty string.
        if (information == null) {
            information = "";
        }
        
        TrackerMessage trackerMessage = new TrackerMessage();
        trackerMessage.setMessageId(messageId);
        trackerMessage.setTimestamp(timestamp);
        trackerMessage.setState(state);
        trackerMessage.setInformation(information);
        
        // A new converter is created on every call; it keeps no state between calls.
        queueHelper.sendMessage(trackerMessage, new TrackerMessageConverter());
    }    
}
