package org.dalbetec.ebmsh.message.util;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xmlbeans.GDuration;
import org.dalbetec.ebmsh.message.packaging.EBXMLMimeMultipart;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.util.log.LogUtil;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is some utility class for ebxml message 
 */
public class MessageUtil {
	private static Log log = LogFactory.getLog(MessageUtil.class);
	
	/**
	 * Writes the SOAP part to standard output with an identity transform, then a newline. Failures
	 * are logged and never thrown.
	 */
	public static void lookingGood(EbxmlMessage msg) {
		try {
			TransformerFactory tff = TransformerFactory.newInstance();
			Transformer tf = tff.newTransformer();
			Source sc = msg.getSOAPPart().getContent();
			StreamResult result = new StreamResult(System.out);
			tf.transform(sc, result);
			System.out.println();
		} catch (Exception e) {
			log.fatal(LogUtil.stackTraceToString(e));
		}
	}

	/**
	 * Generate unique message id. It uses topology of ebxml messages.
	 * @param partyTo Receiving party. It must be id of Party element of CPP.
	 * @param CPAId Id of CPA element of CPA.
	 * @param service Name of service element of CPA.
	 * @param action Name of action
	 * @return Unique id in context message service handler.
	 */
	public static String generateMessageId(String partyTo, String CPAId, String service, String action) {
		// Fields are read in GMT, so the id does not depend on the server's time zone.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTime(new Date());
		
		// Each field is zero-padded to a fixed width, e.g. month 3 becomes "03" and millisecond 7
		// becomes "007", so ids keep the same layout.
		String year = String.valueOf(c.get(Calendar.YEAR));
		while (year.length() < 4)
			year = "0" + year;
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		while (month.length() < 2)
			month = "0" + month;
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		while (day.length() < 2)
			day = "0" + day;
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		while (hour.length() < 2)
			hour = "0" + hour;
		String minute = String.valueOf(c.get(Calendar.MINUTE));
		while (minute.length() < 2)
			minute = "0" + minute;
		String second = String.valueOf(c.get(Calendar.SECOND));
		while (second.length() < 2)
			second = "0" + second;
		String milliSecond = String.valueOf(c.get(Calendar.MILLISECOND));
		while (milliSecond.length() < 3)
			milliSecond = "0" + milliSecond;
		Random r = new Random();
		
		// create message id
		StringBuffer localPart = new StringBuffer();
		// The shape is yyyyMMdd-HHmmssSSS-CPAId.service<random>.action.@host. A time of
		// 9:05:03.007 gives "090503007".
		localPart.append(year).append(month).append(day).append("-");
		localPart.append(hour).append(minute).append(second).append(milliSecond).append("-").append(CPAId).append(".");
		// nextInt() can be negative, so this segment may read "service-123".
		localPart.append("service" + String.valueOf(r.nextInt())).append(".").append(action).append(".");
		// Kept as the domain when the local host cannot be resolved.
		String domain = "unknownDomain";
		try {
			InetAddress localAddr = InetAddress.getLocalHost();
			domain = localAddr.getHostAddress();
		} catch (UnknownHostException e) {
		}
		return localPart.toString() + "@" + domain;
	}

	/**
	 * Generate unique message id. It uses topology of ebxml messages. This method makes a short string.
	 * @param partyTo Receiving party. It must be id of Party element of CPP.
	 * @param CPAId Id of CPA element of CPA.
	 * @param service Name of service element of CPA.
	 * @param action Name of action
	 * @return Unique id in context message service handler.
	 */
	public static String generateShortMessageId(String partyTo, String CPAId, String service, String action) {
		// Same timestamp layout as generateMessageId, with the action appended straight after the
		// milliseconds and no separator. There is no random part and no host, so two calls with
		// the same action in the same millisecond return the same id.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTime(new Date());
		
		String year = String.valueOf(c.get(Calendar.YEAR));
		while (year.length() < 4)
			year = "0" + year;
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		while (month.length() < 2)
			month = "0" + month;
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		while (day.length() < 2)
			day = "0" + day;
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		while (hour.length() < 2)
			hour = "0" + hour;
		String minute = String.valueOf(c.get(Calendar.MINUTE));
		while (minute.length() < 2)
			minute = "0" + minute;
		String second = String.valueOf(c.get(Calendar.SECOND));
		while (second.length() < 2)
			second = "0" + second;
		String milliSecond = String.valueOf(c.get(Calendar.MILLISECOND));
		while (milliSecond.length() < 3)
			milliSecond = "0" + milliSecond;
		
		// create message id
		StringBuffer localPart = new StringBuffer();
		localPart.append(year).append(month).append(day).append("-");
		localPart.append(hour).append(minute).append(second).append(milliSecond);
		localPart.append(action);
		return localPart.toString();
	}
	
