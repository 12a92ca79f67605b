/*
 * Sends ebXML messages to a partner over HTTP or HTTPS and writes them into servlet responses, in
 * two forms: the message's own serialization, or a multipart/related body built by MessageUtil for
 * messages not already in that form. Every outgoing path first resets the SOAP part's MIME headers
 * through setMimeHeader, then serializes, then copies the message's MIME headers onto the request
 * or response. While copying, it rewrites Content-Length to the real byte count and makes
 * Content-Type carry a start parameter naming the SOAP part's Content-ID. Client sends go through
 * one HttpClient that all instances share and that pools connections across threads; each send
 * builds its own HostConfiguration and releases its connection afterwards. A non-empty reply is
 * parsed back into an EbxmlMessage, using the reply headers converted by getMimeHeaders.
 */
package org.dalbetec.ebmsh.message.transport;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.DefaultProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbmsEbxmlMessageException;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessageFactory;
import org.dalbetec.ebmsh.message.packaging.impl.EbxmlMessageFactoryImpl;
import org.dalbetec.ebmsh.message.packaging.impl.EbxmlMessageImpl;
import org.dalbetec.ebmsh.message.util.MessageUtil;

/**
 * 
 * HTTP Protocol을 이용하여 전송하기 위한 추상화 클래스.
 */
class HttpTransport {
    private static Log log = LogFactory.getLog(HttpTransport.class);

    /**
     * Fallback port for http URLs that name no port.
     */
    private final int HTTP_DEFAULT_PORT = 80;

    /**
     * Fallback port for https URLs that name no port.
     */
    private final int HTTPS_DEFAULT_PORT = 443;

    /**
     * One client for the whole class, created by the first constructor call and then shared by
     * every instance and thread; each send hands its pooled connection back through
     * releaseConnection.
     */
    private static HttpClient httpClient = null;

    public HttpTransport() {
        // Locking on the class makes the null check and the creation one step, so two threads
        // constructing at once still produce a single client. Each host gets at most 10 pooled
        // connections and all hosts together at most 50, so once a partner's 10 are in use,
        // further sends to it wait for one to be released.
        synchronized (HttpTransport.class) {
            if (httpClient == null) {
                MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
                connectionManager.getParams().setDefaultMaxConnectionsPerHost(
                        10);
                connectionManager.getParams().setMaxTotalConnections(50);
                httpClient = new HttpClient(connectionManager);
            }
        }
    }

    /**
     * 
     * Http / HTTPS 에 따른 HostConfiguration 객체를 생성한다.
     *  
     * @param urlProtocol
     * @param urlHost
     * @param urlPort
     * @return a <code>HostConfiguration</code> object.
     * @throws EbmsTransportException
     */
    private HostConfiguration createHostConfiguration(String urlProtocol,
            String urlHost, int urlPort) throws EbmsTransportException {
        Protocol protocol = null;

        if (urlProtocol.toLowerCase().equals("http")) {
            {
                // PROTOCOL 이 http 이고 PORT가 default 일때
                if (urlPort == -1) urlPort = HTTP_DEFAULT_PORT;
            }
            protocol = new Protocol(urlProtocol,
                    new DefaultProtocolSocketFactory(), urlPort);
        }
        else if (urlProtocol.toLowerCase().equals("https")) {
            {
                // PROTOCOL 이 https 이고 PORT가 default 일때
                if (urlPort == -1) urlPort = HTTPS_DEFAULT_PORT;
            }
            protocol = new Protocol(urlProtocol,
                    new EbmsSSLProtocolSocketFactory(), urlPort);
        }
        else {
            throw new EbmsTransportException(
                    1,
                    0,
                    "알 수 없는 프로토콜 입니다. Protocol -> " + urlProtocol);
        }
        // Passed to executeMethod with the request, this carries the target host, port and socket
        // factory; the PostMethod itself holds only the path.
        HostConfiguration hostConfiguration = new HostConfiguration();
        hostConfiguration.setHost(urlHost, urlPort, protocol);
        return hostConfiguration;
    }

