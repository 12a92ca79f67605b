/*
 * Lists and retries two kinds of failed messages. Business-logic failures come from the monitor
 * store, where each failed status record is joined with its incoming-message record to find the
 * stored file. Engine failures are the files in the fail folder under the configured message path,
 * listed by name and modification time. The two reprocess methods read a stored message file,
 * deserialize it and hand it on, either to the non-blocking application processor or to a sender
 * aimed at a given URL. They report outcomes as result objects with a success flag and Korean
 * status text instead of throwing. The class keeps no fields, so each call builds its own helpers.
 */
package org.dalbetec.ebmsh.moniter.failHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dalbetec.ebmsh.application.NonBlockingApplicationProcesser;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.transport.EbxmlMessageSender;
import org.dalbetec.ebmsh.message.util.Serializer;
import org.dalbetec.ebmsh.moniter.persistant.BsiMessageStatus;
import org.dalbetec.ebmsh.moniter.persistant.EbmsMoniterManager;
import org.dalbetec.ebmsh.moniter.persistant.InComingMessage;
import org.dalbetec.ebmsh.moniter.persistant.MoniterPersistantException;
import org.dalbetec.util.io.FileIoUtil;
import org.dalbetec.util.log.LogUtil;

/**
 * Ebms 메시지의 실패에 의한 재처리를 담당하는 manager 이다. 
 * 
 * Business Logic 실패에 대해서는 EbmsMoniterManager Class를 사용한다.
 * message handling 실패에 대해서는 시스템경로에 정의되 있는 Fail 디렉토리 로부터 실패한 정보를 얻을 수 있다.
 *  
 */
public class FailMessageManager {
	
	/**
	 * 업무 로직 실패 메시지를 받아온다.
	 * 
	 * @return
	 * @throws MoniterPersistantException
	 */
	public List<BiFailMessageInfo> getBusinessLogicFailMessage() throws MoniterPersistantException {
		// The search returns a raw List, so each element is cast to BsiMessageStatus below.
		EbmsMoniterManager moniterManager = new EbmsMoniterManager();
		List<BiFailMessageInfo> biFailMessageInfoList = new ArrayList<BiFailMessageInfo>();
		List failBsiMessages = moniterManager.searchFailBsiMessages();
		for(int i = 0; i < failBsiMessages.size(); i++) {
			BsiMessageStatus bsiMessageStatus = (BsiMessageStatus)failBsiMessages.get(i);
			
			// The incoming record is fetched by the same message id to get the file path, which is
			// stored as returned and later prefixed with the message path by
			// reProcessBiFailMessage.
			InComingMessage incomingMessage = moniterManager.getInComingMessage(bsiMessageStatus.getMessageId());
			
			BiFailMessageInfo biFailMessageInfo = new BiFailMessageInfo();
			biFailMessageInfo.setMessagePath(incomingMessage.getMSGFilePath()); 
			biFailMessageInfo.setMessageId(bsiMessageStatus.getMessageId());
			biFailMessageInfo.setStatus(bsiMessageStatus.getStatus());
			
			biFailMessageInfoList.add(biFailMessageInfo);
		}
		
		return biFailMessageInfoList; 
	}
	
	/**
	 * Ebxml Engine 실패 메시지를 불러온다.
	 * 
	 * @return
	 */
	public List<EngineFailMessageInfo> getEbxmlEngineFaultMessage() {
		List<EngineFailMessageInfo> faultMessageInfoList = new ArrayList<EngineFailMessageInfo>();
		// The same expression builds the folder in reProcessFailMessage, so listing and
		// reprocessing look at the same place.
		String faultHandlingMessageDirectory = EbmsConstants.messagePath + FileIoUtil.fileSeparatorAddOrNone("fail");
		//  mess 경로의 fail 디렉토리를 얻는다. 
		// 경로 안의 화일 이름을 얻는다.
		File failDirectory = new File(faultHandlingMessageDirectory);
		// No filter is applied, so subdirectories are listed too, and the order of entries is not
		// guaranteed.
		File[] failMessages = failDirectory.listFiles();
		if (failMessages == null) {
			// fail 디렉토리가 없거나 읽을 수 없는 경우
			return faultMessageInfoList;
		}
		for(int i = 0; i < failMessages.length; i++) {
			// faile 명과 생성한 시간을 갖고온다.
			File failMessage = failMessages[i];
			String fileName = failMessage.getName();
			// The modification time stands in for the make time; File.lastModified gives 0 when it
			// cannot be read, which shows as the epoch date.
			Date fileMakeTime = new Date(failMessage.lastModified());
			EngineFailMessageInfo faultMessageInfo = new EngineFailMessageInfo();
			faultMessageInfo.setFileName(fileName);
			faultMessageInfo.setFileMakeTime(fileMakeTime);
			faultMessageInfoList.add(faultMessageInfo);
		}
		return faultMessageInfoList;
	}

