/*
 * Runs one DbWorker on a freshly borrowed connection and always closes that connection afterwards.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.util.j2ee.resource.DataSourceServiceLocator;

public class DbTemplate {

	public Object executeQuery(DbWorker _dbWorker) throws MoniterPersistantException {
		Connection conn = null;
		Object result = null;
		
		try {
		    // The data source is looked up on every call. A lookup or connection failure is
		    // wrapped before the worker ever runs.
		    DataSource dataSource = DataSourceServiceLocator.getInstance().getDataSource(EbmsConstants.dataSourceName);
		    conn = dataSource.getConnection();
		} catch (NamingException e) {
			throw new MoniterPersistantException(0, 0, e);	
		} catch (SQLException e) {
			throw new MoniterPersistantException(0, 0, e);
		}
	    try {
	    	result = _dbWorker.work(conn);
	    } finally {
			try {
				DbUtils.close(conn);
			} catch (SQLException e) {
				// failure to close the connection is ignored
			}
		}

	    return result;
	}
}
