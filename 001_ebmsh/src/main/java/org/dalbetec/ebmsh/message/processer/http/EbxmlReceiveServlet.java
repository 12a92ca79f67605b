/*
 * Turns each HTTP POST into an ebXML message and hands it to the synchronous or asynchronous
 * processer, chosen by whether the header carries SyncReply; the processer writes the HTTP
 * response. A request that does not parse gets 400. A failure while processing gets 500 if nothing
 * has been sent yet.
 */
package org.dalbetec.ebmsh.message.processer.http;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.MimeHeaders;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.packaging.impl.EbxmlMessageFactoryImpl;
import org.dalbetec.ebmsh.message.packaging.impl.EbxmlMessageImpl;
import org.dalbetec.util.log.LogUtil;

/**
 * ebXML 메시지를 HTTP POST로 수신하여 SyncReply 여부에 따라 Sync/ASync MessageProcesser로 넘긴다.
 */
public class EbxmlReceiveServlet extends HttpServlet {
	private static final Log log = LogFactory.getLog(EbxmlReceiveServlet.class);

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		MimeHeaders headers = new MimeHeaders();
		// Every value of a repeated header is added, not only the first, so the message factory
		// sees the headers exactly as sent.
		for (Enumeration<String> names = request.getHeaderNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			for (Enumeration<String> values = request.getHeaders(name); values.hasMoreElements();) {
				headers.addHeader(name, values.nextElement());
			}
		}

		EbxmlMessage ebxmlMessage = null;
		boolean syncReply = false;
		try {
			EbxmlMessageFactoryImpl factory = new EbxmlMessageFactoryImpl();
			ebxmlMessage = new EbxmlMessageImpl(factory.createMessage(headers, request.getInputStream()), factory);
			syncReply = ebxmlMessage.getEbxmlHeader().hasSyncReply();
		} catch (Exception e) {
			log.error("ebXML 메시지가 아닙니다.\n" + LogUtil.stackTraceToString(e));
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Not an ebXML message");
			return;
		}

		try {
			if (syncReply) {
				new SyncMessageProcesser().process(ebxmlMessage, response);
			} else {
				new ASyncMessageProcesser().process(ebxmlMessage, response);
			}
		} catch (Exception e) {
			log.fatal(LogUtil.stackTraceToString(e));
			// sendError on a committed response throws IllegalStateException, so once the
			// processer has started writing, the error is only logged.
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}
}
