/*
 * Builds and reads the error part of an ebXML message. The constructor passes the message and
 * factory to the parent, then runs the overridden initMessageHeader, which adds an ErrorList to
 * the header. The setError forms append Error elements to that list. getErrors, isDeliveryFailure
 * and getErrorsToArrayList walk every ErrorList child of the header. SOAPExceptions are caught and
 * logged at fatal level, and the method then returns null or nothing instead of throwing.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeaderElement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.Description;
import org.dalbetec.ebmsh.message.packaging.EbxmlHeader;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessageFactory;
import org.dalbetec.ebmsh.message.packaging.ErrorElement;
import org.dalbetec.ebmsh.message.packaging.ErrorList;
import org.dalbetec.util.log.LogUtil;

public class ErrorMessage extends EbxmlMessageImpl {
	private static Log log=LogFactory.getLog(ErrorMessage.class);

	public ErrorMessage(){
		
	}
	
	public ErrorMessage(EbxmlMessage message, EbxmlMessageFactory factory) throws SOAPException{
		super(message, factory);
		
		// Runs the override below, which adds the ErrorList that the setError forms later fetch
		// through getErrorList.
		initMessageHeader();
	}
	/**
	 * Returns the ErrorList children of the ebXML header, each wrapped as an ErrorList, or null if
	 * the header cannot be read.
	 */
	public Iterator getErrors(){
		try {
			EbxmlHeaderImpl ebh =(EbxmlHeaderImpl) getEbxmlHeader();
			ArrayList al = new ArrayList();
			Iterator i = ebh.getChildElements("ErrorList");
			while(i.hasNext()) {
				al.add(new ErrorListImpl(ebh.env, (SOAPHeaderElement)i.next()));
			}
			return al.iterator();
		} catch (SOAPException e) {
			log.fatal(LogUtil.stackTraceToString(e));
			
			// When the header cannot be read, the caller gets null rather than an empty iterator.
			return null;
		}		
	}
	
	public ErrorList getErrorList(){
		try {
			EbxmlHeader ebh =getEbxmlHeader();
			return ebh.getErrorList();
		} catch (SOAPException e) {
			log.fatal(LogUtil.stackTraceToString(e));
			return null;
		}
		
	}
	
	/**
	 * Appends one Error element with code, severity, location and a Description holding the text,
	 * and leaves codeContext and the list's highestSeverity untouched. A missing MessageHeader is
	 * only logged. A SOAPException stops the steps where it occurs, so attributes set before it
	 * stay on the new element.
	 */
	public void setError(String errorCode, String severity, String location, String description){
		try {
			EbxmlHeader ebh =getEbxmlHeader();
			
			log.info("set error "+location+" "+description);
			if(!ebh.hasMessageHeader()){
				log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
			}
			
			ErrorList el = ebh.getErrorList();			
			ErrorElement err = el.addErrorElement();
			err.setErrorCode(errorCode);
			err.setSeverity(severity);
			err.setLocation(location);
			
			Description d = err.addDescription();
			d.setValue(description);
		} catch (SOAPException e) {
			log.fatal(LogUtil.stackTraceToString(e));
		}
	}
	
	/**
	 * Like the four-argument form, but also sets codeContext. It sets highestSeverity to the
	 * severity passed, unless it already reads "Error".
	 */
	public void setError(String codeContext, String errorCode, String severity, String location, String description){
		try {
			EbxmlHeader ebh =getEbxmlHeader();			
			
			log.info("set error with context "+location+" "+description+" "+codeContext);
			if(!ebh.hasMessageHeader()){
				log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
			}						
			
			ErrorList el = ebh.getErrorList();
			// Calling equals on the literal makes a null from getHighestSeverity count as not
			// Error. Examples: stored Warning with new Error gives Error; stored Error with new
			// Warning keeps Error; stored Warning with new Warning stays Warning.
			if (!"Error".equals(el.getHighestSeverity())) el.setHighestSeverity(severity);
			
			ErrorElement err = el.addErrorElement();
			err.setCodeContext(codeContext);
			err.setErrorCode(errorCode);
			err.setSeverity(severity);
			err.setLocation(location);
			
			Description d = err.addDescription();
			d.setValue(description);
		} catch (SOAPException e) {
			log.fatal(LogUtil.stackTraceToString(e));
		}
	}
	
	@Override
	public void initMessageHeader(){
		try {
			EbxmlHeader ebh =getEbxmlHeader();
			
			if(!ebh.hasMessageHeader()) {
				log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
			}
			ebh.addErrorList();			
		} catch (SOAPException e) {
			log.fatal(LogUtil.stackTraceToString(e));
		}
	}
	
	/**
	 * Returns true if any Error element in any ErrorList has the code DeliveryFailure, matched
	 * exactly and case-sensitively through compareTo. The scan continues after a match. A
	 * SOAPException while reading one list is logged, and the next list is tried.
	 */
	public boolean isDeliveryFailure(){
		boolean deliveryFailure = false;		
		
		Iterator i = getErrors();
		
		while(i.hasNext()){
			ErrorList el =(ErrorList)i.next();
			
			try {
				Iterator ii = el.getErrorElements();
			
				while(ii.hasNext()){
					ErrorElement err = (ErrorElement)ii.next();
					
					if(err.getErrorCode().compareTo("DeliveryFailure")==0)
						deliveryFailure = true;
				}				
				
			} catch (SOAPException e) {
				log.fatal(LogUtil.stackTraceToString(e));
			}
		}		
		
		return deliveryFailure;
	}
	
	/**
	 * Flattens the Error elements of every ErrorList into one list, in iteration order. If reading
	 * one list throws a SOAPException, it is logged and that list is skipped.
	 */
	public ArrayList getErrorsToArrayList()throws SOAPException{
		ArrayList al = new ArrayList();
		
		Iterator i = getErrors();
		while(i.hasNext()){
			ErrorList el =(ErrorList)i.next();
			try {
				Iterator ii = el.getErrorElements();
			
				while(ii.hasNext()){
					ErrorElement err = (ErrorElement)ii.next();
					al.add(err);
				}				
				
			} catch (SOAPException e) {
				log.fatal(LogUtil.stackTraceToString(e));
			}
		}
		
		return al;
	}

}
