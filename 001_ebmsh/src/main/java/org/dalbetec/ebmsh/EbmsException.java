/*
 * Runtime exception that carries an integer error level and error code beside the usual message
 * and cause; every constructor sets both numbers through the public setters, which callers can
 * also use to change them later.
 */
package org.dalbetec.ebmsh;

public class EbmsException extends RuntimeException {

	private int errorLevel = 0;
	private int errorCode = 0;
	
	/**
	 * The no-argument form marks both level and code as -1, unlike the field default of 0.
	 */
	public EbmsException(){
		setErrorLevel(-1);
		setErrorCode(-1);
	}

	public EbmsException(int errorLevel, int errorCode) {
		setErrorLevel(errorLevel);
		setErrorCode(errorCode);
	}
	public EbmsException(int errorLevel, int errorCode, String message) {
		super(message);
		setErrorLevel(errorLevel);
		setErrorCode(errorCode);
	}
	
	public EbmsException(int errorLevel, int errorCode, String message, Throwable cause) {
		super(message, cause);
		setErrorLevel(errorLevel);
		setErrorCode(errorCode);
	}

	public EbmsException(int errorLevel, int errorCode, Throwable cause) {
		super(cause);
		setErrorLevel(errorLevel);
		setErrorCode(errorCode);
	}
	
	public void setErrorLevel(int errorLevel){
		this.errorLevel = errorLevel;
	}
	public int getErrorLevel(){
		return errorLevel;
	}
	public void setErrorCode(int errorCode){
		this.errorCode = errorCode;
	}
	public int getErrorCode(){
		return errorCode;
	}

}