    /**
     * 
     * 상대방 호스트에게 Ebxml Message를 송신하기 위하여 사용한다.
     * 
     * @param ebxmlMessage
     * @param url
     * @return EbxmlMessage
     * @throws EbmsTransportException
     */
    public EbxmlMessage sendMessage(EbxmlMessage ebxmlMessage, String url)
            throws EbmsTransportException {
        log.info("보내는 URL : " + url);
        PostMethod postMethod = null;
        URL urlParser = null;

        try {
            // Parsing up front turns a malformed address into EbmsTransportException before any
            // header or connection work.
            urlParser = new URL(url);
        }
        catch (MalformedURLException e) {
            throw new EbmsTransportException(
                    1,
                    0,
                    "url을 parsing 할 수 없습니다. url -> " + url, e);
        }

        String urlProtocol = urlParser.getProtocol();
        String urlHost = urlParser.getHost();
        // getPort returns -1 when the URL names no port; createHostConfiguration replaces that
        // with the scheme default.
        int urlPort = urlParser.getPort();
        // Only the path goes into the POST request line; scheme, host and port travel through the
        // HostConfiguration, and getPath leaves out any query string.
        String urlPath = urlParser.getPath();

        try {
            HostConfiguration hostConfiguration = createHostConfiguration(
                    urlProtocol, urlHost, urlPort);

            postMethod = new PostMethod(urlPath);
            // Pending edits are saved first; setMimeHeader then saves again after replacing the
            // SOAP part's headers.
            if (ebxmlMessage.saveRequired()) ebxmlMessage.saveChanges();
            try {
                setMimeHeader(ebxmlMessage);
            }
            catch (EbmsEbxmlMessageException e) {
                throw new EbmsTransportException(
                        1,
                        0,
                        "Set MimeHeader error", e);
            }
            // Serialized before the headers are read: serializing saves the message again, which
            // changes the header list.
            byte[] ebxmlMessageByteArray = ebxmlMessage.getMsgAsBytes();
            MimeHeaders mimeHeaders = ebxmlMessage.getMimeHeaders();
            Iterator headerIter = mimeHeaders.getAllHeaders();
            // The entity holds exactly the bytes that are logged and posted, so its length is the
            // true body size.
            ByteArrayRequestEntity byteArrayRequestEntity = new ByteArrayRequestEntity(
                    ebxmlMessageByteArray);
            postMethod.setRequestEntity(byteArrayRequestEntity);
            log.info("---------- 보내는 메시지의 헤더 정보 ----------");
            while (headerIter.hasNext()) {
                MimeHeader header = (MimeHeader) headerIter.next();
                String headerName = header.getName();
                String headerValue = header.getValue();
                // 여기서 content-length와 content-type을 변경 시켜야 한다.
                if (headerName.equals("Content-Length")) {
                    // A stored length is replaced by the entity's byte count, so for a 2048-byte
                    // body the header says 2048 whatever the message held before.
                    headerValue = String.valueOf(byteArrayRequestEntity
                            .getContentLength());
                }
                if (headerName.equals("Content-Type")) {
                    // Whatever type the saved message carries gets ; start="MessageContentId"
                    // appended, pointing the receiver at the part whose Content-ID setMimeHeader
                    // set to that same value.
                    headerValue += "; start=\"MessageContentId\"";
                }
                // setRequestHeader replaces any earlier value of the same name, so if the message
                // holds a header twice only the last value is sent.
                postMethod.setRequestHeader(headerName, headerValue);
                log.info(headerName + ": " + headerValue);
            }
            log.info("---------- 보내는 메시지의 헤더 정보 ----------");

            log.info("---------- 보내는 메시지 -------------------");
            // This is the same entity set above, read back only for logging.
            ByteArrayRequestEntity sre = (ByteArrayRequestEntity) postMethod
                    .getRequestEntity();
            log.info(new String(sre.getContent()));
            log.info("---------- 보내는 메시지 -------------------");

            // The call runs against the per-call host settings; the connection stays taken from
            // the pool until the finally block releases it.
            int responseCode = httpClient.executeMethod(hostConfiguration,
                    postMethod);
            log.info("---------- 받은 메시지의 헤더 정보 ----------");
            MimeHeaders responseMimeheaders = getMimeHeaders(postMethod
                    .getResponseHeaders());
            Iterator responseHeaderIter = responseMimeheaders.getAllHeaders();
            while (responseHeaderIter.hasNext()) {
                MimeHeader header = (MimeHeader) responseHeaderIter.next();
                String headerName = header.getName();
                String headerValue = header.getValue();
                log.info(headerName + ": " + headerValue);
            }
            log.info("---------- 받은 메시지의 헤더 정보 ----------");
            // Reading the body as a String buffers it in memory, so the later
            // getResponseBodyAsStream reads that buffered copy instead of the socket.
            log.info(postMethod.getResponseBodyAsString());
            // Codes 300 through 500 inclusive become an IOException, which the catch below wraps:
            // 404 fails here, while 200, 202 and codes above 500 such as 503 go on to the length
            // check.
            if (responseCode >= 300 && responseCode <= 500) {
                throw new IOException("서버의 응답이 이상합니다 -> " + responseCode
                        + "\n 내용 -> " + postMethod.getResponseBodyAsString());
            }
            // A declared length of zero, or a negative value when the length is not known, returns
            // null instead of a reply message.
            if (postMethod.getResponseContentLength() <= 0) {
                return null;
            }
            else {
                MimeHeaders headers = getMimeHeaders(postMethod.getResponseHeaders());
                // A new factory per reply; it parses the body using the reply's own headers, and
                // the result is wrapped together with that same factory.
                EbxmlMessageFactory ebxmlMessageFactory = new EbxmlMessageFactoryImpl();

                InputStream messageInputStream = postMethod
                        .getResponseBodyAsStream();

                log.info("SOAPMessage를 생성합니다. ");
                SOAPMessage soapMessage = ebxmlMessageFactory.createMessage(
                        headers, messageInputStream);

                log.info("SOAPMessage로부터 EbxmlMessage를 생성합니다.");
                return new EbxmlMessageImpl(soapMessage,
                        ebxmlMessageFactory);
            }
        }
        catch (SOAPException e) {
            // Failures in serializing the request or parsing the reply arrive as SOAPException;
            // both these and I/O failures reach callers only as EbmsTransportException.
            throw new EbmsTransportException(
                    1,
                    0, e);
        }
        catch (IOException e) {
            throw new EbmsTransportException(
                    1,
                    0,
                    "HttpClient error -> sendMessage()", e);
        }
        finally {
            // Hands the pooled connection back on every exit, including errors and the null
            // return; without it the 10-per-host limit would leave later sends waiting.
            if (postMethod != null) postMethod.releaseConnection();
        }
    }
    
