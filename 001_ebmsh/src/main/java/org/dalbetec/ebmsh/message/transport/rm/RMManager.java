package org.dalbetec.ebmsh.message.transport.rm;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 현재 전송한 메시지 중 ACK을 받지 못한 메시지의 정보를 저장한 테이블을 관리합니다.
 * Hashtable을 사용하여 구현하였으며, MessageId를 키값으로한 테이블에 발신메시지의 정보가 저장됩니다.
 *
 */
public class RMManager {
    private static final Log log = LogFactory.getLog(RMManager.class);

    /**
     * Keyed by MessageId; the value is the AckRequestSender task. Hashtable is synchronized
     * because Timer threads and the ACK receiver both reach it.
     */
    private Hashtable ackRequestSenderTable = new Hashtable();

    private static final RMManager instance = new RMManager();
    private RMManager() {
    }
    public static RMManager getInstance() {
        return instance;
    }

    /**
     * Static and used only for the log lines below.
     */
    private static int senderCount = 0;

    public void addAckRequestMessage(String messageId, AckRequestSender ackRequestSender) {
        senderCount ++ ;
        log.info("RMSENDER 개수 - " +senderCount);
        ackRequestSenderTable.put(messageId, ackRequestSender);
    }

    public void removeAckRequestMessage(String refToMessageId) {
        // remove() finds and drops the entry at once, so when an ACK and the Timer's last run
        // both remove it, only the first one counts and cancels the task.
        AckRequestSender _ackRequestSender = (AckRequestSender) ackRequestSenderTable.remove(refToMessageId);
        if (_ackRequestSender == null) {
            return;
        }
        senderCount -- ;

        log.info("RMSENDER 개수 - " +senderCount);

        _ackRequestSender.cancel();
    }

    public boolean isAckWaitMessage(String refToMessageId) {
        if(ackRequestSenderTable.get(refToMessageId) != null) {
            return true;
        }
        return false;
    }
}
