/*
 * Exception for failures in the monitor's database access. Each constructor with arguments passes
 * its error level, error code, message and cause unchanged to MoniterException.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import org.dalbetec.ebmsh.moniter.MoniterException;

/**
 * 모니터 시스템 내 DB 저장소와의 연결 부분에서 발생하는 예외 클래스
 *
 */
public class MoniterPersistantException extends MoniterException {

    public MoniterPersistantException() {
    }

    public MoniterPersistantException(int errorLevel, int errorCode) {
        super(errorLevel, errorCode);
    }

    public MoniterPersistantException(int errorLevel, int errorCode, String message) {
        super(errorLevel, errorCode, message);
    }

    public MoniterPersistantException(int errorLevel, int errorCode, String message, Throwable cause) {
        super(errorLevel, errorCode, message, cause);
    }

    /**
     * This is the form the DAOs here use: the code is the driver's vendor error code for SQL
     * failures and 0 otherwise.
     */
    public MoniterPersistantException(int errorLevel, int errorCode, Throwable cause) {
        super(errorLevel, errorCode, cause);
    }

}
