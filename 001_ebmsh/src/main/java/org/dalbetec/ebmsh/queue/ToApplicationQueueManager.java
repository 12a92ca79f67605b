/*
 * Keeps one QueueHelper per destination name in a process-wide singleton, creating each helper on
 * first request from a connection factory looked up under the shared EbmsConstants name and a
 * queue looked up by that destination name. Later requests for the same name return the cached
 * helper from the Hashtable.
 */
package org.dalbetec.ebmsh.queue;

import java.util.Hashtable;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.naming.NamingException;

import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.util.j2ee.resource.QueueConnectionFactoryServiceLocator;
import org.dalbetec.util.j2ee.resource.QueueServiceLocator;

public class ToApplicationQueueManager {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private final static ToApplicationQueueManager instance = new ToApplicationQueueManager();
	private Hashtable toApplicationQueues = null;
	
	private ToApplicationQueueManager() {
		toApplicationQueues = new Hashtable();
	}
	
	public static ToApplicationQueueManager getInstance() {
		return instance;
	}

	/**
	 * A null name throws NullPointerException, because Hashtable does not accept null keys.
	 */
	public QueueHelper getToApplicationQueueHelper(String queueDestName) throws EbmsQueueException {
		
		// helpers are created lazily, one per destination name
		if (!toApplicationQueues.containsKey(queueDestName)) {
			addNewToApplicationQueueHelper(queueDestName);
		}
		return (QueueHelper)toApplicationQueues.get(queueDestName);
	}

	private void addNewToApplicationQueueHelper(String queueDestName) 
	throws EbmsQueueException {

		try {
			QueueConnectionFactoryServiceLocator queueConnectionFactoryResource = 
				QueueConnectionFactoryServiceLocator.getInstance();
			QueueServiceLocator queueResource = 
				QueueServiceLocator.getInstance();
			QueueConnectionFactory queueConnectionFactory = 
				queueConnectionFactoryResource.getQueueConnectionFactory(
						EbmsConstants.queueConnectionFactoryName);
			Queue queue = queueResource.getQueue(queueDestName);
			QueueHelper queueHelper = new QueueHelper(queueConnectionFactory, queue);
			// The helper is stored only after both lookups succeed, so a NamingException leaves
			// the cache unchanged and the next request for that name repeats the lookup.
			toApplicationQueues.put(queueDestName, queueHelper);
		} catch (NamingException e) {
			throw new EbmsQueueException(1, 0, e);
		}
	}
}
