/*
 * Supplies TLS sockets to the HTTP client in four forms: plain, bound to a local address, bound
 * with a connect timeout taken from the connection params, and layered over an already open
 * socket. Every form asks SSLSocketFactory.getDefault() at call time, and no state is kept between
 * calls.
 */
package org.dalbetec.ebmsh.message.transport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * HTTPS sockets for HttpTransport, made by the JVM's default SSLSocketFactory (default key and
 * trust stores). All instances are equal, so the connection pool reuses connections across them.
 */
public class EbmsSSLProtocolSocketFactory implements SecureProtocolSocketFactory {

    public EbmsSSLProtocolSocketFactory() {
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
            throws IOException, UnknownHostException {
        return SSLSocketFactory.getDefault().createSocket(host, port, localAddress, localPort);
    }

    /**
     * A connection timeout of 0 in the params means no timeout; running out of it throws
     * ConnectTimeoutException.
     */
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
            HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
        if (params == null) {
            throw new IllegalArgumentException("Parameters may not be null");
        }
        int timeout = params.getConnectionTimeout();
        SocketFactory socketFactory = SSLSocketFactory.getDefault();
        // With no timeout the factory connects inside createSocket and may block until the
        // operating system gives up.
        if (timeout == 0) {
            return socketFactory.createSocket(host, port, localAddress, localPort);
        }
        // An unconnected socket lets bind and a timed connect happen as two steps; with a timeout
        // of 5000, the connect gives up after 5000 ms.
        Socket socket = socketFactory.createSocket();
        socket.bind(new InetSocketAddress(localAddress, localPort));
        try {
            socket.connect(new InetSocketAddress(host, port), timeout);
        } catch (SocketTimeoutException e) {
            // Closing releases the local port taken by bind before the timeout is reported.
            socket.close();
            throw new ConnectTimeoutException("Connect to " + host + ":" + port + " timed out after " + timeout + " ms");
        }
        return socket;
    }

    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return SSLSocketFactory.getDefault().createSocket(host, port);
    }

    /**
     * Wraps TLS around a socket that is already connected, as when the connection runs through a
     * proxy tunnel; autoClose decides whether closing the TLS socket also closes the one below.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException {
        return ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, port, autoClose);
    }

    public boolean equals(Object obj) {
        return ((obj != null) && obj.getClass().equals(getClass()));
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
