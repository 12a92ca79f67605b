/*
 * Persists ebXML messages and their bookkeeping. Message bodies go to files under
 * EbmsConstants.messagePath, in incoming, outgoing, fail or outgoing/ackmessage subdirectories.
 * Metadata, acknowledgements, duplicate-check end times, statuses and tracking entries go to
 * tables, through one DAO per table. Each file write first passes its directory and message id
 * through checkMessageFile, which rejects ids that resolve outside that directory. Most DB saves
 * try an insert and, when the DAO reports EbmsConstants.duplicateErrorCode, update the existing
 * row instead. The combined DB-and-file saves store a path relative to messagePath, which
 * getMessage prefixes again to read the file back.
 */
package org.dalbetec.ebmsh.message.persistant;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xmlbeans.GDuration;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.cpa.CpaManagerFactory;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.util.MessageUtil;
import org.dalbetec.util.io.FileIoUtil;

public class PersistantStorage {
    private static Log log = LogFactory.getLog(PersistantStorage.class);

    /**
     * Throws IllegalArgumentException unless the file named by directory + messageId lies
     * somewhere below directory once both are made canonical, so ids whose ".." segments climb out
     * of the directory are refused; nothing is created on disk.
     */
    private static void checkMessageFile(String directory, String messageId) {
        try {
            File base = new File(directory).getCanonicalFile();
            // Joined as plain strings, so directory must already end with a separator. For "base"
            // and id "m1" the result is "basem1", whose parent is not base, and the check fails.
            File target = new File(directory + messageId).getCanonicalFile();
            // Starts at the parent rather than the target. An empty id (target equals base)
            // therefore fails, while an id with subdirectories such as "a/b" passes because base
            // is a further ancestor; when nothing matches, the loop stops after the filesystem
            // root.
            for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
                if (f.equals(base)) {
                    return;
                }
            }
        } catch (IOException e) {
            // Canonicalisation can touch the filesystem; an I/O failure there is reported as the
            // same invalid-id error, with the cause kept.
            throw new IllegalArgumentException("Invalid message id: " + messageId, e);
        }
        throw new IllegalArgumentException("Invalid message id: " + messageId);
    }

    /**
     * 받은 메시지 DB, 파일로 저장
     * 
     * @param msg
     * @throws EbmsPersistantException
     */
    public void saveIncomingMessageDbAndFile(EbxmlMessage msg) throws EbmsPersistantException {

        /* DB 저장 */
        IncomingMessageDAO incomingMessageDAO = new IncomingMessageDAO();
        log.info("받은 메시지 정보를 저장합니다");
        Date date = new Date();
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        String dateDirectoryName = sd.format(date);
        // Relative to messagePath, such as incoming/<yyyy-MM-dd>/. This relative form is what the
        // DB row keeps, and getMessage prepends messagePath to it again.
        String messageDirectory = FileIoUtil.fileSeparatorAddOrNone("incoming")
                + FileIoUtil.fileSeparatorAddOrNone(dateDirectoryName);
        // Checked against the full directory, since the relative path alone would be resolved
        // against the working directory.
        checkMessageFile(EbmsConstants.messagePath + messageDirectory, msg.getMessageId());
        String messageFilePath = messageDirectory + msg.getMessageId();

        try {
            // Row first, file second: if the insert or its fallback update throws, no file is
            // written.
            incomingMessageDAO.insertIncomingMessage(msg, date.getTime(), messageFilePath);

        } catch (EbmsPersistantException e) {
            // A duplicate key means this message id was saved before, so the row is refreshed with
            // the new time and path; any other error propagates.
            if (e.getErrorCode() == EbmsConstants.duplicateErrorCode) {
                incomingMessageDAO.updateIncomingMessage(msg, date.getTime(), messageFilePath);
            } else {
                throw e;
            }
        }
        /* 파일 저장 */
        FileDAO fileDAO = new FileDAO();
        // Only the write itself uses the absolute path.
        fileDAO.storeEbxmlMessageToFile(msg, EbmsConstants.messagePath + messageFilePath);
    }

    /**
     * Fail 메시지 저장 : 파일
     * 
     * @param ebxmlMessage
     */
    public void saveFailMessageToFile(EbxmlMessage ebxmlMessage) {
        log.info("실패 메시지 정보를 저장합니다");
        // Fail messages have no date level, so a later failure with the same id targets the same
        // file under fail/.
        checkMessageFile(EbmsConstants.messagePath + FileIoUtil.fileSeparatorAddOrNone("fail"),
                ebxmlMessage.getMessageId());
        String messageFilePath = FileIoUtil.fileSeparatorAddOrNone("fail")
                + ebxmlMessage.getMessageId();
        FileDAO fileDAO = new FileDAO();
        fileDAO.storeEbxmlMessageToFile(ebxmlMessage, EbmsConstants.messagePath + messageFilePath);
    }

    /**
     * 메시지 정보 저장 : DB
     * 
     * @param ebxmlMessage
     */
    public void saveMessageStore(EbxmlMessage ebxmlMessage) throws EbmsPersistantException {
        try {
            MessageStoreDAO messageStoreDAO = new MessageStoreDAO();
            log.info("받은 메시지 META 정보를 저장합니다.");
            log
                    .info("insert(MessageId,TimeStamp,CPAId,FromPartyId,toParyId,ConversationId,Service,Action,MsgFileName,State.gotGeneralMsg) to MessageStore Table");
            messageStoreDAO.insertMessageStore(ebxmlMessage);
        } catch (EbmsPersistantException e) {
            // A repeat save of the same message updates its MessageStore row instead of failing.
            if (e.getErrorCode() == EbmsConstants.duplicateErrorCode) {
                MessageStoreDAO messageStoreDAO = new MessageStoreDAO();
                messageStoreDAO.updateMessageStore(ebxmlMessage);
            } else {
                throw e;
            }
        }
    }

    /**
     * 받은 메시지 저장 : 파일
     * 
     * @param msg
     * @throws EbmsPersistantException
     */
    public void saveIncomingMessageToFile(EbxmlMessage msg) throws EbmsPersistantException {
        log.info("메시지를 파일에 저장합니다.");
        Date date = new Date();
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        String dateDirectoryName = sd.format(date);
        // Unlike saveIncomingMessageDbAndFile, this path is absolute from the start and no DB row
        // is written here.
        String messageDirectory = EbmsConstants.messagePath
                + FileIoUtil.fileSeparatorAddOrNone("incoming")
                + FileIoUtil.fileSeparatorAddOrNone(dateDirectoryName);
        checkMessageFile(messageDirectory, msg.getMessageId());
        String messageFilePath = messageDirectory + msg.getMessageId();
        FileDAO fileDAO = new FileDAO();
        fileDAO.storeEbxmlMessageToFile(msg, messageFilePath);
    }

    /**
     * 보내는 메시지 저장 : 파일
     * 
     * @param ebxmlMessage
     */
    public void saveOutgoingMessageToFile(EbxmlMessage ebxmlMessage) throws EbmsPersistantException {
        log.info("메시지를 파일에 저장합니다.");
        Date date = new Date();
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        String dateDirectoryName = sd.format(date);
        // Same day-based layout as incoming, under outgoing/. The day comes from this call's
        // clock, so saves of one id on different days land in different files.
        String messageDirectory = EbmsConstants.messagePath
                + FileIoUtil.fileSeparatorAddOrNone("outgoing")
                + FileIoUtil.fileSeparatorAddOrNone(dateDirectoryName);
        checkMessageFile(messageDirectory, ebxmlMessage.getMessageId());
        String messageFilePath = messageDirectory + ebxmlMessage.getMessageId();
        FileDAO fileDAO = new FileDAO();
        fileDAO.storeEbxmlMessageToFile(ebxmlMessage, messageFilePath);
    }

    /**
     * Acknowlegment 정보 저장(DB)
     * 
     * @param ackMessage
     */
    public void saveAckMessageInfo(EbxmlMessage ackMessage) throws EbmsPersistantException{
        try {
            AckMessageDAO ackMessageDAO = new AckMessageDAO();
            ackMessageDAO.insertAckMessage(ackMessage);
        } catch(EbmsPersistantException e) {
            // Duplicate ack rows are updated in place; other errors propagate.
            if (e.getErrorCode() == EbmsConstants.duplicateErrorCode) {
                AckMessageDAO ackMessageDAO = new AckMessageDAO();
                ackMessageDAO.updateAckMessage(ackMessage);
            } else {
                throw e;
            }
        }
    }

    /**
     * ack message 저장 : 파일
     * 
     * @param msg
     */
    public void saveAckMessageToFile(EbxmlMessage msg) throws EbmsPersistantException {
        log.info("store message to filesystem.");
        // Ack files share one directory with no date level, so each ack id maps to one fixed file.
        String messageDirectory = EbmsConstants.messagePath
                + FileIoUtil.fileSeparatorAddOrNone("outgoing")
                + FileIoUtil.fileSeparatorAddOrNone("ackmessage");
        checkMessageFile(messageDirectory, msg.getMessageId());
        String messageFilePath = messageDirectory + msg.getMessageId();
        FileDAO fileDAO = new FileDAO();
        fileDAO.storeEbxmlMessageToFile(msg, messageFilePath);
    }

    /**
     * 상세 정보 기록
     * 
     * @param messageId
     * @param state
     * @param information
     */
    public void insertTrackerDetail(String messageId, String state, String information) throws EbmsPersistantException {
        TrackerDAO trackerDAO = new TrackerDAO();
        // The tracking time is taken at call time, not from the message; TrackerDAO shortens long
        // information text.
        trackerDAO.insertTracker(messageId, new Date().getTime(), state, information);
    }

    /**
     * 중복 유무 판별
     * 
     * @param ebxmlMessage
     * @return
     */
    public boolean isDuplicated(EbxmlMessage ebxmlMessage) throws EbmsPersistantException {
        boolean result = false;
        DuplicateMessageDAO duplicateMessageDAO = new DuplicateMessageDAO();
        // The current time is passed so the DAO can decide; this method only relays its boolean.
        if (duplicateMessageDAO.duplicatePrevention(ebxmlMessage, new Date().getTime())) {
            result = true;
        }
        return result;
    }

    /**
     * 메시지 가져오기
     * 
     * @param messageId
     * @return
     */
    public EbxmlMessage getMessage(String messageId) throws EbmsPersistantException {

        IncomingMessageDAO incomingMessageDAO = new IncomingMessageDAO();
        FileDAO fileDAO = new FileDAO();

        IncomingMessage incomingMessage = incomingMessageDAO.getInComingMessage(messageId);
        // The stored path is relative, as saved by saveIncomingMessageDbAndFile, so messagePath is
        // prepended before reading.
        String filePath = EbmsConstants.messagePath + incomingMessage.getMSGFilePath();
        return fileDAO.getEbxmlMessageFromFile(filePath);
    }

    /**
     * ack message 가져오기
     * 
     * @param messageId
     * @return
     */
    public EbxmlMessage getAckMessage(String messageId) throws EbmsPersistantException{
        AckMessageDAO ackMessageDAO = new AckMessageDAO();
        FileDAO fileDAO = new FileDAO();

        // Looked up by RefToMessageId, so messageId is the id of the message being acknowledged,
        // not of the ack itself.
        AckMessage ackMessage = ackMessageDAO.getAckMessageByRefToMessageId(messageId);
        String filePath = EbmsConstants.messagePath + ackMessage.getACKFileName();
        return fileDAO.getEbxmlMessageFromFile(filePath);
    }

    /**
     * 받은 메시지 중복 정보 저장
     * 
     * @param ebxmlMessage
     * @throws EbmsPersistantException
     */
    public void saveDuplicateMessage(EbxmlMessage ebxmlMessage) throws EbmsPersistantException {
        // 메시지를 지워야 하는 시점을 계산한다.
        GDuration persistDuration = new CpaManagerFactory().createInstance().getCpa(ebxmlMessage.getCPAId())
                .getPartyInfo(ebxmlMessage.getTo()).getPersistDurationbyReceiver(ebxmlMessage.getAction());

        // The persist duration comes from the CPA named by the message's CPAId, for the receiving
        // party (getTo) and the message's action. Converted by MessageUtil.gdurationToLong and
        // added to the current epoch milliseconds, it gives checkEndTime, the end time stored with
        // the duplicate record.
        long persistDurationLong = MessageUtil.gdurationToLong(persistDuration);
        long checkEndTime = new Date().getTime() + persistDurationLong;

        try {
            DuplicateMessageDAO duplicateMessageDAO = new DuplicateMessageDAO();
            duplicateMessageDAO.insertDuplicateMessage(ebxmlMessage, checkEndTime);
        } catch (EbmsPersistantException e) {
            // Saving the same message again replaces its stored end time with the newly computed
            // one.
            if (e.getErrorCode() == EbmsConstants.duplicateErrorCode) {
                DuplicateMessageDAO duplicateMessageDAO = new DuplicateMessageDAO();
                duplicateMessageDAO.updateDuplicateMessage(ebxmlMessage, checkEndTime);
            } else {
                throw e;
            }
        }
    }

    /**
     * save message status info.
     * 
     * @param ebxmlMessage
     * @param messageStatus
     * @param messageStatusDesc
     */
    public void saveMessageStatus(EbxmlMessage ebxmlMessage, int messageStatus, String messageStatusDesc)
            throws EbmsPersistantException {
        try {
            MessageStatusDAO msgStatusDAO = new MessageStatusDAO();
            msgStatusDAO.insertMessageStatus(ebxmlMessage, messageStatus, messageStatusDesc);
        } catch (EbmsPersistantException e) {
            // When the DAO reports a duplicate, the existing status and description are
            // overwritten.
            if(e.getErrorCode() == EbmsConstants.duplicateErrorCode) {
                MessageStatusDAO msgStatusDAO = new MessageStatusDAO();
                msgStatusDAO.updateMessageStatus(ebxmlMessage, messageStatus, messageStatusDesc);
            } else {
                throw e;
            }
        }
    }

    /**
     * save message status info.
     * 
     * @param messageId
     * @param messageStatus
     * @param messageStatusDesc
     */
    public void saveMessageStatus(String messageId, int messageStatus, String messageStatusDesc) throws EbmsPersistantException{
        try {
            MessageStatusDAO msgStatusDAO = new MessageStatusDAO();
            // Same insert-or-update as the overload above, for callers that hold only the id.
            msgStatusDAO.insertMessageStatus(messageId, messageStatus, messageStatusDesc);
        } catch (EbmsPersistantException e) {
            if(e.getErrorCode() == EbmsConstants.duplicateErrorCode) {
                MessageStatusDAO msgStatusDAO = new MessageStatusDAO();
                msgStatusDAO.updateMessageStatus(messageId, messageStatus, messageStatusDesc);                
            } else {
                throw e;
            }
        }
    }

    /**
     * update message status info.
     * 
     * @param messageId
     * @param messageStatus
     * @param messageStatusDesc
     */
    public void updateMessageStatus(String messageId, int messageStatus, String messageStatusDesc)
            throws EbmsPersistantException {
        try {
            MessageStatusDAO msgStatusDAO = new MessageStatusDAO();
            // Unlike saveMessageStatus, no insert is attempted, and any DAO error is rethrown
            // unchanged.
            msgStatusDAO.updateMessageStatus(messageId, messageStatus, messageStatusDesc);
        } catch (EbmsPersistantException e) {
            throw e;
        }
    }

    /**
     * Outgoing 메시지 저장, OutgoingMessage 테이블과 파일
     * 
     * @param ebxmlMessage
     * @param status
     * @throws EbmsPersistantException
     */
    public void saveOutgoingMessageDbAndFile(EbxmlMessage ebxmlMessage, int status) throws EbmsPersistantException {
        try {
            log.info("보내는 메시지 정보를 저장합니다.");
            Date date = new Date();
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            String dateDirectoryName = sd.format(date);
            String messageDirectory = FileIoUtil.fileSeparatorAddOrNone("outgoing")
                    + FileIoUtil.fileSeparatorAddOrNone(dateDirectoryName);
            // Checked before anything is written, so a rejected id leaves neither file nor row.
            checkMessageFile(EbmsConstants.messagePath + messageDirectory, ebxmlMessage.getMessageId());
            String messageFilePath = messageDirectory + ebxmlMessage.getMessageId();
            log.info("파일에 메시지를 기록 합니다.");
            FileDAO fileDAO = new FileDAO();
            // File first, then row: if the insert throws, the file already exists. A duplicate-key
            // error here is rethrown rather than turned into an update.
            fileDAO.storeEbxmlMessageToFile(ebxmlMessage, EbmsConstants.messagePath + messageFilePath);
            log.info("DB에 OutgoingMessage 정보를 기록 합니다.");
            OutgoingMessageDAO outgoingMessageDAO = new OutgoingMessageDAO();
            // A second clock read, so the stored time can differ slightly from the moment used for
            // the day directory.
            outgoingMessageDAO.insertOutgoingMessage(ebxmlMessage, new Date().getTime(), status, messageFilePath);
        } catch (EbmsPersistantException e) {
            throw e;
        }
    }
}
