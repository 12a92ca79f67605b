/*
 * Adapts an XMLBeans SenderNonRepudiation element to the NonRepudiation interface and adds access
 * to the cert id of its signing certificate reference. Each method delegates to the single wrapped
 * element and turns any exception into EbmsCpaException with two zero arguments and the caught
 * exception. The protocol and cert id accessors go through existing child elements, so those
 * children must exist in the element beforehand.
 */
package org.dalbetec.ebmsh.cpa;

import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.SenderNonRepudiationDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.SignatureAlgorithmDocument;

public class SenderNonRepudiation implements NonRepudiation {

    /**
     * The element is kept by reference and changed in place by the setters; a null here makes
     * every call fail with a wrapped NullPointerException.
     */
    SenderNonRepudiationDocument.SenderNonRepudiation senderNonRepudiation;
    
    public SenderNonRepudiation(SenderNonRepudiationDocument.SenderNonRepudiation senderNonRepudiation) {
        this.senderNonRepudiation = senderNonRepudiation;
    }
    
    public String getNonRepudiationProtocol() throws EbmsCpaException {
        String ret = null;
        try {
            // Reads the text of the NonRepudiationProtocol child; an absent child makes the
            // chained call throw, and that becomes EbmsCpaException.
            ret = senderNonRepudiation.getNonRepudiationProtocol().getStringValue();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }

    public void setNonRepudiationProtocol(String _protocol) throws EbmsCpaException {
        try {
            // Updates the existing protocol child's text rather than adding a new child element.
            senderNonRepudiation.getNonRepudiationProtocol().setStringValue(_protocol);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }

    public void setHashFunction(String _hashFunction) throws EbmsCpaException {
        try {
            senderNonRepudiation.setHashFunction(_hashFunction);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }

    }

    public String getHashFunction() throws EbmsCpaException {
        String ret = null;
        try {
            ret = senderNonRepudiation.getHashFunction();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }

    public void setSignatureAlgorithm(int _seq, String _algorithm) throws EbmsCpaException {
        try {
            // Builds a new SignatureAlgorithm element holding _algorithm and puts it at position
            // _seq, replacing what was there; the position must already exist, for example _seq 0
            // with one entry present replaces that entry.
            SignatureAlgorithmDocument.SignatureAlgorithm signatureAlgorithm = SignatureAlgorithmDocument.SignatureAlgorithm.Factory.newInstance();
            signatureAlgorithm.setStringValue(_algorithm);
            senderNonRepudiation.setSignatureAlgorithmArray(_seq, signatureAlgorithm);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
    }

    public String[] getSignatureAlgorithms() throws EbmsCpaException {
        String[] ret = null;

        try {
            SignatureAlgorithmDocument.SignatureAlgorithm signatureAlgorithmArray[] = null;
            signatureAlgorithmArray = senderNonRepudiation.getSignatureAlgorithmArray();
            
            // A null array yields a null result, while an empty array yields a zero-length String
            // array.
            if (signatureAlgorithmArray != null) {
                ret = new String[signatureAlgorithmArray.length];
                for (int i=0; i<signatureAlgorithmArray.length; i++) {
                    // The output keeps document order, so its indexes line up with the _seq
                    // positions used by setSignatureAlgorithm.
                    ret[i] = signatureAlgorithmArray[i].getStringValue();
                }
            }
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }
    
    public void setCertId(String _certId) throws EbmsCpaException {
        try {
            // Sets the cert id on the existing SigningCertificateRef child; without that child the
            // call fails and EbmsCpaException is thrown.
            senderNonRepudiation.getSigningCertificateRef().setCertId(_certId);
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        
    }
    
    public String getCertId() throws EbmsCpaException {
        String ret = null;
        try {
            // Reads the cert id through the same child reference used by setCertId, so both fail
            // in the same way when the reference is missing.
            ret = senderNonRepudiation.getSigningCertificateRef().getCertId();
        } catch (Exception e) {
            throw new EbmsCpaException(0, 0, e);
        }
        return ret;
    }
}
