package org.dalbetec.ebmsh.message.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Read-only DataSource over a String. The bytes are made with the platform default charset, the
 * same one the callers use to turn payload bytes into the String.
 */
public class StringDataSource implements DataSource {

    private String data;

    private String contentType;

    public StringDataSource(String data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(data.getBytes());
    }

    public OutputStream getOutputStream() throws IOException {
        throw new IOException("StringDataSource is read-only.");
    }

    public String getContentType() {
        return contentType;
    }

    public String getName() {
        return "";
    }
}
