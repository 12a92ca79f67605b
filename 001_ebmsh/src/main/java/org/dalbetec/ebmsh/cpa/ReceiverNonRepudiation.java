/*
 * Adapts an XMLBeans ReceiverNonRepudiation element to the NonRepudiation interface and adds
 * access to the security id of its signing security details reference. Every method delegates to
 * the one wrapped element and converts any exception into EbmsCpaException with two zero
 * arguments. Protocol and security id accessors go through existing child elements, so those
 * children must already be present before they are read or written.
 */
package org.dalbetec.ebmsh.cpa;

import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.ReceiverNonRepudiationDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.SignatureAlgorithmDocument;

public class ReceiverNonRepudiation implements NonRepudiation {

    /**
     * Shared reference to the CPA element; all reads and writes go through it, so changes are
     * visible to whoever else holds the element.
     */
    private ReceiverNonRepudiationDocument.ReceiverNonRepudiation receiverNonRepudiation;

    public ReceiverNonRepudiation(ReceiverNonRepudiationDocument.ReceiverNonRepudiation _receiverNonRepudiation) throws EbmsCpaException {
        this.receiverNonRepudiation = _receiverNonRepudiation;
    }

    public String getNonRepudiationProtocol() throws EbmsCpaException {
        String ret = null;
        try {
            ret = receiverNonRepudiation.getNonRepudiationProtocol().getStringValue();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }

    public void setNonRepudiationProtocol(String _protocol) throws EbmsCpaException {
        try {
            // This sets the text of the existing NonRepudiationProtocol child rather than creating
            // one; if the child is missing, the resulting NullPointerException is rethrown as
            // EbmsCpaException.
            receiverNonRepudiation.getNonRepudiationProtocol().setStringValue(_protocol);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }

    public void setHashFunction(String _hashFunction) throws EbmsCpaException {
        try {
            receiverNonRepudiation.setHashFunction(_hashFunction);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }

    public String getHashFunction() throws EbmsCpaException {
        String ret = null;
        try {
            ret = receiverNonRepudiation.getHashFunction();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }

    public void setSignatureAlgorithm(int _seq, String _algorithm) throws EbmsCpaException {
        try {
            // A fresh SignatureAlgorithm element is built for each call and replaces the entry at
            // index _seq, so the index must point at an existing entry; this call does not append.
            // For example, with two algorithms present, _seq 1 overwrites the second.
            SignatureAlgorithmDocument.SignatureAlgorithm signatureAlgorithm = SignatureAlgorithmDocument.SignatureAlgorithm.Factory.newInstance();
            signatureAlgorithm.setStringValue(_algorithm);
            receiverNonRepudiation.setSignatureAlgorithmArray(_seq, signatureAlgorithm);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }

    public String[] getSignatureAlgorithms() throws EbmsCpaException {
        String[] ret = null;
        try {
            SignatureAlgorithmDocument.SignatureAlgorithm array[] = null;
            array = receiverNonRepudiation.getSignatureAlgorithmArray();
            // A null array leaves ret null; an empty array gives an empty String array, so callers
            // should check for both.
            if (array != null) {
                ret = new String[array.length];
                for (int i=0; i<array.length; i++) {
                    // Values are copied in document order, so index i here matches the _seq used
                    // by setSignatureAlgorithm.
                    ret[i]  = array[i].getStringValue();
                }
            }
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }

    public void setSecurityId(String _securityId) throws EbmsCpaException {
        try {
            // Writes through the SigningSecurityDetailsRef child, which must already exist; a
            // missing child surfaces as EbmsCpaException.
            receiverNonRepudiation.getSigningSecurityDetailsRef().setSecurityId(_securityId);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }

    public String getSecurityId() throws EbmsCpaException {
        String ret = null;
        try {
            // Reads through the same child reference as setSecurityId, and fails the same way when
            // that child is absent.
            ret = receiverNonRepudiation.getSigningSecurityDetailsRef().getSecurityId();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }
}
