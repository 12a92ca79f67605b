/*
 * Loads every Tracker row for one message id from the prefixed Tracker table, oldest TrackingTime
 * first, mapped into Tracker beans by BeanListHandler. The query runs through the same DbTemplate
 * and DbWorker pattern as OutgoingMessageDAO. A SQLException is turned into a
 * MoniterPersistantException holding the driver error code. The class is package-private, so only
 * this package can call it.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.dalbetec.ebmsh.config.EbmsConstants;

class TrackerDAO {
	/**
	 * There is no outer catch here, so whatever DbTemplate throws reaches the caller unchanged.
	 */
	List getTrackers(String messageId) throws MoniterPersistantException {
		List trackerDetailList = null;
		final String queryStr = new StringBuilder()
				.append("select * from ")
				.append(EbmsConstants.bizboxDatabaseHeaderName)
				.append("Tracker where MessageId=? order by TrackingTime asc")
				.toString();		
		final Object[] parameters = new Object[] {messageId};
		
		DbTemplate dbTemplate = new DbTemplate();
		trackerDetailList = (List)dbTemplate.executeQuery(new DbWorker(){
			public Object work(Connection _conn) throws MoniterPersistantException {
				QueryRunner runner = new QueryRunner();				
				ResultSetHandler resultSetHandler = new BeanListHandler(Tracker.class);
				List queryResult = null;

				try {
					queryResult = (List)runner.query(_conn, queryStr, parameters, resultSetHandler);
				} catch(SQLException e) {
					throw new MoniterPersistantException(0, e.getErrorCode(), e);
				}
				return queryResult;
			}
		});
		
		return trackerDetailList;
	}
}