    /**
     * Posts a message as a multipart/related body. A message that MessageUtil already reports as
     * multipart goes unchanged through sendMessage; any other is rebuilt by MessageUtil into a
     * String body, and status handling and reply parsing then match sendMessage.
     */
    public EbxmlMessage sendMessageForMultipart(EbxmlMessage ebxmlMessage, String url)
    throws EbmsTransportException {
    	if(MessageUtil.isMimepartEbxmlMessage(ebxmlMessage)) {
    		return sendMessage(ebxmlMessage, url);
    	}
		
		log.info("보내는 URL : " + url);
        PostMethod postMethod = null;
        URL urlParser = null;

        try {
            urlParser = new URL(url);
        }
        catch (MalformedURLException e) {
            throw new EbmsTransportException(
                    1,
                    0,
                    "url을 parsing 할 수 없습니다. url -> " + url, e);
        }

        String urlProtocol = urlParser.getProtocol();
        String urlHost = urlParser.getHost();
        int urlPort = urlParser.getPort();
        String urlPath = urlParser.getPath();

        try {
            HostConfiguration hostConfiguration = createHostConfiguration(
                    urlProtocol, urlHost, urlPort);

            postMethod = new PostMethod(urlPath);
            if (ebxmlMessage.saveRequired()) ebxmlMessage.saveChanges();
            try {
                setMimeHeader(ebxmlMessage);
            }
            catch (EbmsEbxmlMessageException e) {
                throw new EbmsTransportException(
                        1,
                        0,
                        "Set MimeHeader error", e);
            }
            // The body is produced as a String and sent as its default-charset bytes, so the
            // Content-Length below is computed from the same conversion. It is built before the
            // headers are read, since serializing saves the message again.
            String transformedEbxmlMessageStr = MessageUtil.buildMimepartEbxmlMessage(ebxmlMessage);
            MimeHeaders mimeHeaders = ebxmlMessage.getMimeHeaders();
            Iterator headerIter = mimeHeaders.getAllHeaders();
            ByteArrayRequestEntity byteArrayRequestEntity = new ByteArrayRequestEntity(
                    transformedEbxmlMessageStr.getBytes());
            postMethod.setRequestEntity(byteArrayRequestEntity);
            log.info("---------- 보내는 메시지의 헤더 정보 ----------");
            while (headerIter.hasNext()) {
                MimeHeader header = (MimeHeader) headerIter.next();
                String headerName = header.getName();
                String headerValue = header.getValue();
                // 여기서 content-length와 content-type을 변경 시켜야 한다.
                
                // Content-length를 nessage를 전체 길이랑 맞춰야 한다.
                if (headerName.equals("Content-Length")) {
                	// Counts bytes, not characters: if 1400 characters encode to 1500 bytes, the
                	// header says 1500, matching the entity built from the same getBytes call.
                	headerValue = String.valueOf(transformedEbxmlMessageStr.getBytes().length);
                } // if
                // The message's own Content-Type is discarded for a fixed multipart/related type
                // whose boundary is the literal word boundary, so this header relies on the body
                // from MessageUtil separating its parts with that same string.
                if (headerName.equals("Content-Type")) {
                	// Content-Type을 Multipart 형식으로 바꾸어 준다.
                	headerValue="multipart/related; type=\"text/xml\"; boundary=boundary; start=\"MessageContentId\"";
                } // if
                postMethod.setRequestHeader(headerName, headerValue);
                log.info(headerName + ": " + headerValue);
            }
            log.info("---------- 보내는 메시지의 헤더 정보 ----------");

            log.info("---------- 보내는 메시지 -------------------");
            ByteArrayRequestEntity sre = (ByteArrayRequestEntity) postMethod
                    .getRequestEntity();
            log.info(new String(sre.getContent()));
            log.info("---------- 보내는 메시지 -------------------");

            // Status and length handling from here on follow sendMessage: 300 through 500 throw, a
            // non-positive length returns null, anything else is parsed.
            int responseCode = httpClient.executeMethod(hostConfiguration,
                    postMethod);
            
            log.info("---------- 받은 메시지의 헤더 정보 ----------");
            MimeHeaders responseMimeheaders = getMimeHeaders(postMethod
                    .getResponseHeaders());
            Iterator responseHeaderIter = responseMimeheaders.getAllHeaders();
            while (responseHeaderIter.hasNext()) {
                MimeHeader header = (MimeHeader) responseHeaderIter.next();
                String headerName = header.getName();
                String headerValue = header.getValue();
                log.info(headerName + ": " + headerValue);
            }
            log.info("---------- 받은 메시지의 헤더 정보 ----------");
            log.info(postMethod.getResponseBodyAsString());
            
            
            if (responseCode >= 300 && responseCode <= 500) {
                throw new IOException("서버의 응답이 이상합니다 -> " + responseCode
                        + "\n 내용 -> " + postMethod.getResponseBodyAsString());
            }
            if (postMethod.getResponseContentLength() <= 0) {
                return null;
            }
            else {
                MimeHeaders headers = getMimeHeaders(postMethod.getResponseHeaders());
                EbxmlMessageFactory ebxmlMessageFactory = new EbxmlMessageFactoryImpl();

                InputStream messageInputStream = postMethod
                        .getResponseBodyAsStream();

                log.info("SOAPMessage를 생성합니다. ");
                SOAPMessage soapMessage = ebxmlMessageFactory.createMessage(
                        headers, messageInputStream);

                log.info("SOAPMessage로부터 EbxmlMessage를 생성합니다.");
                return new EbxmlMessageImpl(soapMessage,
                        ebxmlMessageFactory);
            } // else
        }
        catch (SOAPException e) {
            throw new EbmsTransportException(
                    1,
                    0, e);
        }
        catch (IOException e) {
            throw new EbmsTransportException(
                    1,
                    0,
                    "HttpClient error -> sendMessage()", e);
        }
        finally {
            // Hands the pooled connection back on every exit, as in sendMessage.
            if (postMethod != null) postMethod.releaseConnection();
        }
	} // sendMessageForMultipart
    
    
    /**
     * 
     * 상대방 호스트에게 Ebxml Message를 redirect하는 메소드
     * 
     * @param ebxmlMessage
     * @param response
     * @throws EbmsTransportException
     */
    public void redirect(EbxmlMessage ebxmlMessage,
            HttpServletResponse response) throws EbmsTransportException {
        // Writes the message as the body of a servlet response instead of a new HTTP request. The
        // header rewriting is the same as in sendMessage, but Content-Length and Content-Type go
        // through their dedicated setters, and every other header is added as it stands.
        try {
            if (ebxmlMessage.saveRequired()) ebxmlMessage.saveChanges();
            try {
                setMimeHeader(ebxmlMessage);
            }
            catch (EbmsEbxmlMessageException e) {
                throw new EbmsTransportException(
                        1,
                        0,
                        "MimeHeader를 설정할 후 없습니다.", e);
            }
            // Serialized before the headers are read, as in sendMessage; this one byte array
            // supplies both the declared length and the body written below.
            byte[] ebxmlMessageByteArray = ebxmlMessage.getMsgAsBytes();
            MimeHeaders mimeHeaders = ebxmlMessage.getMimeHeaders();
            Iterator headerIter = mimeHeaders.getAllHeaders();
            log.info("---------- 보내는 메시지의 헤더 정보 ----------");
            while (headerIter.hasNext()) {
                MimeHeader header = (MimeHeader) headerIter.next();
                String headerName = header.getName();
                String headerValue = header.getValue();
                // 여기서 content-length와 content-type을 변경 시켜야 한다.
                if (headerName.equals("Content-Length")) {
                    int contentLength = ebxmlMessageByteArray.length;
                    headerValue = String.valueOf(contentLength);
                    // Example: a 3000-byte serialization sets Content-Length 3000 on the response,
                    // matching the write below.
                    response.setContentLength(contentLength);
                }
                else if (headerName.equals("Content-Type")) {
                    String contentType = headerValue
                            + "; start=\"MessageContentId\"";
                    headerValue = contentType;
                    response.setContentType(contentType);
                }
                else response.addHeader(headerName, headerValue);
                log.info(headerName + ": " + headerValue);
            }
            log.info("---------- 보내는 메시지의 헤더 정보 ----------");

            // Every header must be set before this stream is written, since writing can commit the
            // response, after which header changes are ignored.
            ServletOutputStream sos = response.getOutputStream();
            // The bytes whose Content-Type and Content-Length were sent above.
            sos.write(ebxmlMessageByteArray);
            log.info("---------- 보내는 메시지 -------------------");
            log.info(new String(ebxmlMessageByteArray));
            log.info("---------- 보내는 메시지 -------------------");
            
            // Closing commits the response, so the finally block finds it committed and does
            // nothing more.
            sos.flush();
            sos.close();
        }
        catch (SOAPException e) {
            throw new EbmsTransportException(
                    1,
                    0, e);
        }
        catch (IOException e) {
            throw new EbmsTransportException(
                    1,
                    0,
                    "HttpClient error -> redirect()", e);
        }
        finally {
            // Runs only when nothing was committed, as when an exception struck before the body
            // was written; the response is then closed with status 200 and an empty body, and any
            // failure while doing so becomes EbmsTransportException.
            if (!response.isCommitted()) {
                try {
                    response.setStatus(HttpServletResponse.SC_OK);
                    ServletOutputStream sos = response.getOutputStream();
                    sos.flush();
                    sos.close();
                }
                catch (IOException e) {
                    throw new EbmsTransportException(
                            1,
                            0,
                            "HttpServletResponse를 flush할 수 없습니다.", e);
                }
                catch (Exception e) {
                    throw new EbmsTransportException(
                            1,
                            0,
                            "HttpServletResponse를 flush할 수 없습니다.", e);
                }
            }
        }
    }

    
    /**
     * Servlet-response counterpart of sendMessageForMultipart: messages already multipart are
     * delegated to redirect, and others are rebuilt into a String body and written with the fixed
     * multipart/related Content-Type.
     */
    public void redirectForMultipart(EbxmlMessage ebxmlMessage,
            HttpServletResponse response) throws EbmsTransportException {
    	
    	if(MessageUtil.isMimepartEbxmlMessage(ebxmlMessage)) {
    		redirect(ebxmlMessage, response);
    		return;
    	}
    	
        try {
            if (ebxmlMessage.saveRequired()) ebxmlMessage.saveChanges();
            try {
                setMimeHeader(ebxmlMessage);
            }
            catch (EbmsEbxmlMessageException e) {
                throw new EbmsTransportException(
                        1,
                        0,
                        "MimeHeader를 설정할 후 없습니다.", e);
            }
            // Built before the headers are read; this one String supplies both the Content-Length
            // and the bytes written.
            String ebxmlMessageStr = MessageUtil.buildMimepartEbxmlMessage(ebxmlMessage);
            
            MimeHeaders mimeHeaders = ebxmlMessage.getMimeHeaders();
            Iterator headerIter = mimeHeaders.getAllHeaders();
            log.info("---------- 보내는 메시지의 헤더 정보 ----------");
            while (headerIter.hasNext()) {
                MimeHeader header = (MimeHeader) headerIter.next();
                String headerName = header.getName();
                String headerValue = header.getValue();
                // 여기서 content-length와 content-type을 변경 시켜야 한다.
                if (headerName.equals("Content-Length")) {
                    // Encoded with the same default charset as the write below, so the declared
                    // length equals the bytes actually sent.
                    int contentLength = ebxmlMessageStr.getBytes().length;
                    headerValue = String.valueOf(contentLength);
                    response.setContentLength(contentLength);
                } // if
                else if (headerName.equals("Content-Type")) {
                	// Same fixed type as in sendMessageForMultipart, whose boundary word must
                	// match the separator MessageUtil put into the body.
                	String contentType = "multipart/related; type=\"text/xml\"; boundary=boundary; start=\"MessageContentId\"";
                    headerValue = contentType;
                    response.setContentType(contentType);
                } // else if
                else response.addHeader(headerName, headerValue);
                log.info(headerName + ": " + headerValue);
            }
            log.info("---------- 보내는 메시지의 헤더 정보 ----------");

            ServletOutputStream sos = response.getOutputStream();
            sos.write(ebxmlMessageStr.getBytes());
            log.info("---------- 보내는 메시지 -------------------");
            log.info(ebxmlMessageStr);
            log.info("---------- 보내는 메시지! -------------------");
            
            sos.flush();
            sos.close();
            // Commits the response after the stream is closed, so the finally block skips its own
            // status-200 fallback.
            response.flushBuffer();
        }
        catch (SOAPException e) {
            throw new EbmsTransportException(
                    1,
                    0, e);
        }
        catch (IOException e) {
            throw new EbmsTransportException(
                    1,
                    0,
                    "HttpClient error -> redirect()", e);
        }
        finally {
            // Same fallback as redirect: a response still uncommitted after an early failure is
            // finished with status 200 and an empty body.
            if (!response.isCommitted()) {
                try {
                    response.setStatus(HttpServletResponse.SC_OK);
                    ServletOutputStream sos = response.getOutputStream();
                    sos.flush();
                    sos.close();
                }
                catch (IOException e) {
                    throw new EbmsTransportException(
                            1,
                            0,
                            "HttpServletResponse를 flush할 수 없습니다.", e);
                }
                catch (Exception e) {
                    throw new EbmsTransportException(
                            1,
                            0,
                            "HttpServletResponse를 flush할 수 없습니다.", e);
                }
            }
        }
    }

