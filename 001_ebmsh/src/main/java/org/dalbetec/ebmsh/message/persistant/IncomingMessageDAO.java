/*
 * Stores and looks up the record of a received message in the InComingMessage table: its id, its
 * receive time and the path of the file holding it. Insert and update take the receive time as
 * epoch milliseconds and convert it to a java.sql.Timestamp. The lookup is package-private and
 * returns a bean. Each call opens and closes its own connection through DbTemplate, so separate
 * calls never share a transaction.
 */
package org.dalbetec.ebmsh.message.persistant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;

public class IncomingMessageDAO {
	private static final Log log = LogFactory.getLog(IncomingMessageDAO.class);

	/**
	 * Adds one row; database errors, such as a rejected row, surface as EbmsPersistantException
	 * carrying the vendor error code.
	 */
	public void insertIncomingMessage(EbxmlMessage ebxmlMessage, long receiveTime, String messageFilePath) 
		throws EbmsPersistantException {

		log.info("DB에 IncomingMessage 정보를 기록 합니다");
		try {
			final String messageId = ebxmlMessage.getMessageId();
			final Timestamp receiveTimeTimestamp = new Timestamp(receiveTime);
			
			final String queryStr= "insert into " + EbmsConstants.bizboxDatabaseHeaderName + "InComingMessage" +
					"(MessageId, ReceiveTime, MSGFilePath) values(?, ?, ?)";
			final Object[] parameters = new Object[3];
			parameters[0] = messageId;
			parameters[1] = receiveTimeTimestamp;
			parameters[2] = messageFilePath;
			 
			DbTemplate dbTemplate = new DbTemplate();
			
			dbTemplate.executeQuery(new DbWorker(){
				public Object work(Connection _conn) throws EbmsPersistantException{
					QueryRunner runner = new QueryRunner();
					try {
						runner.update(_conn, queryStr, parameters);
					} catch (SQLException e) {
						throw new EbmsPersistantException(1,
								e.getErrorCode(), e);
					}
					return null;
				}
			});
		} catch(EbmsPersistantException e){
			throw e;
		}
	}
	
	/**
	 * Overwrites ReceiveTime and MSGFilePath for the row keyed by the message id; when no row
	 * matches, nothing changes and no error is raised. Parameters follow the placeholder order,
	 * with the key last.
	 */
	public void updateIncomingMessage(EbxmlMessage ebxmlMessage, long receiveTime, String messageFilePath) 
			throws EbmsPersistantException {
		try {
			final String messageId = ebxmlMessage.getMessageId();
			final Timestamp receiveTimeTimestamp = new Timestamp(receiveTime);
			
			final String queryStr = "update " + EbmsConstants.bizboxDatabaseHeaderName +  
				"InComingMessage set ReceiveTime=?, MSGFilePath=? where MessageId=?";
			
			final Object[] parameters = new Object[3];
			parameters[0] = receiveTimeTimestamp;
			parameters[1] = messageFilePath;
			parameters[2] = messageId;
			
			DbTemplate dbTemplate = new DbTemplate();
			dbTemplate.executeQuery(new DbWorker(){
				public Object work(Connection _conn) throws EbmsPersistantException{
					QueryRunner runner = new QueryRunner();
					try {
						runner.update(_conn, queryStr, parameters);
					} catch (SQLException e) {
						throw new EbmsPersistantException(1,
								e.getErrorCode(), e);
					}
					return null;
				}
			});
		} catch(EbmsPersistantException e){
			throw e;
		}
	}
	
	/**
	 * Returns the IncomingMessage filled from the first row with this MessageId, or null when
	 * there is none; BeanHandler matches column names to bean properties, so ReceiveTime and
	 * MSGFilePath fill the fields of the same names.
	 */
	IncomingMessage getInComingMessage(final String messageId) throws EbmsPersistantException{
		try {
			IncomingMessage inComingMessage = null;
			DbTemplate dbTemplate = new DbTemplate();
			final String queryStr = "select * from "+ EbmsConstants.bizboxDatabaseHeaderName + "InComingMessage where MessageId=?";
			final Object[] params = { messageId };

			inComingMessage = (IncomingMessage)dbTemplate.executeQuery(new DbWorker(){
				public Object work( Connection _conn) throws EbmsPersistantException{
					QueryRunner  runner = new QueryRunner();
					ResultSetHandler resultSetHandler = new BeanHandler(IncomingMessage.class);
					IncomingMessage inComingMessage = null;
					try {
						inComingMessage = (IncomingMessage) runner.query(_conn, queryStr, params, resultSetHandler);
					} catch(SQLException e) {
						throw new EbmsPersistantException(0,
								e.getErrorCode(), e);
					}
					return inComingMessage;
				}
			});
			return inComingMessage;
		} catch(EbmsPersistantException e) {
			throw e;
		}
	}
}
