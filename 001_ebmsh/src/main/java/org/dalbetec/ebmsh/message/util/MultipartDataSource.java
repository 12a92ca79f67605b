/*
 * Wraps a message string as one text MIME part; MessageUtil.buildMimepartEbxmlMessage calls
 * setContentTypeAndId, then setBoundary, then getString, and that order puts the boundary line
 * above the part headers.
 */
package org.dalbetec.ebmsh.message.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MultipartDataSource {
	private StringBuffer sb;
	
	public MultipartDataSource(String data) {
		sb = new StringBuffer();
		sb.append(data);
	}
		
	public InputStream getInputStream() throws IOException
	{
		return new ByteArrayInputStream(sb.toString().getBytes());
	}
	
	public String getString() throws IOException
	{
		return sb.toString();
	}
	
	public OutputStream getOutputStream() throws IOException
	{
		throw new IOException("cannot do this");
	}
	
	public void setContentTypeAndId(String type, String contentId) {
		// Both inserts go at index 0, so Content-Type lands above Content-Id, and the blank line
		// ends the headers.
		sb.insert(0, "Content-Id: " + contentId + "\r\n\r\n");
		sb.insert(0, "Content-Type: " + type + "\r\n");
	}
	
	public String getName()
	{
		return "dummy";
	}
	
	public void setBoundary(String boundary) {
		sb.insert(0, "--" + boundary + "\r\n");
		sb.append("\r\n--" + boundary + "--\r\n");
	}
}
