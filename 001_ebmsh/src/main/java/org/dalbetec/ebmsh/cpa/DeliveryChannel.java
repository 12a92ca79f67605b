/*
 * Read-only view over one XMLBeans DeliveryChannel element of a CPA: three getters return its
 * channel, transport and doc-exchange ids, and the rest return settings from its
 * MessagingCharacteristics child as text. Only Exceptions are wrapped into EbmsCpaException;
 * Errors pass through unchanged.
 */
package org.dalbetec.ebmsh.cpa;

import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.DeliveryChannelDocument;

public class DeliveryChannel {
    
    /**
     * Element set once by the constructor and visible within the package; if it is null, every
     * getter fails with EbmsCpaException.
     */
    DeliveryChannelDocument.DeliveryChannel deliveryChannel = null;
    
    public DeliveryChannel(DeliveryChannelDocument.DeliveryChannel _deliveryChannel) {
        
        deliveryChannel = _deliveryChannel;
    }

    public String getChannelId() throws EbmsCpaException {
        try {
            return deliveryChannel.getChannelId();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }
    
    
    public String getTransportId() throws EbmsCpaException {
        try {
            return deliveryChannel.getTransportId();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }
    
    public String getDocExchangeId() throws EbmsCpaException {
        try {
            return deliveryChannel.getDocExchangeId();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }
    
    /**
     * The setting is turned into text with toString; when MessagingCharacteristics or this
     * attribute is absent, a null is dereferenced and the call fails with EbmsCpaException instead
     * of returning null, and the same holds for the getters below.
     */
    public String getSyncReplyMode() throws EbmsCpaException {
        try {
            return deliveryChannel.getMessagingCharacteristics().getSyncReplyMode().toString();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }
    public String getAckRequested() throws EbmsCpaException {
        try {
            return deliveryChannel.getMessagingCharacteristics().getAckRequested().toString();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }
    
    public String getAckSignatureRequested() throws EbmsCpaException {
        try {
            return deliveryChannel.getMessagingCharacteristics().getAckSignatureRequested().toString();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }
    
    public String getDuplicateElimination() throws EbmsCpaException {
        try {
            return deliveryChannel.getMessagingCharacteristics().getDuplicateElimination().toString();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }
    
    public String getActor() throws EbmsCpaException {
        try {
            return deliveryChannel.getMessagingCharacteristics().getActor().toString();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }
    
}