    /**
     * 
     * EbxmlMessage의 SOAP part에 Mime Header를 설정하는 메소드 
     * 
     * @param ebxmlMessage
     * @throws EbmsEbxmlMessageException
     */
    private void setMimeHeader(EbxmlMessage ebxmlMessage)
            throws EbmsEbxmlMessageException {
        log.info("MimeHeader를 Setting 합니다.");
        log.info("SOAP MimeHeader를 Setting합니다.");
        // Clearing first keeps no earlier SOAP part header. The part then gets a UTF-8 text/xml
        // type and the Content-ID MessageContentId, the value that the start parameter in every
        // outgoing Content-Type points to.
        ebxmlMessage.getSOAPPart().removeAllMimeHeaders();
        ebxmlMessage.getSOAPPart().addMimeHeader("Content-Type",
                "text/xml; charset=UTF-8");
        ebxmlMessage.getSOAPPart().setContentId("MessageContentId");
        try {
            // Saving here updates the message's MIME headers to the new SOAP part settings before
            // callers serialize the message and read those headers.
            ebxmlMessage.saveChanges();
        }
        catch (SOAPException e) {
            throw new EbmsEbxmlMessageException(
                    1,
                    0,
                    "Ebxml message의 saveChanges()를 수행할 수 없습니다.", e);
        }
    }


    /**
     * 
     * Http Header를 MimeHeaders 객체로 변환하는 작업을 수행하는 메소드 
     * 
     * @param header
     * @return a <code>MimeHeaders</code> object.
     * @throws EbmsEbxmlMessageException
     */
    private MimeHeaders getMimeHeaders(Header[] header)
            throws EbmsEbxmlMessageException {
        // Copies each name and value in array order; repeated names stay as separate entries, and
        // an empty array gives an empty MimeHeaders.
        MimeHeaders mimeheaders = new MimeHeaders();
        for (int i = 0; i < header.length; i++) {
            mimeheaders.addHeader(header[i].getName(), header[i].getValue());
        }
        return mimeheaders;
    }
}
