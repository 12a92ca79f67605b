package org.dalbetec.ebmsh.bi;

/**
 * BiException 클래스는 BusinessIntegration 에서 발생하는 Exception 을
 * 처리하기 위해 만들어졌다.
 *
 */
public class BiException extends RuntimeException {

  /**
   * Both fields start at 0, but every constructor overwrites them, so the 0 initialisers never
   * survive construction.
   */
  private int errorLevel = 0;
  private int errorCode = 0;
  
  /**
   * Without arguments, the level and the code are both set to -1 rather than left at 0.
   */
  public BiException() {
    super();
    
    this.setErrorLevel(-1);
    this.setErrorCode(-1);
  }
  
  public BiException(int errorLevel, int errorCode) {
    super();
    
    this.setErrorLevel(errorLevel);
    this.setErrorCode(errorCode);
  }
  
  public BiException(int errorLevel, int errorCode, String message) {
    super(message);
    
    this.setErrorLevel(errorLevel);
    this.setErrorCode(errorCode);
  }
  
  public BiException(int errorLevel, int errorCode, String message, Throwable cause) {
    super(message, cause);
    
    this.setErrorLevel(errorLevel);
    this.setErrorCode(errorCode);
  }
  
  public BiException(int errorLevel, int errorCode, Throwable cause) {
    super(cause);
    
    this.setErrorLevel(errorLevel);
    this.setErrorCode(errorCode);
  }

  /**
   * @param errorLevel 설정할 errorLevel 필드.
   */
  public void setErrorLevel(int errorLevel) {
    this.errorLevel = errorLevel;
  }

  /**
   * @return errorLevel 필드를 돌려준다.
   */
  public int getErrorLevel() {
    return errorLevel;
  }

  /**
   * @param errorCode 설정할 errorCode 필드.
   */
  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * @return errorCode 필드를 돌려준다.
   */
  public int getErrorCode() {
    return errorCode;
  }
  
  
}
