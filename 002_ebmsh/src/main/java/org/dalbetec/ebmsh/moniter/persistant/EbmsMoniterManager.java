/*
 * Answers monitoring queries over stored message data. Incoming messages are combined with their
 * document id, ebXML status and BSI status into SearchResult objects, and outgoing messages are
 * copied into SendSearchResult objects. The remaining methods forward to a single DAO for counts,
 * admin checks, document id entries, trackers, the message store and failed BSI records. Each
 * method builds its own DAO objects on every call and the class has no fields, so calls share no
 * state and need no particular order. Every method lets MoniterPersistantException through
 * unchanged and wraps any other exception in a new one.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * No method reads or writes instance state of its own, so one instance behaves the same as many.
 */
public class EbmsMoniterManager {
    /**
     * Builds one SearchResult per message id linked to documentId, passing pageCount unchanged to
     * MessageIdAndDocumentIdDAO. Each id then needs three more lookups: the incoming message, the
     * ebXML status and the BSI status. A page of n ids therefore costs at most 1 + 3n DAO calls.
     */
    public List searchReceiveMessagesByDocumentId(String documentId, int pageCount) throws MoniterPersistantException {
        try {
            List resultList = new ArrayList();
            MessageIdAndDocumentIdDAO messageIdAndDocumentIdDAO = new MessageIdAndDocumentIdDAO();
            IncomingMessageDAO incomingMessageDAO = new IncomingMessageDAO();
            MessageStatusDAO messageStatusDAO = new MessageStatusDAO();
            BsiMessageStatusDAO bsiMessageStatusDAO = new BsiMessageStatusDAO();
            List messageIdList = messageIdAndDocumentIdDAO.getMessageIdsByDocumentId(documentId, pageCount);
            int messageIdSize = messageIdList.size();
            for (int i = 0; i < messageIdSize; i++) {
                String messageId = (String) messageIdList.get(i);
                InComingMessage inComingMessage = incomingMessageDAO.getInComingMessage(messageId);
                // An id that has a document link but no incoming message row is skipped, so the
                // result can be shorter than the id list; for example, five linked ids with one
                // missing incoming row give four results.
                if (inComingMessage != null) {
                    MessageStatus messageStatus = messageStatusDAO.getMessageStatus(messageId);
                    BsiMessageStatus bsiMessageStatus = bsiMessageStatusDAO.getBsiMessageStatus(messageId);
                    Timestamp receiveTime = inComingMessage.getReceiveTime();
                    // Both statuses start as the Unknown constants and are replaced only when a
                    // status row exists, so a message whose status was never recorded still
                    // appears, carrying Unknown in that field.
                    int ebxmlMessageStatusValue = MessageStatusConstraints.Unknown;
                    int bsiMessageStatusValue = BsiMessageStatusConstraints.Unknown;
                    if (messageStatus != null) {
                        ebxmlMessageStatusValue = messageStatus.getStatus();
                    }
                    if (bsiMessageStatus != null) {
                        bsiMessageStatusValue = bsiMessageStatus.getStatus();
                    }
                    // The document id stored is the argument itself, not a fresh lookup, because
                    // every id in this loop was found through that document id.
                    SearchResult searchResult = new SearchResult();
                    searchResult.setDocumentId(documentId);
                    searchResult.setMessageId(messageId);
                    searchResult.setReceiveTime(receiveTime);
                    searchResult.setEbxmlMessageStatus(ebxmlMessageStatusValue);
                    searchResult.setBsiMessageStatus(bsiMessageStatusValue);
                    resultList.add(searchResult);
                }
            }
            // An empty id list produces an empty list, never null.
            return resultList;
        } catch (MoniterPersistantException e) {
            // Rethrown as is, so an exception already raised by a DAO keeps its own codes; this
            // catch sits ahead of the general one so that the exception is not wrapped a second
            // time.
            throw (e);
        } catch (Exception e) {
            // Any other failure is wrapped with both codes set to 0 and the original exception
            // passed along, for example a SQL error or a ClassCastException from the list cast.
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Looks up a single received message, and returns null rather than an empty result when no
     * incoming message row exists for messageId, so callers must check for null.
     */
    public SearchResult searchReceiveMessageByMessageId(String messageId) throws MoniterPersistantException {
        try {
            MessageIdAndDocumentIdDAO messageIdAndDocumentIdDAO = new MessageIdAndDocumentIdDAO();
            IncomingMessageDAO incomingMessageDAO = new IncomingMessageDAO();
            MessageStatusDAO messageStatusDAO = new MessageStatusDAO();
            BsiMessageStatusDAO bsiMessageStatusDAO = new BsiMessageStatusDAO();
            // Checked first so that the document id and status lookups are skipped entirely for
            // unknown ids.
            InComingMessage inComingMessage = incomingMessageDAO.getInComingMessage(messageId);
            if (inComingMessage == null)
                return null;
            // Unlike the document search, the document id is fetched from the link table here;
            // whatever the DAO returns for a message without a link is stored unchanged.
            String documentId = messageIdAndDocumentIdDAO.getDocumentIdByMessageId(messageId);
            MessageStatus messageStatus = messageStatusDAO.getMessageStatus(messageId);
            BsiMessageStatus bsiMessageStatus = bsiMessageStatusDAO.getBsiMessageStatus(messageId);
            // The same Unknown defaults apply as in the document search, so a missing status row
            // does not make the method fail.
            int ebxmlMessageStatusValue = MessageStatusConstraints.Unknown;
            int bsiMessageStatusValue = BsiMessageStatusConstraints.Unknown;
            if (messageStatus != null) {
                ebxmlMessageStatusValue = messageStatus.getStatus();
            }
            if (bsiMessageStatus != null) {
                bsiMessageStatusValue = bsiMessageStatus.getStatus();
            }
            Timestamp receiveTime = inComingMessage.getReceiveTime();
            SearchResult searchResult = new SearchResult();
            searchResult.setDocumentId(documentId);
            searchResult.setMessageId(messageId);
            searchResult.setReceiveTime(receiveTime);
            searchResult.setEbxmlMessageStatus(ebxmlMessageStatusValue);
            searchResult.setBsiMessageStatus(bsiMessageStatusValue);
            return searchResult;
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Lists received messages in a time window. startTime, endTime and pageCount go unchanged to
     * IncomingMessageDAO, which decides how they are compared with receive times. Each message
     * found costs three more lookups: document id, ebXML status and BSI status.
     */
    public List searchReceiveMessagesByPeriod(long startTime, long endTime, int pageCount) throws MoniterPersistantException {
        try {
            List searchResultList = new ArrayList();
            MessageIdAndDocumentIdDAO messageIdAndDocumentIdDAO = new MessageIdAndDocumentIdDAO();
            IncomingMessageDAO incomingMessageDAO = new IncomingMessageDAO();
            MessageStatusDAO messageStatusDAO = new MessageStatusDAO();
            BsiMessageStatusDAO bsiMessageStatusDAO = new BsiMessageStatusDAO();
            List inComingMessageInfoList = incomingMessageDAO.getInComingMessagesByPeriod(startTime, endTime, pageCount);
            int inComingMessageInfoSize = inComingMessageInfoList.size();
            for (int i = 0; i < inComingMessageInfoSize; i++) {
                InComingMessage inComingMessage = (InComingMessage) inComingMessageInfoList.get(i);
                // Null entries in the DAO list are skipped instead of causing a failure.
                if (inComingMessage != null) {
                    String messageId = inComingMessage.getMessageId();
                    String documentId = messageIdAndDocumentIdDAO.getDocumentIdByMessageId(messageId);
                    MessageStatus messageStatus = messageStatusDAO.getMessageStatus(messageId);
                    BsiMessageStatus bsiMessageStatus = bsiMessageStatusDAO.getBsiMessageStatus(messageId);
                    int ebxmlMessageStatusValue = MessageStatusConstraints.Unknown;
                    int bsiMessageStatusValue = BsiMessageStatusConstraints.Unknown;
                    if (messageStatus != null) {
                        ebxmlMessageStatusValue = messageStatus.getStatus();
                    }
                    if (bsiMessageStatus != null) {
                        bsiMessageStatusValue = bsiMessageStatus.getStatus();
                    }
                    Timestamp receiveTime = inComingMessage.getReceiveTime();
                    SearchResult searchResult = new SearchResult();
                    searchResult.setDocumentId(documentId);
                    searchResult.setMessageId(messageId);
                    searchResult.setReceiveTime(receiveTime);
                    searchResult.setEbxmlMessageStatus(ebxmlMessageStatusValue);
                    searchResult.setBsiMessageStatus(bsiMessageStatusValue);
                    searchResultList.add(searchResult);
                }
            }
            return searchResultList;
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Fetches the same page and makes the same lookups as searchReceiveMessagesByPeriod, but keeps
     * a message only when either status is Unknown or Fail. The filter runs after the page is
     * fetched, so a page can yield fewer results than it holds, or none, while later pages still
     * contain matches.
     */
    public List searchFailReceiveMessagesByPeriod(long startTime, long endTime, int pageCount) throws MoniterPersistantException {
        try {
            List searchResultList = new ArrayList();
            MessageIdAndDocumentIdDAO messageIdAndDocumentIdDAO = new MessageIdAndDocumentIdDAO();
            IncomingMessageDAO incomingMessageDAO = new IncomingMessageDAO();
            MessageStatusDAO messageStatusDAO = new MessageStatusDAO();
            BsiMessageStatusDAO bsiMessageStatusDAO = new BsiMessageStatusDAO();
            List inComingMessageInfoList = incomingMessageDAO.getInComingMessagesByPeriod(startTime, endTime, pageCount);
            int inComingMessageInfoSize = inComingMessageInfoList.size();
            for (int i = 0; i < inComingMessageInfoSize; i++) {
                InComingMessage inComingMessage = (InComingMessage) inComingMessageInfoList.get(i);
                if (inComingMessage != null) {
                    String messageId = inComingMessage.getMessageId();
                    String documentId = messageIdAndDocumentIdDAO.getDocumentIdByMessageId(messageId);
                    MessageStatus messageStatus = messageStatusDAO.getMessageStatus(messageId);
                    BsiMessageStatus bsiMessageStatus = bsiMessageStatusDAO.getBsiMessageStatus(messageId);
                    Timestamp receiveTime = inComingMessage.getReceiveTime();
                    int ebxmlMessageStatusValue = MessageStatusConstraints.Unknown;
                    int bsiMessageStatusValue = BsiMessageStatusConstraints.Unknown;
                    if (messageStatus != null) {
                        ebxmlMessageStatusValue = messageStatus.getStatus();
                    }
                    if (bsiMessageStatus != null) {
                        bsiMessageStatusValue = bsiMessageStatus.getStatus();
                    }
                    // For example, an ebXML status of Fail with any BSI value is kept. A message
                    // with no BSI status row is kept because its value defaulted to Unknown. A
                    // message whose two statuses are both something other than Unknown or Fail is
                    // dropped.
                    if (ebxmlMessageStatusValue == MessageStatusConstraints.Unknown ||
                            ebxmlMessageStatusValue == MessageStatusConstraints.Fail ||
                            bsiMessageStatusValue == BsiMessageStatusConstraints.Unknown ||
                            bsiMessageStatusValue == BsiMessageStatusConstraints.Fail) {
                        SearchResult searchResult = new SearchResult();
                        searchResult.setDocumentId(documentId);
                        searchResult.setMessageId(messageId);
                        searchResult.setReceiveTime(receiveTime);
                        searchResult.setEbxmlMessageStatus(ebxmlMessageStatusValue);
                        searchResult.setBsiMessageStatus(bsiMessageStatusValue);
                        searchResultList.add(searchResult);
                    }
                }
            }
            return searchResultList;
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Counts received messages in the window with one DAO query and reads no status rows. It
     * therefore counts every message in the window, not only those that
     * searchFailReceiveMessagesByPeriod would return.
     */
    public long searchReceiveMessageCountByPeriod(long startTime, long endTime) throws MoniterPersistantException {
        try {
            IncomingMessageDAO incomingMessageDAO = new IncomingMessageDAO();
            return incomingMessageDAO.getInComingMessageCountByPeriod(startTime, endTime);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Counts the message ids linked to documentId. searchReceiveMessagesByDocumentId drops ids
     * without an incoming message, so the rows listed across all pages can be fewer than this
     * count. Returns int, unlike the long period counts.
     */
    public int searchReceiveMessageCountByDocumentId(String documentId) throws MoniterPersistantException {
        try {
            MessageIdAndDocumentIdDAO messageIdAndDocumentIdDAO = new MessageIdAndDocumentIdDAO();
            return messageIdAndDocumentIdDAO.getMessageIdCountByDocumentId(documentId);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Copies each outgoing message matching messageId into a SendSearchResult, field by field,
     * with no filtering and no status defaulting; an empty DAO list gives an empty result.
     */
    public List searchSendMessageByMessageId(String messageId) throws MoniterPersistantException {
        try {
            List sendMessages = new ArrayList();
            List outgoingMessages = new OutgoingMessageDAO().getOutgoingMessagesByMessageId(messageId);
            // size() is re-evaluated on each pass, but the list is not changed inside the loop, so
            // the bound stays the same.
            for (int i = 0; i < outgoingMessages.size(); i++) {
                SendSearchResult sendSearchResult = new SendSearchResult();
                // The cast expects the DAO to return OutgoingMessage objects; a failed cast, or a
                // null element reaching the getter calls, ends in the generic wrap below.
                OutgoingMessage outgoingMessage = (OutgoingMessage) outgoingMessages.get(i);
                sendSearchResult.setMessageId(outgoingMessage.getMessageId());
                sendSearchResult.setRefToMessageId(outgoingMessage.getRefToMessageId());
                sendSearchResult.setSendTime(outgoingMessage.getSendTime());
                sendSearchResult.setStatus(outgoingMessage.getStatus());
                // All five fields are copied here; a field added to OutgoingMessage appears in
                // results only if it is also copied here and in the other two send searches.
                sendSearchResult.setMSGFilePath(outgoingMessage.getMSGFilePath());
                sendMessages.add(sendSearchResult);
            }
            return sendMessages;
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Forwards to the DAO's count for messageId and returns it as a long without further checks.
     */
    public long searchSendMessageCountByMessageId(String messageId) throws MoniterPersistantException {
        try {
            OutgoingMessageDAO outgoingMessageDAO = new OutgoingMessageDAO();
            return outgoingMessageDAO.getOutgoingMessageCountByMessageId(messageId);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Uses the same field-by-field mapping as searchSendMessageByMessageId, but selects outgoing
     * messages by their refToMessageId value instead.
     */
    public List searchSendMessageByRefToMessageId(String refToMessageId) throws MoniterPersistantException {
        try {
            List sendMessages = new ArrayList();
            List outgoingMessages = new OutgoingMessageDAO().getOutgoingMessagesByRefToMessageId(refToMessageId);
            for (int i = 0; i < outgoingMessages.size(); i++) {
                SendSearchResult sendSearchResult = new SendSearchResult();
                OutgoingMessage outgoingMessage = (OutgoingMessage) outgoingMessages.get(i);
                sendSearchResult.setMessageId(outgoingMessage.getMessageId());
                sendSearchResult.setRefToMessageId(outgoingMessage.getRefToMessageId());
                sendSearchResult.setSendTime(outgoingMessage.getSendTime());
                sendSearchResult.setStatus(outgoingMessage.getStatus());
                sendSearchResult.setMSGFilePath(outgoingMessage.getMSGFilePath());
                sendMessages.add(sendSearchResult);
            }
            return sendMessages;
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Counts outgoing messages with the given refToMessageId, using one DAO query.
     */
    public long searchSendMessageCountByRefToMessageId(String refToMessageId) throws MoniterPersistantException {
        try {
            OutgoingMessageDAO outgoingMessageDAO = new OutgoingMessageDAO();
            return outgoingMessageDAO.getOutgoingMessageCountByRefToMessageId(refToMessageId);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Uses the same mapping over a time window, with startTime, endTime and pageCount passed
     * through unchanged, as in the receive period searches.
     */
    public List searchSendMessageByPeriod(long startTime, long endTime, int pageCount) throws MoniterPersistantException {
        try {
            List sendMessages = new ArrayList();
            List outgoingMessages = new OutgoingMessageDAO().getOutgoingMessagesByPeriod(startTime, endTime, pageCount);
            for (int i = 0; i < outgoingMessages.size(); i++) {
                SendSearchResult sendSearchResult = new SendSearchResult();
                OutgoingMessage outgoingMessage = (OutgoingMessage) outgoingMessages.get(i);
                sendSearchResult.setMessageId(outgoingMessage.getMessageId());
                sendSearchResult.setRefToMessageId(outgoingMessage.getRefToMessageId());
                sendSearchResult.setSendTime(outgoingMessage.getSendTime());
                sendSearchResult.setStatus(outgoingMessage.getStatus());
                sendSearchResult.setMSGFilePath(outgoingMessage.getMSGFilePath());
                sendMessages.add(sendSearchResult);
            }
            return sendMessages;
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Counts outgoing messages in the window with one query and no paging, so the result covers
     * every page of searchSendMessageByPeriod.
     */
    public long searchSendMessageCountByPeriod(long startTime, long endTime) throws MoniterPersistantException {
        try {
            OutgoingMessageDAO outgoingMessageDAO = new OutgoingMessageDAO();
            return outgoingMessageDAO.getOutgoingMessageCountByPeriod(startTime, endTime);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Returns AdminDAO's verdict for the id and password pair; the password string is handed over
     * unchanged, and AdminDAO decides how it is checked.
     */
    public boolean authorizeAdmin(String id, String password) throws MoniterPersistantException {
        try {
            AdminDAO adminDAO = new AdminDAO();
            return adminDAO.authorizeAdmin(id, password);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Passes the new password unchanged to AdminDAO. Nothing here checks the old password or calls
     * authorizeAdmin, so any such check has to happen before this call.
     */
    public void updateAdminPassword(String id, String password) throws MoniterPersistantException {
        try {
            AdminDAO adminDAO = new AdminDAO();
            adminDAO.updateAdminPassword(id, password);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Removes the document id entry stored for action.
     */
    public void deleteDocumentIdInfo(String action) throws MoniterPersistantException {
        try {
            DocumentIdInfoDAO documentIdInfoDAO = new DocumentIdInfoDAO();
            documentIdInfoDAO.deleteDocumentIdInfo(action);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Stores an entry tying action to a payload index and an XPath expression. The values are
     * passed through unchanged, and a duplicate action is handled however DocumentIdInfoDAO
     * handles it.
     */
    public void insertDocumentIdInfo(String action, int payloadIndex, String xPath) throws MoniterPersistantException {
        try {
            DocumentIdInfoDAO documentIdInfoDAO = new DocumentIdInfoDAO();
            documentIdInfoDAO.insertDocumentIdInfo(action, payloadIndex, xPath);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Replaces the payload index and XPath stored for an existing action; the update is keyed by
     * action.
     */
    public void updateDocumentIdInfo(String action, int payloadIndex, String xPath) throws MoniterPersistantException {
        try {
            DocumentIdInfoDAO documentIdInfoDAO = new DocumentIdInfoDAO();
            documentIdInfoDAO.updateDocumentIdInfo(action, payloadIndex, xPath);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Returns the DAO's tracker list for messageId as it is, without mapping or filtering.
     */
    public List getTrackers(String messageId) throws MoniterPersistantException {
        try {
            TrackerDAO trackerDAO = new TrackerDAO();
            return trackerDAO.getTrackers(messageId);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    // MessageStore조회를 위함.
    public MessageStore getMessageStoreMessage(String messageId) throws MoniterPersistantException {
        // Forwards to MessageStoreDAO; the result for an unknown id is whatever that DAO returns.
        try {
            MessageStoreDAO messageStoreDAO = new MessageStoreDAO();
            return messageStoreDAO.getMessageStoreMessage(messageId);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Returns the entry stored for action as DocumentIdInfoDAO produces it, including whatever the
     * DAO yields when no entry exists.
     */
    public DocumentIdInfo getDocumentIdInfoByAction(String action) throws MoniterPersistantException {
        try {
            DocumentIdInfoDAO documentIdInfoDAO = new DocumentIdInfoDAO();
            return documentIdInfoDAO.getDocumentIdInfoByAction(action);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Returns every stored document id entry, with no paging parameter.
     */
    public List getDocumentIdInfos() throws MoniterPersistantException {
        try {
            DocumentIdInfoDAO documentIdInfoDAO = new DocumentIdInfoDAO();
            return documentIdInfoDAO.getDocumentIdInfos();
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Returns the raw incoming message row; unlike searchReceiveMessageByMessageId, it adds no
     * document id or statuses.
     */
    public InComingMessage getInComingMessage(String messageId) throws MoniterPersistantException {
        try {
            IncomingMessageDAO incomingMessageDAO = new IncomingMessageDAO();
            return incomingMessageDAO.getInComingMessage(messageId);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Returns only the ebXML status record, without the Unknown default used by the search
     * methods, so callers get the DAO's own result for a missing row.
     */
    public MessageStatus getMessageStatus(String messageId) throws MoniterPersistantException {
        try {
            MessageStatusDAO messageStatusDAO = new MessageStatusDAO();
            return messageStatusDAO.getMessageStatus(messageId);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * Selects BSI status records with the Fail code only. Unknown codes and ebXML statuses are not
     * considered here, unlike in searchFailReceiveMessagesByPeriod, and no paging value is passed,
     * so the DAO's whole result is returned.
     */
    public List searchFailBsiMessages() throws MoniterPersistantException {
        try {
            BsiMessageStatusDAO bsiMessageStatusDAO = new BsiMessageStatusDAO();
            return bsiMessageStatusDAO.getBsiMessagesByStatusCode(BsiMessageStatusConstraints.Fail);
        } catch (MoniterPersistantException e) {
            throw (e);
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }
};