	/**
	 * BSI layer에서 실패처리 DB에 등록한 업무 실패 메시지를 파일에서 읽어
	 * NonBlockingApplicationProcesser로 재처리 한다.
	 * 
	 * @param messageId
	 * @param messagePath
	 * @return
	 */
	public BiFailMessageProcessResult reProcessBiFailMessage(String messageId, String messagePath) {
		// The caller's path is appended with no separator added, so it must be relative to the
		// message path, as the paths from getBusinessLogicFailMessage are.
		String failMessagePath = EbmsConstants.messagePath + messagePath;
		BiFailMessageProcessResult biFailMessageProcessResult = new BiFailMessageProcessResult();
		biFailMessageProcessResult.setMessageId(messageId);
		try {
			if(!FileIoUtil.hasFile(failMessagePath)) {
				biFailMessageProcessResult.setSuccess(false);
				biFailMessageProcessResult.setMessage("파일을 찾을 수 없습니다.");
				return biFailMessageProcessResult;
			}
			
			InputStream is = null;
			EbxmlMessage ebxmlMessage = null;
			try {
				is = new FileInputStream(failMessagePath);
				ebxmlMessage = Serializer.deserialize(is);
			} catch (Throwable e) {
				biFailMessageProcessResult.setSuccess(false);
				biFailMessageProcessResult.setMessage("메시지를 객체화 할 수 없습니다.");
				biFailMessageProcessResult.setDetailMessage(LogUtil.stackTraceToString(e));
				return biFailMessageProcessResult;
			} finally {
				// A close failure thrown here replaces the pending return and falls to the outer
				// catch, giving the unknown-error result.
				if (is != null)
					is.close();
			}
			try {
				NonBlockingApplicationProcesser nonBlockingProcesser = new NonBlockingApplicationProcesser();
				// The message file is left in place whatever happens; success only means process
				// returned without throwing.
				nonBlockingProcesser.process(ebxmlMessage);
			} catch (Throwable e) {
				biFailMessageProcessResult.setSuccess(false);
				biFailMessageProcessResult.setMessage("메시지를 전송하지 못했습니다.");
				biFailMessageProcessResult.setDetailMessage(LogUtil.stackTraceToString(e));
				return biFailMessageProcessResult;
			}
			biFailMessageProcessResult.setSuccess(true);
			biFailMessageProcessResult.setMessage("재처리 요청 성공");
			return biFailMessageProcessResult;

		} catch (Throwable t) {
			biFailMessageProcessResult.setSuccess(false);
			biFailMessageProcessResult.setMessage("알수 없는 에러가 발생했습니다.");
			biFailMessageProcessResult.setDetailMessage(LogUtil.stackTraceToString(t));
			return biFailMessageProcessResult;
		}
	}

