/*
 * Exception for the tracker module that passes the error level, error code, message and cause
 * through unchanged to BiException, with one constructor for each combination used by callers.
 */
package org.dalbetec.ebmsh.bi.tracker;

import org.dalbetec.ebmsh.bi.BiException;

public class BiTrackerException extends BiException {
    public BiTrackerException() {
        super();
    }

    public BiTrackerException(int errorLevel, int errorCode) {
        super(errorLevel, errorCode);
    }

    public BiTrackerException(int errorLevel, int errorCode, String message) {
        super(errorLevel, errorCode, message);
    }

    public BiTrackerException(int errorLevel, int errorCode, String message, Throwable cause) {
        super(errorLevel, errorCode, message, cause);
    }

    public BiTrackerException(int errorLevel, int errorCode, Throwable cause) {
        super(errorLevel, errorCode, cause);
    }
}
