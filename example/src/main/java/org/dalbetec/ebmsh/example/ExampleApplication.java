package org.dalbetec.ebmsh.example;

import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.dalbetec.ebmsh.bi.environment.EbbiConstants;
import org.dalbetec.ebmsh.bi.processer.BiProcesser;
import org.dalbetec.util.j2ee.resource.QueueConnectionFactoryServiceLocator;
import org.dalbetec.util.j2ee.resource.QueueServiceLocator;
import org.eclipse.jetty.jndi.NamingUtil;
import org.mariadb.jdbc.MariaDbPoolDataSource;

/**
 * The host's part of deploying the example beside the engine: in a JVM of its own, started from
 * the repository root, it binds the engine's JNDI names (read by EbbiConstants from the engine's
 * ebmsConfig.properties) to the engine's broker and database, and listens on the Order queue.
 */
public class ExampleApplication {

	public static void main(String[] args) throws Exception {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.eclipse.jetty.jndi.InitialContextFactory");
		MariaDbPoolDataSource dataSource = new MariaDbPoolDataSource(System.getProperty("ebms.jdbc.url",
				"jdbc:mariadb://127.0.0.1:3306/ebms"));
		dataSource.setUser(System.getProperty("ebms.jdbc.user", "root"));
		dataSource.setPassword(System.getProperty("ebms.jdbc.password", ""));
		InitialContext context = new InitialContext();
		NamingUtil.bind(context, EbbiConstants.queueConnectionFactoryName,
				new ActiveMQConnectionFactory(System.getProperty("ebms.broker.url", "tcp://127.0.0.1:61616")));
		NamingUtil.bind(context, EbbiConstants.dataSourceName, dataSource);
		for (String queueName : new String[] { EbbiConstants.applicationResultQueueName, EbbiConstants.trackerQueueName, "Order" }) {
			NamingUtil.bind(context, EbbiConstants.queueJNDIHeaderName + queueName, new ActiveMQQueue(queueName));
		}
		deploy("Order", new OrderResponseProcesser());
		System.out.println("Example business application is listening on " + EbbiConstants.queueJNDIHeaderName + "Order");
		Thread.currentThread().join();
	}

	/**
	 * What the application server does for a message-driven bean: hands every message of the
	 * action's queue to the processer's process.
	 */
	public static QueueConnection deploy(String action, BiProcesser processer) throws Exception {
		QueueConnection connection = QueueConnectionFactoryServiceLocator.getInstance()
				.getQueueConnectionFactory(EbbiConstants.queueConnectionFactoryName).createQueueConnection();
		QueueSession session = connection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
		QueueReceiver receiver = session.createReceiver(
				QueueServiceLocator.getInstance().getQueue(EbbiConstants.queueJNDIHeaderName + action));
		receiver.setMessageListener(processer::process);
		connection.start();
		return connection;
	}
}
