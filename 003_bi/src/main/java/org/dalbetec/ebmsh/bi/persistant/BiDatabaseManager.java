package org.dalbetec.ebmsh.bi.persistant;

import java.util.Date;

import org.dalbetec.ebmsh.bi.environment.EbbiConstants;

/**
 * BiDatabaseManager 클래스는 데이터 처리를 위한 클래스로
 * DB와의 연계를 담당한다.
 *
 */
public class BiDatabaseManager {
  
  public BiDatabaseManager() {
  }
  
  /**
   * Inserts first. A duplicate-key failure, recognised by EbbiConstants.duplicateErrorCode, turns
   * into an update of the existing row. Any other error, or a failure of the update itself,
   * propagates.
   */
  public void saveMessageStatus(String messageId, int status, 
      String statusDesc) throws BiPersistantException {
    BiMessageStatusDAO bsiMessageStatusDAO = new BiMessageStatusDAO();
    try {
      bsiMessageStatusDAO.insertMessageStatus(messageId, status, statusDesc);
    } catch (BiPersistantException e) {
      // The insert and the update each get their own connection from DbTemplate.
      if (e.getErrorCode() != EbbiConstants.duplicateErrorCode) {
        throw e;
      } else {
        // duplicate key 에러가 발생하였으므로,
        // MessageStatus 를 업데이트한다.
        bsiMessageStatusDAO.updateMessageStatus(messageId, status, statusDesc);
      }
    }
  }

  /**
   * Returns null when no row matches the action.
   */
  public DocumentIdInfo getDocumentIdInfoByAction(String action) throws BiPersistantException {
    DocumentIdInfoDAO documentIdInfoDAO = new DocumentIdInfoDAO();
    return documentIdInfoDAO.getDocumentIdInfoByAction(action);
  }

  /**
   * MessageId, DocumentId를 DB에 저장한다.
   * 이미 저장된 MessageId인 경우 (duplicate key 에러가 발생하는 경우)
   * MessageId, DocumentId를 업데이트한다.
   * 
   * @param messageId
   * @param documentId
   * @throws BiPersistantException
   */
  public void saveMessageIdAndDocumentId(String messageId, String documentId) 
      throws BiPersistantException {
    
    MessageIdAndDocumentIdDAO messageIdAndDocumentIdDAO = 
      new MessageIdAndDocumentIdDAO();

    try {
      messageIdAndDocumentIdDAO.insertMessageIdAndDocumentId(messageId, documentId);
      
      // 예외가 발생하지 않고 잘 끝났으면 MessageId, DocumentId가 정상적으로
      // DB에 저장된 것이다.
    } catch (BiPersistantException e) {
      // Same insert-then-update rule as saveMessageStatus. Only the DocumentId column is
      // rewritten.
      if (e.getErrorCode() != EbbiConstants.duplicateErrorCode) {
        throw e;
      } else {
        // duplicate key 에러가 발생하였으므로,
        // MessageId, DocumentId 를 업데이트한다.
        messageIdAndDocumentIdDAO.updateMessageIdAndDocumentId(
            messageId, documentId);
      }
    }
  }
  
  /**
   * 메시지의 상태변화를 현재 시각과 함께 Tracker Table에 저장하기 위한 메소드이다.
   * @param messageId
   * @param state
   * @param information
   */
  public void insertTrackerDetail(
      String messageId, String state, String information) throws BiPersistantException {
    TrackerDAO trackerDAO = new TrackerDAO();
    // The time is taken here, when the row is written, in epoch milliseconds.
    trackerDAO.insertTracker(messageId, (new Date()).getTime(), state, information);
  }
}
