package org.dalbetec.ebmsh.message.transport.rm;

import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.transport.EbmsTransportException;
import org.dalbetec.ebmsh.message.transport.EbxmlMessageSender;

/**
 * RMSender가 관리하는 스케줄러에 의해 실행되며,
 * ACK 수신 전까지 메시지를 정해진 횟수만큼 재전송합니다.
 *
 */
class AckRequestSender extends TimerTask {
    private static Log log = LogFactory.getLog(AckRequestSender.class);

    private EbxmlMessage ebxmlMessage;

    private int nowRetryCount = 0;
    private int maxRetryCount = 0;

    public AckRequestSender(EbxmlMessage ebxmlMessage, int maxRetryCount) {
        this.ebxmlMessage = ebxmlMessage;
        // Starts at -1 so the first run moves it to 0, and the first send is not counted as a
        // retry. With maxRetryCount 3 the message goes out at counts 0, 1, 2 and 3, so four sends
        // in all.
        this.nowRetryCount = -1;
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * The Timer calls this once per retry interval until the task is cancelled through RMManager.
     */
    public void run() {
        try {
            // Once the count reaches the maximum, the next run sends nothing and its finally block
            // ends the resends, one interval after the last send, so that send's ACK still counts.
            if(nowRetryCount>=maxRetryCount) {
                nowRetryCount++;
                return;
            }
            else {
                nowRetryCount++;
            }

            log.info("RM 메시지 전송합니다. ");

            log.info("Sending message id -> "+ebxmlMessage.getMessageId());
            log.info("Now retry count -> "+nowRetryCount);
            EbxmlMessageSender sender = new EbxmlMessageSender();
            sender.sendMessageWithoutAction(ebxmlMessage);

            log.info("RM 메시지 전송 종료합니다.");
            log.info(ebxmlMessage.getMessageId()+" sending ok.\n");
        }
        catch (EbmsTransportException e) {
            // A failed attempt must not leave run(): the Timer would be cancelled and no retry made.
            log.info(ebxmlMessage.getMessageId()+" sending failed -> "+e.getMessage());
        }
        finally {
            //만일 정해진 횟수만큼 메시지 전송을 실시했는데도 지정된 ACK를 받지 못한 경우 오류 로그 기록
            //AckWaitTable에서 관련 엔트리를 삭제
            if(nowRetryCount>maxRetryCount){
                // Reached on the run after the last send when no ACK has removed the entry: the
                // entry is removed and this task is cancelled.
                log.info("Message sending failed");
                log.info("Message id -> "+ebxmlMessage.getMessageId());

                //ACK 메시지를 기다리는 메시지 AckWaitTable에서 삭제
                RMManager.getInstance().removeAckRequestMessage(ebxmlMessage.getMessageId());
            }
        }
    }
}
