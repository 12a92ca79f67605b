/*
 * Callback given a connection that DbTemplate opens and closes.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Connection;

public interface DbWorker {

	Object work(Connection _conn) throws MoniterPersistantException;

}
