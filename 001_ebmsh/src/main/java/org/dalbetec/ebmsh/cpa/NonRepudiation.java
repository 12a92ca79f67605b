/*
 * Declares the protocol, hash function and indexed signature algorithm accessors that both
 * SenderNonRepudiation and ReceiverNonRepudiation implement over their own XMLBeans elements, each
 * throwing EbmsCpaException.
 */
package org.dalbetec.ebmsh.cpa;

public interface NonRepudiation {
    public abstract String getNonRepudiationProtocol() throws EbmsCpaException;

    public abstract void setNonRepudiationProtocol(String protocol) throws EbmsCpaException;

    public abstract void setHashFunction(String hashFunction) throws EbmsCpaException;

    public abstract String getHashFunction() throws EbmsCpaException;

    public abstract void setSignatureAlgorithm(int seq, String algorithm) throws EbmsCpaException;

    public abstract String[] getSignatureAlgorithms() throws EbmsCpaException;
}
