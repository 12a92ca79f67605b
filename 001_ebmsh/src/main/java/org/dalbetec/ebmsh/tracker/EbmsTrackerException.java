/*
 * Defines the exception for tracker work. It extends EbmsException, and each constructor passes
 * its error level, error code, message and cause straight to the matching superclass constructor.
 */
package org.dalbetec.ebmsh.tracker;

import org.dalbetec.ebmsh.EbmsException;

/**
 * EBMS tracker 작업 중 문제 발생 시 발생되는 예외
 */
public class EbmsTrackerException extends EbmsException {

    /**
     * Sets no level or code itself, so the superclass default constructor decides them.
     */
    public EbmsTrackerException() {
    }

    public EbmsTrackerException(int errorLevel, int errorCode) {
        super(errorLevel, errorCode);
    }

    public EbmsTrackerException(int errorLevel, int errorCode, String message) {
        super(errorLevel, errorCode, message);
    }

    public EbmsTrackerException(int errorLevel, int errorCode, String message,
            Throwable cause) {
        super(errorLevel, errorCode, message, cause);
    }

    public EbmsTrackerException(int errorLevel, int errorCode, Throwable cause) {
        super(errorLevel, errorCode, cause);
    }

}
