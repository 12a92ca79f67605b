package org.dalbetec.ebmsh.bi.persistant;

/**
 * BiMessageStatus 클래스는 BsiMessageStatus Table에 Status 변수에
 * 들어가는 상수값들을 정의한다.
 *
 */
public class BiMessageStatus {
  /**
   * MSH에서 전송하는데 실패함
   */
  public static int Fail = -1;
  
  /**
   * MSH에서 문제없이 전송함. 단, 이것만으로 MessageRecipient가
   * 정상적으로 메시지를 받았다고 판정하는 것은 아님.
   */
  public static int Success = 0;
  
  /**
   * MSH에서 메시지를 분석하여 정상적으로 받았음을 응답한 상태 (MessageRecipient 쪽에서
   * 정상적으로 받음)
   */
  public static int Receive = 1;

}
