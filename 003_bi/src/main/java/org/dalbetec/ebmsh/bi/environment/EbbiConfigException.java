/*
 * Gives configuration failures their own subtype of BiException, carrying the same error level and
 * error code.
 */
package org.dalbetec.ebmsh.bi.environment;

import org.dalbetec.ebmsh.bi.BiException;

/**
 * EbbiConfigException 클래스는 Ebmsh BI의 구성과 관련된 exception을
 * 표현하는 클래스이다.
 * 
 */
public class EbbiConfigException extends BiException {

  /**
   * Calls BiException's no-argument constructor implicitly, so both the level and the code become
   * -1.
   */
  public EbbiConfigException() { }
  
  public EbbiConfigException(int errorLevel, int errorCode) {
    super(errorLevel, errorCode);
  }
  
  public EbbiConfigException(int errorLevel, int errorCode, String message) {
    super(errorLevel, errorCode, message);
  }
  
  public EbbiConfigException(int errorLevel, int errorCode,
      String message, Throwable cause) {
    super(errorLevel, errorCode, message, cause);
  }
  
  public EbbiConfigException(int errorLevel, int errorCode, Throwable cause) {
    super(errorLevel, errorCode, cause);
  }

}
