package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;

/**
 * The Interface EbxmlBody.
 */
public interface EbxmlBody extends SOAPBody {
		
	/**
	 * Adds the manifest.
	 * 
	 * @return the manifest
	 */
	Manifest addManifest() throws SOAPException;
	
	/**
	 * Gets the manifest.
	 * 
	 * @return the manifest
	 */
	Manifest getManifest() throws SOAPException;
	
	/**
	 * Checks for manifest.
	 * 
	 * @return true, if successful
	 */
	boolean hasManifest() throws SOAPException;
		
	/**
	 * Adds the stauts request.
	 * 
	 * @return the statusRequest
	 */
	StatusRequest addStatusRequest() throws SOAPException;
	
	/**
	 * Gets the status request.
	 * 
	 * @return the statusRequest
	 */
	StatusRequest getStatusRequest() throws SOAPException;
	
	/**
	 * Checks for status request.
	 * 
	 * @return true, if successful
	 */
	boolean hasStatusRequest() throws SOAPException;

	/**
	 * Adds the status response.
	 * 
	 * @return the statusResponse
	 */
	StatusResponse addStatusResponse() throws SOAPException;
	
	/**
	 * Gets the status response.
	 * 
	 * @return the statusResponse
	 */
	StatusResponse getStatusResponse() throws SOAPException;
	
	/**
	 * Checks for status response.
	 * 
	 * @return true, if successful
	 */
	boolean hasStatusResponse() throws SOAPException;
	
}
