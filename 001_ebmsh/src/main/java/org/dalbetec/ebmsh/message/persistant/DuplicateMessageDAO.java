/*
 * Detects repeated message ids within a time window. insertDuplicateMessage records an id with a
 * CheckEndTime, and updateDuplicateMessage moves that end time. duplicatePrevention reports
 * whether a row for the id is still inside its window at a given instant. Times arrive as epoch
 * milliseconds and become java.sql.Timestamp values. Each call runs through DbTemplate and a
 * DbWorker, which open and close their own connection.
 */
package org.dalbetec.ebmsh.message.persistant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;

public class DuplicateMessageDAO {
	
	/**
	 * Returns true when a row has this MessageId and a CheckEndTime at or after nowTime. Take a
	 * row inserted with checkEndTime = t + 60000: a call with nowTime = t + 30000 returns true,
	 * and one with nowTime = t + 90000 returns false, as does a call for an id with no row.
	 */
	public boolean duplicatePrevention(EbxmlMessage ebxmlMessage, long nowTime) throws EbmsPersistantException {
		try {
			DuplicateMessage duplicateMessage = null;
			final String messageId = ebxmlMessage.getMessageId();
			final Timestamp nowTimeTimestamp = new Timestamp(nowTime);
			
			final String queryStr = "select * from "+ EbmsConstants.bizboxDatabaseHeaderName + "DuplicateMessage where MessageId =?" +
							" and CheckEndTime >= ?";
			final Object[] parameters = new Object[2];
			parameters[0] = messageId;
			parameters[1] = nowTimeTimestamp;

			DbTemplate dbTemplate = new DbTemplate();
			
			duplicateMessage = (DuplicateMessage) dbTemplate.executeQuery(new DbWorker(){
				public Object work(Connection _conn) throws EbmsPersistantException{
					QueryRunner runner = new QueryRunner();
					// BeanHandler maps only the first matching row and yields null when none
					// match, so the null check below makes the whole decision.
					ResultSetHandler resultSetHandler = new BeanHandler(DuplicateMessage.class);
					DuplicateMessage duplicateMessage = null;
					try {
						duplicateMessage = (DuplicateMessage) runner.query(_conn, queryStr, parameters, resultSetHandler);
					} catch (SQLException e) {
						throw new EbmsPersistantException(1, e.getErrorCode(), e);
					}
					return duplicateMessage;
				}
			});
			
			if(duplicateMessage != null){
				return true;
			}
			else{
				return false;
			}
		} catch(EbmsPersistantException e) {
			throw e;
		}
	}
	
	/**
	 * Records the id with the instant, in epoch milliseconds, until which repeats of it count as
	 * duplicates; any rejection by the database surfaces as EbmsPersistantException with the
	 * vendor error code.
	 */
	public void insertDuplicateMessage(EbxmlMessage ebxmlMessage, long checkEndTime) throws EbmsPersistantException {
		try {
			final String messageId = ebxmlMessage.getMessageId();
			final Timestamp checkEndTimeTimestamp = new Timestamp(checkEndTime);
			
			final String queryStr = "insert into " + EbmsConstants.bizboxDatabaseHeaderName + "DuplicateMessage"  +
				"(MessageId, CheckEndTime) values(?, ?)";
		
			final Object[] parameters = new Object[2];
			parameters[0] = messageId;
			parameters[1] = checkEndTimeTimestamp;
	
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
		} catch(EbmsPersistantException e) {
			throw e;
		}
	}
	
	/**
	 * Moves the window end for an existing id; with no matching row, nothing changes and no error
	 * is raised.
	 */
	public void updateDuplicateMessage(EbxmlMessage ebxmlMessage, long checkEndTime) throws EbmsPersistantException {
		try {
			final String messageId = ebxmlMessage.getMessageId();
			final Timestamp checkEndTimeTimestamp = new Timestamp(checkEndTime);
			
			final String queryStr =  "update "+ EbmsConstants.bizboxDatabaseHeaderName 
				+ "DuplicateMessage set CheckEndTime=? where MessageId=?";
			final Object[] parameters = new Object[2];
			parameters[0] = checkEndTimeTimestamp;
			parameters[1] = messageId;
			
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
		} catch(EbmsPersistantException e) {
			throw e;
		}
	}	
}
