/*
 * Checked exception of the setup package; its four constructors mirror Exception's, taking a
 * message, a cause, both or neither.
 */
package org.dalbetec.ebmsh.setup;

public class EbmsSetupException extends Exception {
    public EbmsSetupException() {
        super();
    }

    /**
     * Create an EbmsSetupException.
     *
     * @param errorMessage the error description.
     */
    public EbmsSetupException(String errorMessage) {
        super(errorMessage);
    }

    public EbmsSetupException(String message, Throwable cause) {
        super(message, cause);
    }

    public EbmsSetupException(Throwable cause) {
        super(cause);
    }
}
