/*
 * A checked exception for monitor work that carries an integer error level and error code beside
 * the usual message and cause; each constructor sets both numbers through the public setters.
 */
package org.dalbetec.ebmsh.moniter;

/**
 * 모니터 작업을 하면서 발생한 예외를 처리한다.
 */
public class MoniterException extends Exception {
	private int errorLevel = 0;
	private int errorCode = 0;
	
	/**
	 * With no arguments, level and code both become -1, not the field default of 0, so -1 marks an
	 * exception raised without a classification.
	 */
	public MoniterException() {
		super();
		this.setErrorLevel(-1);
		this.setErrorCode(-1);
	}

	public MoniterException(int errorLevel, int errorCode) {
		super();
		this.setErrorLevel(errorLevel);
		this.setErrorCode(errorCode);
	}

	public MoniterException(int errorLevel, int errorCode, String message) {
		super(message);
		this.setErrorLevel(errorLevel);
		this.setErrorCode(errorCode);
	}

	public MoniterException(int errorLevel, int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.setErrorLevel(errorLevel);
		this.setErrorCode(errorCode);
	}

	public MoniterException(int errorLevel, int errorCode, Throwable cause) {
		super(cause);
		this.setErrorLevel(errorLevel);
		this.setErrorCode(errorCode);
	}
	

	public void setErrorLevel(int errorLevel) {
		this.errorLevel = errorLevel;
	}

	public int getErrorLevel() {
		return errorLevel;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
