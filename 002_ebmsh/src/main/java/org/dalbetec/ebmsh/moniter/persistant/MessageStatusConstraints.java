package org.dalbetec.ebmsh.moniter.persistant;

/**
 * MessageStatus 테이블에서 status 컬럼에 들어갈 수 잇는 값들과 각각의 의미를 나타내는 상수 클래스
 *
 */
public class MessageStatusConstraints {
    /**
     * These values must equal the integers stored in the MessageStatus status column.
     */
    public static int Fail = -1;
    public static int Unknown = -2;
    public static int Success = 0;
    public static int Receive = 1;
    public static int ApplicationLayerProcess = 2;
}
