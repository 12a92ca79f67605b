/*
 * The host's part: what the J2EE server gave the application, from served packages.
 * Jetty (servlets), jetty-jndi (naming), an embedded ActiveMQ broker (JMS), a MariaDB DataSource,
 * and a plain local home standing in for the EJB container's generated CpaManager home.
 */
package org.dalbetec.ebmsh.host;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.jms.MessageListener;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.dalbetec.ebmsh.application.ApplicationResultListener;
import org.dalbetec.ebmsh.config.EbmsConfigLoader;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.config.EbmsProperties;
import org.dalbetec.ebmsh.cpa.CanReceive;
import org.dalbetec.ebmsh.cpa.Cpa;
import org.dalbetec.ebmsh.cpa.CpaManagerFactory;
import org.dalbetec.ebmsh.cpa.PartyInfo;
import org.dalbetec.ebmsh.cpa.ejb.CpaManager;
import org.dalbetec.ebmsh.message.processer.http.EbxmlReceiveServlet;
import org.dalbetec.ebmsh.message.transport.SendMessageListener;
import org.dalbetec.ebmsh.moniter.web.AdminServlet;
import org.dalbetec.ebmsh.moniter.web.DocumentIdServlet;
import org.dalbetec.ebmsh.moniter.web.FailServlet;
import org.dalbetec.ebmsh.moniter.web.LoginServlet;
import org.dalbetec.ebmsh.moniter.web.ReceiveServlet;
import org.dalbetec.ebmsh.moniter.web.SendServlet;
import org.dalbetec.ebmsh.setup.EbmsSetupServlet;
import org.dalbetec.ebmsh.tracker.TrackerMessageListener;
import org.dalbetec.util.j2ee.resource.QueueServiceLocator;
import org.eclipse.jetty.jndi.NamingUtil;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.mariadb.jdbc.MariaDbPoolDataSource;

/**
 * Runs the JMS broker, JNDI naming, the database pool and the web server in one process. start
 * binds the shared resources and servlets, configure binds the queues named by the CPAs and
 * attaches listeners, and stop shuts the pieces down in reverse order.
 */
public class EbmsEngineHost {
	/** Host settings: system properties with defaults for this machine. */
	public static final String ebmsHome = System.getProperty("ebms.home", "webhome/deploy_home/EbmsEngine");
	/**
	 * Integer.getInteger falls back to 8080 when the property is absent or not a valid integer.
	 */
	public static final int httpPort = Integer.getInteger("ebms.http.port", 8080);
	public static final String jdbcUrl = System.getProperty("ebms.jdbc.url",
			"jdbc:mariadb://127.0.0.1:3306/ebms?createDatabaseIfNotExist=true");
	public static final String jdbcUser = System.getProperty("ebms.jdbc.user", "root");
	public static final String jdbcPassword = System.getProperty("ebms.jdbc.password", "");
	public static final String dataSourceName = System.getProperty("ebms.dataSourceName", "jdbc/ebms");
	public static final String queueConnectionFactoryName = System.getProperty("ebms.queueConnectionFactoryName",
			"jms/EbmsQueueConnectionFactory");
	/**
	 * Queue JNDI names are this prefix followed by the queue name; for example "jms/" and
	 * "EbmsSendQueue" give "jms/EbmsSendQueue".
	 */
	public static final String queueJNDIHeaderName = System.getProperty("ebms.queueJNDIHeaderName", "jms/");
	/** The queue on which the business application asks the engine to send a message. */
	public static final String sendQueueName = "EbmsSendQueue";
	/**
	 * An empty value skips the TCP connector (see the check in start), leaving the broker
	 * reachable only inside this JVM.
	 */
	public static final String brokerUrl = System.getProperty("ebms.broker.url", "tcp://127.0.0.1:61616");

	private BrokerService broker;
	private Server server;
	/**
	 * One shared connection for every listener session; it is started in start and closed in stop.
	 */
	private QueueConnection listenerConnection;
	/**
	 * JNDI names that already have a receiver, so a repeated configure call does not attach a
	 * second listener to the same queue.
	 */
	private final List<String> listeningQueues = new ArrayList<String>();

	public static void main(String[] args) throws Exception {
		EbmsEngineHost host = new EbmsEngineHost();
		host.start();
		// Blocks the main thread until the web server stops.
		host.server.join();
	}

	public void start() throws Exception {
		// Set only when nothing was supplied on the command line, so an explicitly chosen naming
		// factory still wins.
		if (System.getProperty(Context.INITIAL_CONTEXT_FACTORY) == null) {
			System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.eclipse.jetty.jndi.InitialContextFactory");
		}
		broker = new BrokerService();
		broker.setBrokerName("ebms");
		// Non-persistent, so any messages still queued are lost when the process stops.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		if (brokerUrl.length() > 0) {
			broker.addConnector(brokerUrl);
		}
		broker.start();

		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://ebms?create=false");
		MariaDbPoolDataSource dataSource = new MariaDbPoolDataSource(jdbcUrl);
		dataSource.setUser(jdbcUser);
		dataSource.setPassword(jdbcPassword);

