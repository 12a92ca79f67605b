/*
 * Holds one MIME part's content either in memory as a byte array or on disk as a file, and serves
 * it to the activation framework and to the message writers. The constructors choose the storage:
 * strings and arrays stay in memory, a given file is referenced, and a stream spills to a temp
 * file once it passes a size limit. The readers check _data before _file, so cached bytes win over
 * the file. Temp files made here are deleted only by destroy, which also closes the last stream
 * opened by getInputStream.
 */
package org.dalbetec.ebmsh.message.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.activation.DataSource;
import javax.activation.FileTypeMap;

public class ByteArrayDataSource implements DataSource, Serializable {

    private byte[] _data;

    private File _file;

    private String _type;

    /**
     * First byte of content spilled to a temp file, kept so isFirstByteLF can answer without
     * opening the file; it stays 0 in every other case.
     */
    private byte   _fileFirstByte;

    /**
     * Set only when this object created the file, so destroy never deletes a file the caller
     * passed in.
     */
    private boolean  _bCreatedTmpFile;

    /**
     * Only the latest stream from getInputStream is remembered; destroy cannot close earlier ones.
     */
    private InputStream _lastFileInputStream ;

    private String _soapAction;

    private String _encoding;

    private boolean  _bEncryptedData;

    private boolean  _bSignedData;

    private boolean  _bSSLData;

    private boolean  _bEncapsulatedMsg;


    public ByteArrayDataSource(String type) {
        _type = type;
    }

    /**
     * With a null type the content type is taken from the default FileTypeMap for this file.
     */
    public ByteArrayDataSource(File file, String type) throws IOException  {
        if (file == null || ! file.exists() || ! file.isFile())
            throw new IOException("File Not Found: " + file);
        _file = file;
        _type = type;
        if (_type == null) {
            FileTypeMap ftm = FileTypeMap.getDefaultFileTypeMap();
            _type = ftm.getContentType(file);
        }
    }




    /**
     * Reads the stream to its end without closing it. A limit of zero or less keeps everything in
     * memory. Otherwise bytes stay buffered until their total exceeds the limit: with 5000 and two
     * reads of 4096, count goes to 904 and then -3192, so all 8192 bytes go to a temp file and
     * later reads are written straight there. Exactly 4096 bytes against a limit of 4096 leaves
     * count at 0 and stays in memory.
     */
    public ByteArrayDataSource(InputStream is, String type, int streamToTmpDiskSize) throws IOException {
        _type = type;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileOutputStream out = null;
        try {
            boolean bStreamToDisk = (streamToTmpDiskSize > 0);
            int count = streamToTmpDiskSize;
            byte[] tmp;

            byte[] buf = new byte[4096];
            int len;
            while (true) {
                len = is.read(buf);
                if (len < 0)  break;

                if (out == null) {
                    count -= len;
                    bos.write(buf, 0, len);
                    // 지정한 크기를 넘으면 그때까지 읽은 내용과 이후 내용을 임시 파일에 기록
                    if (bStreamToDisk && count < 0) {
                        _bCreatedTmpFile = true;
                        _file = File.createTempFile("ebxml-", null, null);
                        out = new FileOutputStream(_file);
                        tmp = bos.toByteArray();
                        // count can drop below zero only after at least one byte was buffered, so
                        // tmp[0] exists.
                        _fileFirstByte = tmp[0];
                        out.write(tmp);
                    }
                } else {
                    out.write(buf, 0, len);
                }
            }
            if (out != null) {
                out.flush();
                out.close();
                out = null;
            }
            else {
                // Only an unspilled stream fills _data; after a spill _data stays null and the
                // readers use the file.
                _data = bos.toByteArray();
            }
        }
        catch (IOException e) {
            // No object is returned to call destroy on, so the temp file is removed here.
            if (out != null) out.close();
            if (_file != null) _file.delete();
            throw e;
        }
        finally {
            if (out != null) out.close();
            bos.close();
        }
    }


    /**
     * The array is stored as given, so later changes by the caller show through.
     */
    public ByteArrayDataSource(byte [] data, String type) {
        _type = type;
        _data = data;
    }


