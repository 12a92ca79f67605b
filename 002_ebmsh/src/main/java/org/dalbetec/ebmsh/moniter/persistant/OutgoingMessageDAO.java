/*
 * Reads rows of the outgoing-message table, whose name is EbmsConstants.bizboxDatabaseHeaderName
 * followed by "OutgoingMessage". Rows come back either as lists of OutgoingMessage beans or as row
 * counts, filtered by MessageId, RefToMessageId or an inclusive SendTime range. Every method
 * builds a parameterized SQL string and passes an anonymous DbWorker to a fresh DbTemplate's
 * executeQuery. Inside work, a commons-dbutils QueryRunner runs the query on the connection it is
 * given. A SQLException inside work becomes a MoniterPersistantException carrying the driver error
 * code; the outer handler rethrows that type unchanged and wraps anything else with codes 0 and 0.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.dalbetec.ebmsh.config.EbmsConstants;

public class OutgoingMessageDAO {
	/**
	 * Returns one OutgoingMessage per matching row, filled by BeanListHandler from columns whose
	 * names match bean properties; no match gives an empty list. The id is bound as a parameter
	 * rather than pasted into the SQL text.
	 */
	List getOutgoingMessagesByMessageId(String messageId) throws MoniterPersistantException {
		try {
			List outgoingMessages = null;
			
			DbTemplate dbTemplate = new DbTemplate();
			final String queryStr = new StringBuilder()
					.append("select * from ")
					.append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("OutgoingMessage where MessageId=?")
					.toString();
	
			final Object[] params = new Object[] {messageId};
			
			// queryStr and params are declared final because the anonymous worker captures them.
			outgoingMessages = (List)dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();
		
					ResultSetHandler resultSetHandler = new BeanListHandler(OutgoingMessage.class);					
					
					List queryResult = null;
					try {
						queryResult = (List)runner.query(_conn, queryStr, params, resultSetHandler);						
					} catch(SQLException e) {						
						// The first code is 0 and the second is the vendor error code reported by
						// the driver.
						throw new MoniterPersistantException(0, e.getErrorCode(), e);
					}
					return queryResult;
				}		
			});
			
			return outgoingMessages;	
		}catch(MoniterPersistantException e) {
			throw e;
		}catch(Exception e) {
			throw new MoniterPersistantException(0, 0, e);		
		}
	}
	
	
	/**
	 * Counts rows with the given MessageId, reading the scalar as whatever Number type the driver
	 * returns; a null result is reported as 0.
	 */
	long getOutgoingMessageCountByMessageId(String messageId) throws MoniterPersistantException {
		try {
			long outgoingMessageCount = 0L;
			Number outgoingMessageCountNumber = null;
		
			DbTemplate dbTemplate = new DbTemplate();
			
			final Object[] params = new Object[] {messageId};
			final String queryStr = new StringBuilder()
					.append("select count(*) from ")
					.append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("OutgoingMessage where MessageId = ?")
					.toString();
			
			// count(*) comes back as a BigDecimal from Oracle and as a Long from MySQL/MariaDB, so
			// it is read as a Number.
			outgoingMessageCountNumber = (Number)dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();
					
					ResultSetHandler resultSetHandler = new ScalarHandler();
					Number queryResult = null;
					try {
						queryResult = (Number)runner.query(_conn, queryStr, params, resultSetHandler);
					}catch(SQLException e) {
						throw new MoniterPersistantException(0, e.getErrorCode(),e);
					}
					return queryResult;	
				}
			});
			// ScalarHandler yields null when there is no row, so the count falls back to 0 instead
			// of failing on longValue.
			if(outgoingMessageCountNumber != null) {
				outgoingMessageCount = outgoingMessageCountNumber.longValue();
			}
			
			return outgoingMessageCount;
		}catch(MoniterPersistantException e) {
			throw e;
		} catch(Exception e) {
			throw new MoniterPersistantException(0,0,e);
		}
	}
	
	
	/**
	 * Same lookup as getOutgoingMessagesByMessageId but on RefToMessageId, returning every row
	 * whose RefToMessageId equals the argument, possibly several.
	 */
	List getOutgoingMessagesByRefToMessageId(String refToMessageId) throws MoniterPersistantException {
		try {
			List outgoingMessages = null;			
			DbTemplate dbTemplate = new DbTemplate();
			final String queryStr = new StringBuilder()
					.append("select * from ")
					.append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("OutgoingMessage where RefToMessageId=?")
					.toString();
	
			final Object[] params = new Object[] {refToMessageId};
			
			outgoingMessages = (List)dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();
					ResultSetHandler resultSetHandler = new BeanListHandler(OutgoingMessage.class);
					List queryResult = null;
					try {
						queryResult = (List)runner.query(_conn, queryStr, params, resultSetHandler);
					} catch(SQLException e) {						
						throw new MoniterPersistantException(0, e.getErrorCode(), e);
					}
					return queryResult;		
				}
			});		
			return outgoingMessages;			
		} catch(MoniterPersistantException e) {
			throw e;
		} catch(Exception e) {
			throw new MoniterPersistantException(0, 0, e);	
		}
	}
	
	/**
	 * Counts the rows getOutgoingMessagesByRefToMessageId would return, with the same null-to-0
	 * handling.
	 */
	long getOutgoingMessageCountByRefToMessageId(String refToMessageId) throws MoniterPersistantException {
		try {
			long outgoingMessageCount = 0L;
			Number outgoingMessageCountNumber = null;
		
			DbTemplate dbTemplate = new DbTemplate();
			final Object[] params = new Object[] {refToMessageId};
			final String queryStr = new StringBuilder()
					.append("select count(*) from ")
					.append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("OutgoingMessage where RefToMessageId = ?")
					.toString();
					
			outgoingMessageCountNumber = (Number)dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();			
					ResultSetHandler resultSetHandler = new ScalarHandler();
					Number queryResult = null;
					
					try {
						queryResult = (Number)runner.query(_conn, queryStr, params, resultSetHandler);
					} catch(SQLException e) {
						throw new MoniterPersistantException(0, e.getErrorCode(),e);
					}
					return queryResult;
				}
			});
			if(outgoingMessageCountNumber != null) {
				outgoingMessageCount = outgoingMessageCountNumber.longValue();
			}
			
			return outgoingMessageCount;
		} catch(MoniterPersistantException e) {
			throw e;
		}catch(Exception e) {
			throw new MoniterPersistantException(0, 0, e);
		}
	}
	
	
	/**
	 * Returns page pageCount, counted from 1, of messages whose SendTime lies between startTime
	 * and endTime. Both bounds are epoch milliseconds and both are inclusive, with ten rows per
	 * page.
	 */
	List getOutgoingMessagesByPeriod(long startTime, long endTime, int pageCount) throws MoniterPersistantException {
		try {
			final int perPageContentCount = 10;	
			List outgoingMessageList = null;
			DbTemplate dbTemplate = new DbTemplate();
			
			// pageCount 1 gives startCount 1 and endCount 11, so numrow 1 to 10; pageCount 3 gives
			// 21 and 31, so rows 21 to 30. The upper bound is exclusive.
			int startCount = pageCount * perPageContentCount  - (perPageContentCount - 1);
			int endCount = startCount + perPageContentCount;
			
			final Object[] params = new Object[] {
					new Timestamp(startTime), 
					new Timestamp(endTime),
					new Integer(startCount),
					new Integer(endCount)
			};	
			
			// Oracle assigns rownum as rows pass the SendTime filter, so the lower bound on it has
			// to be applied in the outer query. The index_desc hint asks the optimizer to walk the
			// idx_ index in descending order, which sets the order in which rownum is assigned.
			final String queryStr = new StringBuilder()
					.append("select * from (select /*+ index_desc(")
					.append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("OutgoingMessage idx_")
					.append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("OutgoingMessage) */ rownum as numrow, ")
					.append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("OutgoingMessage.* from ")
					.append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("OutgoingMessage where ")
					.append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("OutgoingMessage.SendTime >= ? and ")
					.append(EbmsConstants.bizboxDatabaseHeaderName)					
					.append("OutgoingMessage.SendTime <= ?")
					.append(") where numrow >= ? and numrow < ?")
					.toString();
			// MySQL has no rownum: the same page is read with limit (rows skipped, page size),
			// newest first as the index_desc hint orders it.
			final String mysqlQueryStr = new StringBuilder()
					.append("select * from ")
					.append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("OutgoingMessage where SendTime >= ? and SendTime <= ? order by SendTime desc limit ?, ?")
					.toString();
			// Any databaseType other than exactly "mysql" uses the rownum query.
			final boolean mysql = "mysql".equals(EbmsConstants.databaseType);
			if (mysql) {
				// limit takes a zero-based offset and a row count. pageCount 3 gives offset 20 and
				// count 10, the same rows 21 to 30 as the rownum query.
				params[2] = new Integer(startCount - 1);
				params[3] = new Integer(perPageContentCount);
			}
			
			outgoingMessageList = (List)dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();
					ResultSetHandler resultSetHandler = new BeanListHandler(OutgoingMessage.class);
					List queryResult = null;
					try {
						// mysql is final so the worker can read it; the parameter array was
						// already adjusted above for that dialect.
						queryResult = (List)runner.query(_conn, mysql ? mysqlQueryStr : queryStr, params, resultSetHandler);
					} catch (SQLException e) {
						throw new MoniterPersistantException(0, e.getErrorCode(), e);
					}					
					return queryResult;
				}
			});
			return outgoingMessageList;
		} catch(MoniterPersistantException e) {
			throw e;
		} catch(Exception e) {
			throw new MoniterPersistantException(0, 0, e);			
		}
	}
	
	/**
	 * Counts every row in the same inclusive SendTime range that getOutgoingMessagesByPeriod pages
	 * through, with no paging applied.
	 */
	long getOutgoingMessageCountByPeriod(long startTime, long endTime) throws MoniterPersistantException {
		try {
			long outgoingMessageCount = 0L;
			Number outgoingMessageCountNumber = null;
			
			DbTemplate dbTemplate = new DbTemplate();
			
			final Object[] params = new Object[] {
					new Timestamp(startTime),
					new Timestamp(endTime)
			};
			final String queryStr = new StringBuilder()
					.append("select count(*) from ")
					.append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("OutgoingMessage where SendTime >= ? and SendTime <= ?")
					.toString();
			
			outgoingMessageCountNumber = (Number)dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();
					ResultSetHandler resultSetHandler = new ScalarHandler();
					Number queryResult = null;
					try {
						queryResult = (Number)runner.query(_conn, queryStr, params, resultSetHandler);
					} catch(SQLException e) {
						throw new MoniterPersistantException(0, e.getErrorCode(),e);	
					}
					return queryResult;
				}
			});
			
			if(outgoingMessageCountNumber != null) {
				outgoingMessageCount = outgoingMessageCountNumber.longValue();
			}
			
			return outgoingMessageCount;
		}catch(MoniterPersistantException e) {
			throw e;
		}catch(Exception e) {
			throw new MoniterPersistantException(0, 0, e);
		}
	}
}