		InitialContext context = new InitialContext();
		// These bindings must exist before configure and the servlets look them up.
		NamingUtil.bind(context, queueConnectionFactoryName, factory);
		NamingUtil.bind(context, dataSourceName, dataSource);
		EbmsProperties names = new EbmsProperties();
		NamingUtil.bind(context, names.getCpaManagerJNDIName(), new CpaManagerLocalHome());
		// Binds the tracker, application-result and send queues up front; bindQueue leaves any
		// name that is already bound untouched.
		for (String name : new String[] { names.getTrackerQueueName(), names.getApplicationResultQueueName(), sendQueueName }) {
			bindQueue(context, name);
		}
		listenerConnection = factory.createQueueConnection();
		// The connection is started once here, so each receiver that listen attaches later begins
		// delivering immediately.
		listenerConnection.start();

		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		// Binds to the loopback address only, so the pages are reachable from this machine alone.
		connector.setHost("127.0.0.1");
		connector.setPort(httpPort);
		server.addConnector(connector);
		ServletContextHandler web = new ServletContextHandler(ServletContextHandler.SESSIONS);
		web.setContextPath("/EbmsEngine");
		// Static resources are served from the web directory under ebmsHome.
		web.setResourceBase(new File(ebmsHome, "web").getAbsolutePath());
		web.addServlet(new ServletHolder(new EbxmlReceiveServlet()), "/receive");
		web.addServlet(new ServletHolder(new EbmsSetupServlet(this)), "/setup/setup");
		web.addServlet(new ServletHolder(new LoginServlet()), "/moniter/login");
		web.addServlet(new ServletHolder(new AdminServlet()), "/moniter/admin");
		web.addServlet(new ServletHolder(new ReceiveServlet()), "/moniter/receive");
		web.addServlet(new ServletHolder(new SendServlet()), "/moniter/send");
		web.addServlet(new ServletHolder(new DocumentIdServlet()), "/moniter/documentId");
		web.addServlet(new ServletHolder(new FailServlet()), "/moniter/fail");
		server.setHandler(web);

		// Without the config file the server still starts, but no CPA queues are bound and no
		// listeners run until configure is called.
		if (new File(ebmsHome, "config/ebmsConfig.properties").isFile()) {
			configure();
		}
		server.start();
	}

	/**
	 * Fills EbmsConstants from ebmsConfig.properties, parses the CPAs, binds a queue for every
	 * action that a party can receive and starts the message-driven listeners.
	 */
	public synchronized void configure() throws Exception {
		// Loads the configuration into EbmsConstants first, because the listen calls below read
		// their queue names and JNDI prefix from there.
		EbmsConfigLoader.load(ebmsHome);
		InitialContext context = new InitialContext();
		CpaManager cpaManager = new CpaManagerFactory().createInstance();
		// Every action a party can receive gets a queue; an action listed by several parties or
		// CPAs is bound only once, thanks to bindQueue.
		for (String cpaId : cpaManager.getCpaIds()) {
			Cpa cpa = cpaManager.getCpa(cpaId);
			for (PartyInfo partyInfo : cpa.getPartyInfos()) {
				for (CanReceive canReceive : partyInfo.getCanReceives()) {
					bindQueue(context, canReceive.getAction());
				}
			}
		}
		// listen resolves names through EbmsConstants' JNDI prefix, so these queues are found only
		// if the loaded configuration names the same queues that start bound.
		listen(EbmsConstants.trackerQueueName, new TrackerMessageListener());
		listen(EbmsConstants.applicationResultQueueName, new ApplicationResultListener());
		listen(sendQueueName, new SendMessageListener());
	}

	/**
	 * Binding only after a failed lookup makes the call idempotent; naming errors other than
	 * NameNotFoundException propagate to the caller.
	 */
	private void bindQueue(InitialContext context, String queueName) throws Exception {
		try {
			context.lookup(queueJNDIHeaderName + queueName);
		} catch (javax.naming.NameNotFoundException e) {
			NamingUtil.bind(context, queueJNDIHeaderName + queueName, new ActiveMQQueue(queueName));
		}
	}

	/** Registers a listener on the queue that the application names, as its deployment would. */
	private void listen(String queueName, MessageListener listener) throws Exception {
		String jndiName = EbmsConstants.queueJNDIHeaderName + queueName;
		// A second call for the same queue returns here without creating another session.
		if (listeningQueues.contains(jndiName)) {
			return;
		}
		// Non-transacted with automatic acknowledgement, so each message is acknowledged once
		// onMessage returns normally.
		QueueSession session = listenerConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
		QueueReceiver receiver = session.createReceiver(QueueServiceLocator.getInstance().getQueue(jndiName));
		receiver.setMessageListener(listener);
		// The name is recorded only after the receiver is in place, so a failure above leaves the
		// queue free for a later attempt.
		listeningQueues.add(jndiName);
	}

	public void stop() throws Exception {
		// Stops the web server first so no new requests arrive, then closes the connection along
		// with its sessions and receivers, then stops the broker. This must follow start, because
		// these fields are only assigned there.
		server.stop();
		listenerConnection.close();
		broker.stop();
	}
}
