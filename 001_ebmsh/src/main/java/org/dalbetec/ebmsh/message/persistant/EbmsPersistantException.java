/*
 * Persistence-layer EbmsException whose constructors pass their arguments unchanged to the
 * matching superclass constructors, so a reporting component, an error code, an optional
 * description and an optional cause travel with it; the DAOs here pass the SQL vendor code as the
 * error code.
 */
package org.dalbetec.ebmsh.message.persistant;

import org.dalbetec.ebmsh.EbmsException;

public class EbmsPersistantException extends EbmsException {

	public EbmsPersistantException() {
		super();
	}

	public EbmsPersistantException(int reportingComponent, int errorCode) {
		super(reportingComponent, errorCode);
	}

	public EbmsPersistantException(int reportingComponent, int errorCode,
			String description) {
		super(reportingComponent, errorCode, description);
	}

	public EbmsPersistantException(int reportingComponent, int errorCode,
			String description, Throwable cause) {
		super(reportingComponent, errorCode, description, cause);
	}

	public EbmsPersistantException(int reportingComponent, int errorCode,
			Throwable cause) {
		super(reportingComponent, errorCode, cause);
	}	
}
