/*
 * Wraps an XMLBeans ReliableMessaging element and exposes its message order semantics, retry count
 * and retry interval. Each accessor delegates to the one shared element and rethrows any failure
 * as EbmsCpaException with two zero arguments. The retry count is stored as a BigInteger in the
 * element but passed to and from callers as an int.
 */
package org.dalbetec.ebmsh.cpa;

import java.math.BigInteger;

import org.apache.xmlbeans.GDuration;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.MessageOrderSemanticsType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.ReliableMessagingDocument;

public class ReliableMessaging {

    ReliableMessagingDocument.ReliableMessaging reliableMessaging = null;

    public ReliableMessaging(ReliableMessagingDocument.ReliableMessaging _reliableMessaging) {
        this.reliableMessaging = _reliableMessaging;
    }

    public MessageOrderSemanticsType.Enum getMessageOrderSemantics() throws EbmsCpaException {
        MessageOrderSemanticsType.Enum ret = null;
        try {
            ret = reliableMessaging.getMessageOrderSemantics();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }
    public int getRetries() throws EbmsCpaException {
        int ret = 0;
        try {
            // The BigInteger is narrowed with intValue, which keeps only the low 32 bits, so a
            // value beyond the int range comes back altered; if no Retries value is present, the
            // null leads to an exception that is rethrown as EbmsCpaException.
            ret = reliableMessaging.getRetries().intValue();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }
    public GDuration getRetryInterval() throws EbmsCpaException {
        GDuration ret = null;
        try {
            // The GDuration is returned as the element supplies it, without any conversion to
            // milliseconds or another unit.
            ret = reliableMessaging.getRetryInterval();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }
    public void setMessageOrderSemantics(MessageOrderSemanticsType.Enum _messageOrder) throws EbmsCpaException {
        try {
            reliableMessaging.setMessageOrderSemantics(_messageOrder);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }
    public void setRetries(int _retries) throws EbmsCpaException {
        try {
            // The int is turned into a decimal string and then parsed into a BigInteger, for
            // example 3 becomes "3" and then BigInteger 3; negative values pass through unchecked.
            reliableMessaging.setRetries(new BigInteger(new Integer(_retries).toString()));
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }

    public void setRetryInterval(GDuration _interval) throws EbmsCpaException {
        try {
            reliableMessaging.setRetryInterval(_interval);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }
}
