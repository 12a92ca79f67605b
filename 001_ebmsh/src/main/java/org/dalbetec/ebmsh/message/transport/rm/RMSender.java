package org.dalbetec.ebmsh.message.transport.rm;

import java.util.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.cpa.Cpa;
import org.dalbetec.ebmsh.cpa.CpaManagerFactory;
import org.dalbetec.ebmsh.cpa.EbmsCpaException;
import org.dalbetec.ebmsh.cpa.PartyInfo;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.transport.EbmsTransportException;
import org.dalbetec.ebmsh.message.util.MessageUtil;

/**
 * RM에 의해 처리되는 메시지의 전송을 담당합니다.
 * 메시지를 정해진 간격, 횟수만큼 전송시도하고, ACK 메시지 수신을 감독합니다.
 *
 */
public class RMSender {
    private static final Log log = LogFactory.getLog(RMSender.class);

    //TODO CPA 에서 ReliableMessaging 항목이 비어있을 경우 예외처리 할 것.

    /**
     * ACK가 필요한 ebxml 메시지를 재전송 스케쥴러에 추가합니다. 첫 전송은 즉시 이루어집니다.
     * @param ebxmlMessage 전송할 ebxml 메시지
     * @throws org.dalbetec.ebmsh.message.transport.EbmsTransportException CPA를 읽지 못한 경우
     */
    public void sendMessage(EbxmlMessage ebxmlMessage) throws EbmsTransportException {
        try {
            RMManager rmManager = RMManager.getInstance();

            String from = ebxmlMessage.getFrom();
            // The CPA named by the message's CPAId, read from the From party's side, supplies the
            // retry count and interval for this message's action.
            Cpa cpa = (new CpaManagerFactory()).createInstance().getCpa(ebxmlMessage.getCPAId());
            PartyInfo partyInfo = cpa.getPartyInfo(from);

            int maxRetryCount = (partyInfo.getReliableMessagingbySenderUnderDocExchange(ebxmlMessage.getAction())).getRetries();
            // The whole retry interval in milliseconds, e.g. PT30S gives 30000L and PT1M 60000L.
            long retryIntervalLong = MessageUtil.gdurationToLong(
                    (partyInfo.getReliableMessagingbySenderUnderDocExchange(ebxmlMessage.getAction())).getRetryInterval());

            AckRequestSender ackRequestSender = new AckRequestSender(ebxmlMessage, maxRetryCount);

            //MessageId, 전송시도자 정보를 전송시간 테이블에 추가
            rmManager.addAckRequestMessage(ebxmlMessage.getMessageId(), ackRequestSender);

            //스케쥴러에 전송시도자를 추가(지정한 시간 간격으로 반복 실행하도록 설정)
            this.addEbxmlMessageAtScheduler(ackRequestSender, retryIntervalLong);
        } catch (EbmsCpaException e) {
            throw new EbmsTransportException(1, 0,e);
        }
    }

    private void addEbxmlMessageAtScheduler(AckRequestSender ackRequestSender, long retryInterval) {
        // A daemon Timer does not keep the JVM alive. A delay of 0 sends at once. Timer rejects a
        // period of 0 or less, so a zero-second retry interval throws IllegalArgumentException.
        Timer jobScheduler = new Timer(true);
        jobScheduler.scheduleAtFixedRate(ackRequestSender, 0, retryInterval);
    }
}
