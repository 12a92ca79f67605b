package org.dalbetec.ebmsh.message.transport.rm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ACK 메시지 수신시 호출됩니다.
 * ACK 메시지와 AckWaitQueue를 비교하여 올바른 ACK 여부를 판정합니다.
 *
 */
public class AckReceiveNotifier {
    private static final Log log = LogFactory.getLog(AckReceiveNotifier.class);

    /**
     * Eager singleton. The constructor reads RMManager's singleton, which is also created eagerly,
     * so both exist before the first ACK arrives.
     */
    private static final AckReceiveNotifier instance = new AckReceiveNotifier();

    private RMManager rmManager = null;
    
    private AckReceiveNotifier() {
        rmManager = RMManager.getInstance();
    }

    public static AckReceiveNotifier getInstance() {
        return instance;
    }

    /**
     * ACK 메시지와 AckWaitQueue를 비교하여 올바른 ACK 여부를 판정합니다.
     *
     * @param _refToMessageId ACK가 가리키는 원본 메시지의 MessageId
     */
    public void receiveAck(String _refToMessageId) {
        // An ACK removes an entry only when its RefToMessageId is still waiting. Late or duplicate
        // ACKs are only logged.
        if(checkAckMessage(_refToMessageId)) {
            log.info("올바른 ACK입니다. RefToMessageId -> " + _refToMessageId );
            //정상 ACK대기 기록을 AckWaitQueue에서 삭제합니다.
            rmManager.removeAckRequestMessage(_refToMessageId);
        }
        else {
            log.info("예상치 못한 ACK입니다.");
        }

    }

    private boolean checkAckMessage(String refToMessageId) {
        if(rmManager.isAckWaitMessage(refToMessageId)) {
            return true;
        }
        return false;
    }

}
