package org.dalbetec.ebmsh.cpa;

import org.dalbetec.ebmsh.EbmsException;

/**
 * Exception related with CPA.
 */
public class EbmsCpaException extends EbmsException {
    
    
    /** Creates a new instance of EbmsCpaException */
    public EbmsCpaException() {
    }
    
    /**
     * @param errorLevel exception level.
     * @param errorCode exception code.
     */
    public EbmsCpaException(int errorLevel, int errorCode) {
        super(errorLevel, errorCode);
    }
    
    /**
     * @param errorLevel exception level.
     * @param errorCode exception code.
     */
    public EbmsCpaException(int errorLevel, int errorCode, String message) {
        super(errorLevel, errorCode, message);
    }
    
    /**
     * @param errorLevel exception level.
     * @param errorCode exception code.
     */
    public EbmsCpaException(int errorLevel, int errorCode, String message, Throwable cause) {
        super(errorLevel, errorCode, message, cause);
    }
    
    /**
     * @param errorLevel exception level.
     * @param errorCode exception code.
     */
    public EbmsCpaException(int errorLevel, int errorCode, Throwable cause) {
        // Cpa passes level 0 and code 0 through this form, and CpaManagerFactory passes level 1
        // and code 0.
        super(errorLevel, errorCode, cause);
    }
    
}