    public ByteArrayDataSource(String data, String type) {
        try {
            _type = type;
            // The charset comes from the type's charset parameter, defaulting to iso-8859-1. If it
            // is unsupported, iso-8859-1 is used, as getText reads it.
            _data = data.getBytes(getEncoding(_type, "iso-8859-1"));
        }
        catch  (java.io.UnsupportedEncodingException uex) {
            _data = data.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        }
    }





    /**
     * A file supplied to the constructor is left on disk; only the stream opened by this object is
     * closed.
     */
    public void destroy() {
        if (_file != null) {
            if (_lastFileInputStream != null) try { _lastFileInputStream.close(); } catch(Exception ignore) {}
            if (_bCreatedTmpFile) _file.delete();
        }
    }



    private byte[] readInputStreamIntoBytes(InputStream is, boolean bCloseStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            int len;
            byte[] buf = new byte[4096];
            while (true) {
                len = is.read(buf);
                if (len < 0)  break;
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        }
        finally {
            if (bCloseStream) is.close();
            bos.close();
        }
    }




    /**
     * Memory content gives a fresh stream at position 0 on each call; a file gives a new
     * FileInputStream that the caller should close. Throws when neither is set.
     */
    public InputStream getInputStream() throws IOException {
        if (_data != null) {
            return new ByteArrayInputStream(_data);
        }
        else if (_file != null) {
            _lastFileInputStream = new FileInputStream(_file);
            return _lastFileInputStream;
        }
        throw new IOException("No data.");
    }


    public OutputStream getOutputStream() throws IOException {
        // Sources without a file write into a byte buffer; file-backed ones append to their file.
        return this.getOutputStream((_file == null));
    }

    /**
     * In byte mode the buffer starts with the current _data, so writes append to it, but nothing
     * changes until doneWithOutputStream is called with this stream.
     */
    public OutputStream getOutputStream(boolean bStoreAsBytesData) throws IOException {
        OutputStream out = null;
        if (bStoreAsBytesData) {
            out = new ByteArrayOutputStream();
            if (_data != null) {
                out.write(_data);
            }
        }
        else if (_file == null) {
            _bCreatedTmpFile = true;
            _file = File.createTempFile("ebxml-", null, null);
            out = new FileOutputStream(_file);
        }
        // _file != null
        else {
            // Content cached by toByteArray or getText would hide what is appended to the file.
            _data = null;
            out = new FileOutputStream(_file.getCanonicalPath(), true);
        }
        return out;
    }


    /**
     * Required after writing through a byte-mode stream, or the written bytes never reach _data;
     * file streams are only flushed and closed.
     */
    public void doneWithOutputStream(OutputStream out) throws IOException {
        if (out != null) {
            out.flush();
            out.close();
            if (out instanceof ByteArrayOutputStream) {
                _data = ((ByteArrayOutputStream) out).toByteArray();
            }
        }
    }


    public String getContentType()  {
        return _type;
    }


    public void setContentType(String type)  {
        _type = type;
    }


    public String getSoapAction() {
        return _soapAction;
    }

    public void setSoapAction(String soapAction) {
        _soapAction = soapAction;
    }


    public String getEncoding() {
        return _encoding;
    }

    public void setEncoding(String encoding) {
        _encoding = encoding;
    }


    public boolean isEncryptedData() {
        return _bEncryptedData;
    }

    public void setEncryptedData(boolean bEncryptedData) {
        _bEncryptedData = bEncryptedData;
    }


    public boolean isEncapsulatedMsg() {
        return _bEncapsulatedMsg;
    }

    public void setEncapsulatedMsg(boolean bEncapsulatedMsg) {
        _bEncapsulatedMsg = bEncapsulatedMsg;
    }



    public boolean isSignedData() {
        return _bSignedData;
    }


    public void setSignedData(boolean bSignedData) {
        _bSignedData = bSignedData;
    }




    public boolean isSSLData() {
        return _bSSLData;
    }


    public void setSSLData(boolean bSSL) {
        _bSSLData = bSSL;
    }


    /**
     * Memory content has no name, so an empty string is returned.
     */
    public String getName()  {
        if (_file != null) return _file.getName();
        return "";
    }


