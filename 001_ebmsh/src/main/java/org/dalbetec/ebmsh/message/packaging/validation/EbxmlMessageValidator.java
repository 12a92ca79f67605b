/*
 * Runs header validation, then body validation, and the first failure throws before the body is
 * checked.
 */
package org.dalbetec.ebmsh.message.packaging.validation;

import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;

public class EbxmlMessageValidator {
	
	public void validate(EbxmlMessage ebxmlMessage) throws EbmsEbxmlValidationException {
		HeaderValidator.getInstance().validate(ebxmlMessage);
		BodyValidator.getInstance().validate(ebxmlMessage);	
	}	
	
}
