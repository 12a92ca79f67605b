/*
 * Marks failures from the persistence classes so callers can catch them apart from other
 * BiException errors; every constructor passes its level, code, message and cause straight to
 * BiException.
 */
package org.dalbetec.ebmsh.bi.persistant;

import org.dalbetec.ebmsh.bi.BiException;

/**
 * BiPersistantException 은 데이타 저장 모듈에서 발생하는 exception 을 
 * 처리 하기 위한 클래스이다.
 *
 */
public class BiPersistantException extends BiException {

  /**
   * Leaves the level and the code at -1, as set by BiException's no-argument constructor.
   */
  public BiPersistantException() { }
  
  public BiPersistantException(int errorLevel, int errorCode) {
    super(errorLevel, errorCode);
  }
  
  public BiPersistantException(int errorLevel, int errorCode, String message) {
    super(errorLevel, errorCode, message);
  }
  
  public BiPersistantException(int errorLevel, int errorCode,
      String message, Throwable cause) {
    super(errorLevel, errorCode, message, cause);
  }
  
  public BiPersistantException(int errorLevel, int errorCode, Throwable cause) {
    super(errorLevel, errorCode, cause);
  }

}
