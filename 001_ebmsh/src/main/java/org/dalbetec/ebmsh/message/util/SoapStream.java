/*
 * Collects written bytes in memory and logs them at info level, breaking lines after each '>' and
 * before each '</' so markup shows tag by tag.
 */
package org.dalbetec.ebmsh.message.util;

import java.io.ByteArrayOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SoapStream extends ByteArrayOutputStream {
	private static Log log = LogFactory.getLog(SoapStream.class);	
	
	public void print(){		
		String text = toString();
		text = text.replaceAll(">", ">\r\n");
		text = text.replaceAll("</", "\r\n</");		
		log.info(text);		
	}	
}