	/**
	 * Ebxml Engine 실패 메시지를 재처리 한다.
	 * 재처리가 실패하면 삭제했던 메시지 파일을 fail 디렉토리에 다시 기록한다.
	 * 
	 * @param failMessageFileName
	 * @param url
	 * @return
	 */
	public EngineFailMessageProcessResult reProcessFailMessage(String failMessageFileName, String url) {
		String failMessageDirectory = EbmsConstants.messagePath
								+ FileIoUtil.fileSeparatorAddOrNone("fail");
		// Plain concatenation, so the directory string must already end with a separator for this
		// to name a file inside it.
		String failMessagePath = failMessageDirectory + failMessageFileName;

		EngineFailMessageProcessResult failMessageProcessResult = new EngineFailMessageProcessResult();
		failMessageProcessResult.setFileName(failMessageFileName);
		// The name must resolve to a direct child of the fail folder after canonicalisation; a
		// name with a subfolder, or with ".." pointing elsewhere, is reported as not found.
		if (!isFileInDirectory(failMessageDirectory, failMessageFileName)) {
			failMessageProcessResult.setSuccess(false);
			failMessageProcessResult.setMessage("파일을 찾을 수 없습니다.");
			return failMessageProcessResult;
		}
		// Declared outside the try so the finally block can write the same bytes back.
		byte[] ebxmlMessageByte = null;
		try {
			if(!FileIoUtil.hasFile(failMessagePath)) {
				failMessageProcessResult.setSuccess(false);
				failMessageProcessResult.setMessage("파일을 찾을 수 없습니다.");
				return failMessageProcessResult;
			}
			InputStream is = null;
			EbxmlMessage ebxmlMessage = null;
			try {
				// The whole file is read into memory so it can be both deserialized and, on
				// failure, saved again.
				ebxmlMessageByte = FileIoUtil.readDataFromFile(failMessagePath);
			} catch (Throwable e) {
				failMessageProcessResult.setSuccess(false);
				failMessageProcessResult.setMessage("파일을 읽을 수 없습니다.");
				failMessageProcessResult.setDetailMessage(LogUtil.stackTraceToString(e));
				return failMessageProcessResult;
			}
			try {
				// Deserialize
				is = new ByteArrayInputStream(ebxmlMessageByte);
				ebxmlMessage = Serializer.deserialize(is);
			} catch (Throwable e) {
				failMessageProcessResult.setSuccess(false);
				failMessageProcessResult.setMessage("메시지를 객체화 할 수 없습니다.");
				failMessageProcessResult.setDetailMessage(LogUtil.stackTraceToString(e));
				return failMessageProcessResult;
			} finally {
				if (is != null)
					is.close();
			}
			// The file is deleted before sending; from here on, any failure depends on the finally
			// block to restore it.
			FileIoUtil.delete(failMessagePath);
			EbxmlMessage response = null;
			try {
				EbxmlMessageSender sender = new EbxmlMessageSender();
				response = sender.sendMessageForFaultHandler(ebxmlMessage, url);
			} catch (Throwable e) {
				failMessageProcessResult.setSuccess(false);
				failMessageProcessResult.setMessage("메시지를 전송하지 못했습니다.");
				failMessageProcessResult.setDetailMessage(LogUtil.stackTraceToString(e));
				return failMessageProcessResult;
			}
			// A send that returns no response counts as a failure, which also triggers the rewrite
			// below.
			if (response == null) {
				failMessageProcessResult.setSuccess(false);
				failMessageProcessResult.setMessage("응답 메시지가 없습니다.");
				return failMessageProcessResult;
			}
			
			failMessageProcessResult.setSuccess(true);
			failMessageProcessResult.setMessage("재처리 요청 성공");
			return failMessageProcessResult;

		} catch (Throwable t) {
			failMessageProcessResult.setSuccess(false);
			failMessageProcessResult.setMessage("알수 없는 에러가 발생했습니다.");
			failMessageProcessResult.setDetailMessage(LogUtil.stackTraceToString(t));
			return failMessageProcessResult;
		}
		finally {
			// This runs after every return above; the bytes are written back only when the result
			// failed and the file is gone, so failures before the delete leave the original
			// untouched.
			if(!failMessageProcessResult.isSuccess() ) {
				if (!FileIoUtil.hasFile(failMessageDirectory+failMessageFileName)) {
					try {
						FileIoUtil.saveDataToFile(failMessageDirectory,
								failMessageFileName, ebxmlMessageByte);
					} catch (Throwable t) {
						failMessageProcessResult.setSuccess(false);
						failMessageProcessResult.setMessage("Ebxml message를 파일에 기록할 수 없습니다.");
						failMessageProcessResult.setDetailMessage(LogUtil.stackTraceToString(t));
						// Returning from finally replaces the earlier outcome with the write
						// error.
						return failMessageProcessResult;
					}
					
				}
			}
		}
	}

	/**
	 * Both paths are canonicalised and the target's parent is compared with the base. For example,
	 * with "/msg/fail", "a.xml" gives parent "/msg/fail" and true, while "sub/a.xml" gives
	 * "/msg/fail/sub" and false. A null name or an IOException also gives false.
	 */
	private static boolean isFileInDirectory(String directory, String fileName) {
		if (fileName == null) {
			return false;
		}
		try {
			File base = new File(directory).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			File parent = target.getParentFile();
			return parent != null && parent.equals(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	
}
