/*
 * Carries the ebXML error fields raised during validation and can turn them into an error reply
 * message. The constructor stores the code, severity, text and location, and getEbxmlMessage later
 * passes them to the built ErrorMessage in a different order.
 */
package org.dalbetec.ebmsh.message.packaging.validation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.EbmsException;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.packaging.impl.ErrorMessage;
import org.dalbetec.ebmsh.message.util.MessageBuilderUtil;
import org.dalbetec.util.log.LogUtil;

public class EbmsEbxmlValidationException extends EbmsException {

    private static Log log = LogFactory.getLog(EbmsEbxmlValidationException.class);

    private String _errorCode;
    private String _errorString;
    private String _severity;
    private String _location;
    private String _refToMsgId;

    public EbmsEbxmlValidationException(String errorCode, String severity, String errorString, String location)
    {
        this._errorCode = errorCode;
        this._errorString = errorString;
        this._severity = severity;
        this._location = location;
    }

    public void setRefToMsgId(String ref)
    {
        this._refToMsgId = ref;
    }

    /**
     * Builds the error reply from the failed message. Any exception while building is logged and
     * null is returned, so callers must check for null.
     */
    public EbxmlMessage getEbxmlMessage(EbxmlMessage msg)
    {
        try {
            ErrorMessage errMsg =  MessageBuilderUtil.buildMessageErrorMessage(msg);
            // setError takes the namespace, code, severity and location, then the text.
            errMsg.setError("urn:oasis:names:tc:ebxml-msg:service:errors", _errorCode, _severity, _location, _errorString);
            return  errMsg;

        } catch (Exception e) {
            log.fatal(LogUtil.stackTraceToString(e));
            return null;
        }

    }

    public String _getErrorCode() {
        return _errorCode;
    }
    public String getErrorString() {
        return _errorString;
    }
    public String getLocation() {
        return _location;
    }

}
