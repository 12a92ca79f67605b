/*
 * Writes an ebXML message to a stream as a length-prefixed block of its MIME headers followed by
 * the message itself, and reads that layout back into a new message. On write, the headers are
 * copied into a Hashtable, Java-serialized and preceded by their byte count, and then writeTo
 * appends the message. On read, fetchMimeHeaders consumes exactly that block and leaves the stream
 * at the message, which the factory parses with the recovered headers. Exceptions in either
 * direction surface as EbmsEbxmlMessageException with level 1 and code 0.
 */
package org.dalbetec.ebmsh.message.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.dalbetec.ebmsh.message.packaging.EbmsEbxmlMessageException;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.packaging.impl.EbxmlMessageFactoryImpl;
import org.dalbetec.ebmsh.message.packaging.impl.EbxmlMessageImpl;

public class Serializer {
	
	public static void serialize(EbxmlMessage aMsg, OutputStream anOs) throws EbmsEbxmlMessageException {
		try {		
			// Saving first lets the headers written next reflect the message's current content.
			if (aMsg.saveRequired())
				aMsg.saveChanges();
			// Headers must come first, because deserialize reads the header block before passing
			// the rest of the stream to the parser.
			writeMimeHeaders(aMsg.getMimeHeaders(), anOs);
			writeMessage(aMsg, anOs);
		} catch (SOAPException e) {
			throw new EbmsEbxmlMessageException(1, 0, e);
		} catch (IOException e) {
			throw new EbmsEbxmlMessageException(1, 0, e);
		} catch (Exception e) {
			throw new EbmsEbxmlMessageException(1, 0, e);
		}	
	} // serialize

	public static EbxmlMessage deserialize(InputStream anIs) throws EbmsEbxmlMessageException {
		try {
			MimeHeaders hdrs = fetchMimeHeaders(anIs);		
			EbxmlMessageFactoryImpl mf = new EbxmlMessageFactoryImpl();		
			SOAPMessage sm = mf.createMessage(hdrs, anIs);			
			return new EbxmlMessageImpl(sm, mf);			
		} catch (IOException e) {
			throw new EbmsEbxmlMessageException(1, 0, "Deserialize 에러 -> fetchMimeHeaders()", e);
		} catch (SOAPException e) {
			throw new EbmsEbxmlMessageException(1, 0, "Deserialize 에러 -> createMessage() or EbxmlMessageImpl()", e);
		} catch (ClassNotFoundException e) {
			throw new EbmsEbxmlMessageException(1, 0, "Deserialize 에러 -> deserialize()", e);
		} catch (Exception e) {
			throw new EbmsEbxmlMessageException(1, 0, e);
		}
	} // deserialize

	// 길이(int) 다음에 Hashtable 로 직렬화된 MIME 헤더를 읽는다
	private static MimeHeaders fetchMimeHeaders(InputStream aSrcStream) throws IOException, ClassNotFoundException {
		DataInputStream dis = new DataInputStream(aSrcStream);
		// readInt reads the four big-endian bytes that writeInt produced; readFully then waits for
		// all of them or throws EOFException if the stream ends early.
		int length = dis.readInt();
		byte[] buf = new byte[length];
		dis.readFully(buf, 0, length);
		ByteArrayInputStream bis = new ByteArrayInputStream(buf);
		// Only Hashtable and String may be resolved, the only types mimeToHashtable stores; any
		// other class stops reading with InvalidClassException.
		ObjectInputStream ois = new ObjectInputStream(bis) {
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!Hashtable.class.getName().equals(name) && !String.class.getName().equals(name)) {
					throw new InvalidClassException(name, "Unexpected class in MIME header data");
				}
				return super.resolveClass(desc);
			}
		};
		Hashtable hash = (Hashtable) ois.readObject();
		return hashtableToMime(hash);
	}

	private static void writeMimeHeaders(MimeHeaders aHdrGrp, OutputStream anOut) throws IOException {
	ByteOutputStream bos = new ByteOutputStream();
	ObjectOutputStream oos = new ObjectOutputStream(bos);

	oos.writeObject(mimeToHashtable(aHdrGrp));
	oos.flush();
	oos.close();
	byte[] buf = bos.getBytes();
	DataOutputStream dos = new DataOutputStream(anOut);
	// The count lets the reader take exactly this block from the shared stream; a 180-byte table
	// is written as the int 180 followed by those 180 bytes.
	dos.writeInt(buf.length);
	dos.write(buf, 0, buf.length);
	bos.close();

	}

	private static void writeMessage(EbxmlMessage aMsg, OutputStream anOut) throws SOAPException, IOException {
		aMsg.writeTo(anOut); 
	}

	// //////////////////////// 밑줄 업무 로직 메소드 ////////////////////////
	private static Hashtable mimeToHashtable(MimeHeaders aHdrList) {
		Hashtable hash = new Hashtable();
		Iterator i = aHdrList.getAllHeaders();

		while (i.hasNext()) {
			MimeHeader mh = (MimeHeader) i.next();
			// A repeated header name keeps only the value met last, and header order is lost
			// because a Hashtable keeps none.
			hash.put(mh.getName(), mh.getValue());
		}

		return hash;
	}

	private static MimeHeaders hashtableToMime(Hashtable aHash) {
		MimeHeaders hdrs = new MimeHeaders();
		Enumeration e = aHash.keys();

		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			hdrs.addHeader(key, (String) aHash.get(key));
		}

		return hdrs;
	}
	// //////////////////////// 밑줄 업무 로직 메소드 ////////////////////////

}
