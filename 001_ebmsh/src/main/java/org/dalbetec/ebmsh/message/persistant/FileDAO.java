/*
 * Moves ebXML messages between files and memory through Serializer. One method deserializes a
 * message from a path. The other serializes a message to a path after making sure the date-named
 * message directories for today exist. Both methods and the constructor are package-private, so
 * only classes in this package can use them. I/O and serialization failures are wrapped in
 * EbmsPersistantException with a description.
 */
package org.dalbetec.ebmsh.message.persistant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.message.packaging.EbmsEbxmlMessageException;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.util.Serializer;
import org.dalbetec.util.io.FileIoUtil;

public class FileDAO {
	private static final Log log = LogFactory.getLog(FileDAO.class);

	FileDAO(){

	}
	
	/**
	 * Returns the deserialized message; when deserialization throws, the finally block still
	 * closes the stream and ignores any close error.
	 */
	EbxmlMessage getEbxmlMessageFromFile(String filePath) throws EbmsPersistantException {
		EbxmlMessage msg = null;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(new File(filePath));
			msg = Serializer.deserialize(fin);
			fin.close();
		} catch (FileNotFoundException e) {
			throw new EbmsPersistantException(1, 0, "파일을 찾을수 없습니다", e);
		} catch (IOException e) {
			throw new EbmsPersistantException(1, 0, "파일에서 메시지를 생성할 수 없습니다", e);
		} catch (EbmsEbxmlMessageException e) {
			throw new EbmsPersistantException(1, 0, "파일에서 메시지를 생성할 수 없습니다", e);
		} finally {
			if (fin != null)
				try {
					fin.close();
				} catch (Exception e){
					
				}
		}
		return msg;
	}
	
	void storeEbxmlMessageToFile(EbxmlMessage msg, String filePath) throws EbmsPersistantException {
		log.info("파일에 메시지를 기록 합니다");

		try {
			// The directory name uses the pattern yyyy-MM-dd on the current clock; the file itself
			// goes to filePath as given, which is not checked against those directories.
			Date date = new Date();
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			String dateDirectoryName = sd.format(date);

			this.checkMessageDirectory(dateDirectoryName);
			
			File file = new File(filePath);
			
			// An existing file is only logged; the FileOutputStream below truncates and overwrites
			// it.
			if(file.exists()){
				log.info("같은 이름의 메시지가 이미 존재합니다. 덮어 씁니다."); 
			}
			
			// try-with-resources closes the stream even when serialize throws; flush runs only
			// after a successful serialize.
			try (FileOutputStream fo = new FileOutputStream(file)) {
				log.info("저장 경로: " + file.getAbsolutePath());
				Serializer.serialize(msg, fo);
				fo.flush();
			}
		} catch (IOException e) {
			throw new EbmsPersistantException(1, 0,
					"EbxmlMessage를 파일에 저장하는데 실패 하였습니다. -> storeEbxmlMessage()", e);
		} catch (EbmsEbxmlMessageException e){
			throw new EbmsPersistantException(1, 0,
					"EbxmlMessage를 Serialize하는데 실패 하였습니다.  -> storeEbxmlMessage()", e);
		}
	}
	
	/**
	 * Creates all four directories on every call, whichever direction the message travels.
	 */
	private void checkMessageDirectory(String dateDirectoryName) {
		FileIoUtil.directoryCreateOrNone(EbmsConstants.messagePath + 
				FileIoUtil.fileSeparatorAddOrNone("incoming") + dateDirectoryName);
		FileIoUtil.directoryCreateOrNone(EbmsConstants.messagePath + 
				FileIoUtil.fileSeparatorAddOrNone("outgoing") + dateDirectoryName);
		FileIoUtil.directoryCreateOrNone(EbmsConstants.messagePath + 
				FileIoUtil.fileSeparatorAddOrNone("outgoing") + "ackmessage");
		// Messages that could not be sent, listed by the monitor for resending.
		FileIoUtil.directoryCreateOrNone(EbmsConstants.messagePath + "fail");
	}
}