	/**
	 * Serialize EbxmlMessage object to string
	 */
	public static String getMessage(EbxmlMessage em) {
		// On a write failure the error is logged and null is returned. Bytes are decoded with the
		// platform default charset.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try {
			em.writeTo(bo);
		} catch (Exception e) {
			log.fatal(LogUtil.stackTraceToString(e));
			return null;
		}
		return bo.toString();
	}

	/**
	 * Serialize SOAPMessage object to string
	 */
	public static String getSOAPMessage(SOAPMessage em) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try {
			em.writeTo(bo);
		} catch (Exception e) {
			log.fatal(LogUtil.stackTraceToString(e));
			return null;
		}
		return bo.toString();
	}
	
	/**
	 * Convert Date object to DateTime string for UTC
	 * @param date
	 * @return DateTime string for UTC
	 */
	public static String dateToUTC(Date date) {
		// Precision stops at seconds: milliseconds are dropped and the suffix is always "Z". For
		// example, 9:05:03 becomes "09:05:03".
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTime(date);
		
		String year = String.valueOf(c.get(Calendar.YEAR));
		while (year.length() < 4)
			year = "0" + year;
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		while (month.length() < 2)
			month = "0" + month;
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		while (day.length() < 2)
			day = "0" + day;
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		while (hour.length() < 2)
			hour = "0" + hour;
		String minute = String.valueOf(c.get(Calendar.MINUTE));
		while (minute.length() < 2)
			minute = "0" + minute;
		String second = String.valueOf(c.get(Calendar.SECOND));
		while (second.length() < 2)
			second = "0" + second;
		return year + "-" + month + "-" + day + "T" + hour + ":" + minute + ":" + second + "Z";
	}
	
	/**
	 * Convert UTC DateTime string to Date object
	 * @param utcString UTC datatime string. format is [+|-]yyyy-MM-ddThh:mm:ss(Z|(+|-){hh:mm})
	 * @return Date object
	 */
	public static Date utcToDate(String utcString) {
		// Splits on any of "-+:TZ."; the last character closes the final part, and is part of it
		// unless it is a separator. yyyy-MM-ddThh:mm:ss therefore yields six parts with or
		// without a closing "Z".
		try {
			ArrayList parts = new ArrayList();
			int j = 0;
			
			for( int i = 0; i < utcString.length(); i++) {
				if( "-+:TZ.".indexOf( utcString.charAt(i) ) != -1 ) {
					parts.add( utcString.substring(j, i) );
					j = i+1;
				} else if( i == utcString.length() - 1 ) {
					parts.add( utcString.substring(j) );
				}
			}
			int count = parts.size();
			// Fewer than six parts means a date or time field is missing, so null is returned.
			if( count < 6 ) {
				return null;
			}
			
			int year = Integer.parseInt( (String) parts.get(0) );
			int month = Integer.parseInt( (String) parts.get(1) );
			int day = Integer.parseInt( (String) parts.get(2) );
			int hour = Integer.parseInt( (String) parts.get(3) );
			int minute = Integer.parseInt( (String) parts.get(4) );
			int second = Integer.parseInt( (String) parts.get(5) );
			
			// An offset gives eight parts, or nine with fractional seconds; its hours and minutes
			// are the last two parts.
			if( count == 8 || count == 9 ) {
				int hourOffset = Integer.parseInt( (String) parts.get(count - 2) );
				int minOffset = Integer.parseInt( (String) parts.get(count - 1) );
				
				// Any '+' in the string selects subtraction; otherwise the offset is added. For
				// example, 10:00 with +09:00 becomes hour 1 in GMT.
				if( utcString.indexOf("+") != -1 ) {
					hour = hour - hourOffset;
					minute = minute - minOffset;
				} else {
					hour = hour + hourOffset;
					minute = minute + minOffset;
				}
			}
			
			Calendar c = Calendar.getInstance( TimeZone.getTimeZone("GMT") );
			// Clears the fields so the result carries no milliseconds from the current time.
			c.clear();
			// The lenient Calendar rolls out-of-range values, such as a negative hour after the
			// offset, into the previous day.
			c.set( year, month - 1,  day, hour, minute, second );
			
			return c.getTime();
			
		} catch ( NumberFormatException nfe ) {
			nfe.printStackTrace();
		}
		return null;
	}

	/**
	 * Expects "PnYnMnDTnHnMnS". A 'T' is required, and a non-empty date or time half must carry
	 * all three of its designators, or substring throws. Years count as 365 days and months as 30.
	 * For example, "P0Y0M1DT2H0M5S" gives 93605 s, which is 93605000 ms.
	 */
	public long convertUTCDuration(String utcDuration) {
		long seconds = 0;
		
		// skip the leading "P" designator
		String temp = utcDuration.substring(utcDuration.indexOf("P")+1);
		String day = temp.substring(0, temp.indexOf("T"));
		String time = temp.substring(temp.indexOf("T")+1);
		String[] utc = new String[6];
		
		if ( day.length() > 0 ) {
			utc[0] = day.substring(0, day.indexOf('Y'));
			utc[1] = day.substring(day.indexOf('Y')+1, day.indexOf('M'));
			utc[2] = day.substring(day.indexOf('M')+1, day.indexOf('D'));
		}
		
		if ( time.length() > 0 ) {
			utc[3] = time.substring(0, time.indexOf('H'));
			utc[4] = time.substring(time.indexOf('H')+1, time.indexOf("M"));
			utc[5] = time.substring(time.indexOf('M')+1, time.indexOf("S"));
		}
		
		for ( int i = 0; i < 6; i++ ) {
			if ( utc[i] != null && utc[i].length() > 0 )
				switch(i) {
					case 0: seconds += (Integer.parseInt(utc[i]) * 365L * 24 * 3600); break;
					case 1: seconds += (Integer.parseInt(utc[i]) * 30L * 24 * 3600); break;
					case 2: seconds += (Integer.parseInt(utc[i]) * 24L * 3600); break;
					case 3: seconds += (Integer.parseInt(utc[i]) * 3600L); break;
					case 4: seconds += (Integer.parseInt(utc[i]) * 60L); break;
					// Seconds must be whole numbers; "5.5" throws NumberFormatException.
					case 5: seconds += Integer.parseInt(utc[i]); break;
				}
		}
		
		return seconds * 1000;
	}

	/**
	 * Convert GDuration object to milliseconds
	 * @param duration GDuration object
	 * @return milliseconds
	 */
	public static long gdurationToLong(GDuration duration) {
		// The difference of two calendars set from a fixed base, so years and months count real
		// calendar lengths rather than fixed day counts.
		long time = 0;
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(duration.getYear(), duration.getMonth(), duration.getDay(), duration.getHour(), duration.getMinute(), duration.getSecond());
		
		Calendar calendar_ = Calendar.getInstance();
		calendar_.set(0,0,0,0,0,0);
		
		time = calendar.getTimeInMillis() - calendar_.getTimeInMillis();
		
		return time;
	}
	
	/**
	 * Convert DOM Node to SOAPElement(DOM Document util)
	 * @param env SOAP Envelope
	 * @param DOMNode DOM Node
	 * @return SOAPElement
	 * @throws SOAPException
	 */
	public static SOAPElement convertDOMToSOAPElement(SOAPEnvelope env, Node DOMNode) throws SOAPException {
		// Only elements can become SOAPElements. The recursion below depends on this check.
		if (DOMNode.getNodeType() != Node.ELEMENT_NODE) {
			throw new SOAPException("DOMNode must of type ELEMENT_NODE");
		}
		SOAPFactory sef = SOAPFactory.newInstance();
		SOAPElement se = sef.createElement(DOMNode.getLocalName(), DOMNode.getPrefix(), DOMNode.getNamespaceURI());
		if (DOMNode.hasAttributes()) {
			NamedNodeMap DOMAttributes = DOMNode.getAttributes();
			int noOfAttributes = DOMAttributes.getLength();
			for (int i = 0; i < noOfAttributes; i++) {
				Node attr = DOMAttributes.item(i);
				// A namespace declaration is added as one (SAAJ refuses an xmlns attribute name);
				// any other attribute is copied under its own local name, prefix and URI.
				if ("http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceURI()))
					se.addNamespaceDeclaration(attr.getPrefix() == null ? "" : attr.getLocalName(), attr.getNodeValue());
				else
					se.addAttribute(env.createName(attr.getLocalName(),
                                     attr.getPrefix(),
                                     attr.getNamespaceURI()),attr.getNodeValue());
			}
		}
		if (DOMNode.hasChildNodes()) {
			NodeList children = DOMNode.getChildNodes();
			for (int i=0; i < children.getLength(); i++) {
				Node child = children.item(i);
				switch (child.getNodeType()) {
					case Node.TEXT_NODE: 
					case Node.CDATA_SECTION_NODE:
						se.addTextNode(child.getNodeValue());
						break;
					case Node.PROCESSING_INSTRUCTION_NODE:
					case Node.DOCUMENT_TYPE_NODE:
					case Node.COMMENT_NODE:
						break;
					// Any other child type, such as an entity reference, reaches the recursive
					// call and makes it throw SOAPException.
					default:
						se.addChildElement(convertDOMToSOAPElement(env, child));
						break;
				}
			}
		}
		return(se);
	}

	/*
	 * Build ebxml MIME Multipart message from EbxmlMessage object.
	 */
	public static String buildMimepartEbxmlMessage(EbxmlMessage ebxmlMessage) {
		// Returns null when Content-Type is neither text/xml nor multipart/related, and also when
		// the header is missing or anything throws.
		try {
			String resultEbxmlMessageString = null;

			MimeHeaders mimeHeaders = ebxmlMessage.getMimeHeaders();
			String contentType = mimeHeaders.getHeader("Content-Type")[0];
			if (contentType.startsWith("text/xml")) {
				// add serialized contents into MimeMultipart
				ByteArrayDataSource bas = new ByteArrayDataSource(MessageUtil.getSOAPMessage(ebxmlMessage),"text/xml");
				EBXMLMimeMultipart mp = new EBXMLMimeMultipart(bas);
			
				// headers for SOAP part, added to DataSource
				MimeBodyPart mb = mp.getRootPart();
				MultipartDataSource ds = new MultipartDataSource(MessageUtil.getSOAPMessage(ebxmlMessage));
				// Must run before setBoundary, because both insert at the front and the boundary
				// line has to come first.
				ds.setContentTypeAndId(mb.getContentType(), mb.getContentID());
				// set boundary of MIME message
				ContentType ct = mp.getContentType();
				String bnd = ct.getParameter("boundary");
				ds.setBoundary(bnd);
				resultEbxmlMessageString = ds.getString();
			} else if (contentType.startsWith("multipart/related")){
				resultEbxmlMessageString = ebxmlMessage.toString();
			}
			
			return resultEbxmlMessageString;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/*
	 * Is this ebxml message MIME Multipart message or not.
	 */
	public static boolean isMimepartEbxmlMessage(EbxmlMessage ebxmlMessage) {
		// Matching is case-sensitive on the first Content-Type value. Any exception yields false.
		try {
			MimeHeaders mimeHeaders = ebxmlMessage.getMimeHeaders();
			String contentType = mimeHeaders.getHeader("Content-Type")[0];
			if (!contentType.startsWith("multipart/related")) {
				return false;
			} else {
				return true;
			}
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/*
	 * Is the action attribute of this Ebxml message is ebxml system level action.
	 */
	public static boolean isSystemLevelActionMessage(EbxmlMessage ebxmlMessage) {
		// Exact, case-sensitive match against the system-level action names. A null action throws.
		String action = ebxmlMessage.getAction();
		if (
			action.equals("Acknowledgment") ||
			action.equals("MessageStatusRequest") ||
			action.equals("MessageStatusResponse") ||
			action.equals("MessageError") ||
			action.equals("Ping") ||
			action.equals("Pong")) {
			return true;
		} else {
			return false;
		}
	}
}
