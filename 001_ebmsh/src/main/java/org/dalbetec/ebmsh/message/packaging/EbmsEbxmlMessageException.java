/*
 * Exception type for ebXML message handling; each constructor passes its error level, error code,
 * message and cause unchanged to the matching EbmsException constructor.
 */
package org.dalbetec.ebmsh.message.packaging;

import org.dalbetec.ebmsh.EbmsException;

public class EbmsEbxmlMessageException extends EbmsException
{
	public EbmsEbxmlMessageException()
	{
		super();
	}
	/**
	 * Every overload takes the level before the code, in the same order as the superclass.
	 */
	public EbmsEbxmlMessageException(int errorLevel, int errorCode)
	{
		super(errorLevel, errorCode);
	}
	public EbmsEbxmlMessageException(int errorLevel, int errorCode, String message)
	{
		super(errorLevel, errorCode, message);
	}
	public EbmsEbxmlMessageException(int errorLevel, int errorCode, String message, Throwable cause)
	{
		super(errorLevel, errorCode, message, cause);
	}
	public EbmsEbxmlMessageException(int errorLevel, int errorCode, Throwable cause)
	{
		super(errorLevel, errorCode, cause);
	}
	
}