    /**
     * Copies the content without closing os; when neither _data nor _file is set nothing is
     * written.
     */
    public void writeTo(OutputStream os) throws IOException {
        if (_data != null) {
            os.write(_data);
        }
        else if (_file != null) {
            InputStream is = new FileInputStream(_file);
            try {
                byte[] buf = new byte[4096];
                int len;
                while (true) {
                    len = is.read(buf);
                    if (len < 0) break;
                    os.write(buf, 0, len);
                }
            }
            finally {
                is.close();
            }
        }
    }


    /**
     * Writes up to three header lines, skipping null fields, each ended by SOAPConstants.CR; the
     * bytes use the platform default charset.
     */
    public void headerWriteTo(OutputStream os) throws IOException {
        if (_type != null) {
            os.write("Content-Type".getBytes());
            os.write(':');
            os.write(' ');
            os.write(_type.getBytes());
            os.write(SOAPConstants.CR.getBytes());
        }
        if (_encoding != null) {
            os.write("Content-Transfer-Encoding".getBytes());
            os.write(':');
            os.write(' ');
            os.write(_encoding.getBytes());
            os.write(SOAPConstants.CR.getBytes());
        }
        if (_soapAction != null) {
            os.write("SOAPAction".getBytes());
            os.write(':');
            os.write(' ');
            os.write(_soapAction.getBytes());
            os.write(SOAPConstants.CR.getBytes());
        }
    }


    /**
     * The first call caches the whole file in _data, so later file changes stay hidden until
     * getOutputStream(false) clears the cache. Returns null when there is no content.
     */
    public byte[] toByteArray() throws IOException {
        if (_data == null && _file != null) {
            InputStream is = new FileInputStream(_file);
            _data = this.readInputStreamIntoBytes(is, true);
        }
        return _data ;
    }

    /**
     * Decodes, strips leading and trailing characters up to the space character, and encodes again
     * in the type's charset. When that charset is unsupported the exception is caught and the
     * untrimmed _data is returned; with no content the result is null.
     */
    public byte[] toByteArrayTrim() throws IOException {
        try  {
            String content = getText();
            if (content != null) {
                return content.trim().getBytes(getEncoding(_type,"iso-8859-1"));
            }
        } catch  (java.io.UnsupportedEncodingException uex) {}
        return _data ;
    }


    /**
     * Memory content checks its own first byte; otherwise _fileFirstByte is used, which is set
     * only after a stream spill, so empty data or a plain file reads as 0 and gives false.
     */
    public boolean isFirstByteLF() {
        if (_data != null && _data.length > 0) {
            if (_data[0] != '\n' && _data[0] != '\r')
                return false;
            else
                return true;
        }
        else if (_fileFirstByte != '\n' && _fileFirstByte != '\r') {
            return false;
        }
        else
            return true;
    }


    /**
     * Returns -1 when there is no content; the int cast cuts file lengths above Integer.MAX_VALUE.
     */
    public int getSize() {
        if (_data != null)  return _data.length;
        else if (_file != null)  return (int) _file.length();
        return -1;
    }


    /**
     * Loads and caches the file first when needed; an unsupported charset falls back to
     * iso-8859-1.
     */
    public String getText() throws IOException {
        if (_data == null)  toByteArray();
        if (_data == null)  return null;
        try  {
            return new String(_data, getEncoding(_type, "iso-8859-1"));
        } catch  (java.io.UnsupportedEncodingException uex) {
            try  {
                return new String(_data, "iso-8859-1");
            } catch  (java.io.UnsupportedEncodingException uex1) {
                return null;
            }
        }
    }




    /**
     * For "text/xml; charset=UTF-8" the charset parameter is mapped to its Java charset name; a
     * type that is null, empty, unparsable or without charset, such as "text/plain", gives
     * defaultEncoding.
     */
    public static String getEncoding(String type, String defaultEncoding) {
        String encoding = null;
        try {
            if (type != null && ! type.equals("")) {
                javax.mail.internet.ContentType ct = new javax.mail.internet.ContentType(type);
                encoding = ct.getParameter("charset");
            }
        }
        catch (javax.mail.internet.ParseException e) {}

        if (encoding == null) {
            encoding = defaultEncoding;
        }
        else {
            encoding = javax.mail.internet.MimeUtility.javaCharset(encoding);
        }
        return encoding;
    }




}
