package org.dalbetec.ebmsh.cpa;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.CertificateDocument;
import org.w3.x2000.x09.xmldsig.X509DataType;

public class Certificate {
	CertificateDocument.Certificate certificate = null;

	public Certificate(CertificateDocument.Certificate _certificate) {
		certificate = _certificate;
	}

	public String getCertId() throws EbmsCpaException {
		try {
			return certificate.getCertId();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public String[] getKeyNames() throws EbmsCpaException {
		try {
			return certificate.getKeyInfo().getKeyNameArray();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	/**
	 * Returns null, not an empty array, when KeyInfo has no X509Data. Otherwise it returns one
	 * certificate per X509Data entry, read from the first certificate inside that entry.
	 */
	public X509Certificate[] getX509Certificate() throws EbmsCpaException {
		try {
			X509Certificate[] x509Certificate = null;
			
			if(certificate.getKeyInfo().getX509DataArray().length != 0) {
				x509Certificate = new X509Certificate[certificate.getKeyInfo().getX509DataArray().length];
				
				/* Create X509Certificate[] from X509DataType[] */
				for(int seq = 0; seq < certificate.getKeyInfo().getX509DataArray().length; seq++) {
					ByteArrayInputStream inStream = new ByteArrayInputStream(certificate.getKeyInfo().getX509DataArray(seq).getX509CertificateArray(0));				
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					
					// Accepts DER bytes or PEM text. A parse failure, like any other failure here,
					// becomes EbmsCpaException.
					x509Certificate[seq] = (X509Certificate)cf.generateCertificate(inStream);
				}
				
				return x509Certificate;
			}
			
			return x509Certificate;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public void setCertId(String _certId) throws EbmsCpaException {
		try {
			certificate.setCertId(_certId);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public void setKeyName(int _seq, String _keyName) throws EbmsCpaException {
		try {
			certificate.getKeyInfo().setKeyNameArray(_seq, _keyName);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	/**
	 * Replaces the X509Data entry at _seq, which must exist, in the first KeyInfo.
	 * The certificate text is stored as bytes from String.getBytes, which uses the platform
	 * default charset.
	 */
	public void setX509Certificate(int _seq, String _certificate) throws EbmsCpaException {
		try {
			X509DataType dataType = X509DataType.Factory.newInstance();
			dataType.addX509Certificate(_certificate.getBytes());
			certificate.addNewKeyInfo();
			certificate.getKeyInfo().setX509DataArray(_seq, dataType);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
}
