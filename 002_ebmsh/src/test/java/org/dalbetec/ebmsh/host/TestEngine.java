package org.dalbetec.ebmsh.host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Runs the engine once per test JVM, the way the README starts it, from a home of the tests' own
 * (the surefire working directory) with a database of its own, set up through the setup page and
 * loaded with the sample CPA whose endpoints point at the test's port.
 */
public class TestEngine {
	public static final String DATABASE = System.getProperty("ebms.test.database", "ebms_test");
	public static final File REPOSITORY = new File(System.getProperty("ebms.repository", ".."));
	public static final File HOME = new File("webhome/deploy_home/EbmsEngine").getAbsoluteFile();
	public static int port;
	public static EbmsEngineHost host;
	/** The first setup of start(), posted with an empty dataSourceName, and what the engine's home held after it. */
	public static Response emptyFieldSetup;
	public static String[] leftByEmptyFieldSetup;

	public static synchronized EbmsEngineHost start() throws Exception {
		if (host != null) {
			return host;
		}
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("ebms.http.port", String.valueOf(port));
		System.setProperty("ebms.broker.url", "");
		System.setProperty("ebms.jdbc.url", "jdbc:mariadb://127.0.0.1:3306/" + DATABASE + "?createDatabaseIfNotExist=true");
		update("drop database if exists " + DATABASE);
		deleteTree(HOME.toPath());
		copyTree(new File(REPOSITORY, "webhome/deploy_home/EbmsEngine/web").toPath(), new File(HOME, "web").toPath());

		host = new EbmsEngineHost();
		host.start();
		emptyFieldSetup = setup("");
		leftByEmptyFieldSetup = HOME.list();
		Response setup = setup();
		if (setup.status != 200) {
			throw new IllegalStateException("setup failed: " + setup.text());
		}
		installCpa("sample-cpa", null);
		return host;
	}

	/**
	 * Installs the sample CPA under another id, with PartyA's endpoint moved to the given URL when
	 * it is not null and the given (old, new) replacements made, and has the engine load it.
	 */
	public static void installCpa(String cpaId, String partyAEndpoint, String... replacements) throws Exception {
		String cpa = read("example/cpa/sample-cpa.xml").replace("sample-cpa", cpaId);
		if (partyAEndpoint != null) {
			cpa = cpa.replaceFirst("http://127.0.0.1:8080/EbmsEngine/receive", partyAEndpoint);
		}
		cpa = cpa.replace("127.0.0.1:8080", "127.0.0.1:" + port);
		for (int i = 0; i < replacements.length; i += 2) {
			cpa = cpa.replace(replacements[i], replacements[i + 1]);
		}
		Files.write(new File(HOME, "cpa/" + cpaId + ".xml").toPath(), cpa.getBytes(StandardCharsets.UTF_8));
		host.configure();
	}

	/**
	 * The example message of the README, under the given MessageId and CPA id, with the given
	 * (old, new) replacements made.
	 */
	public static byte[] message(String messageId, String cpaId, String... replacements) throws IOException {
		String message = read("example/message/order.mime").replace("order-0001@partya.example", messageId)
				.replace("sample-cpa", cpaId);
		for (int i = 0; i < replacements.length; i += 2) {
			message = message.replace(replacements[i], replacements[i + 1]);
		}
		return message.getBytes(StandardCharsets.UTF_8);
	}

	/** Posts an ebXML message to the engine's receive servlet. */
	public static Response receive(byte[] message) throws IOException {
		return post("/EbmsEngine/receive", "multipart/related; type=\"text/xml\"; boundary=\"BOUNDARY\"", message);
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(REPOSITORY, path).toPath()), StandardCharsets.UTF_8);
	}

	/** Posts the setup form with the README's values. */
	public static Response setup() throws IOException {
		return setup("jdbc/ebms");
	}

	public static Response setup(String dataSourceName) throws IOException {
		String form = "dataSourceName=" + dataSourceName + "&databaseType=mysql&bizboxDatabaseHeaderName=Ebms"
				+ "&queueConnectionFactoryName=jms/EbmsQueueConnectionFactory&queueJNDIHeaderName=jms/"
				+ "&connectionTimeOut=30000&pkcs11cfgPath=";
		return post("/EbmsEngine/setup/setup", "application/x-www-form-urlencoded", form.getBytes());
	}

	public static class Response {
		public int status;
		public String contentType;
		public byte[] body;

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	public static Response post(String path, String contentType, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		connection.setRequestProperty("SOAPAction", "\"ebXML\"");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		return read(connection);
	}

	public static Response get(String path) throws IOException {
		return read((HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection());
	}

	public static Response read(HttpURLConnection connection) throws IOException {
		Response response = new Response();
		response.status = connection.getResponseCode();
		response.contentType = connection.getContentType();
		InputStream in = response.status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(bytes);
			in.close();
		}
		response.body = bytes.toByteArray();
		return response;
	}

	public static Connection connect(String database) throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + database, "root", "");
	}

	public static void update(String sql) throws Exception {
		try (Connection connection = connect(""); Statement statement = connection.createStatement()) {
			statement.executeUpdate(sql);
		}
	}

	/** The rows of a query on the test database, each row as its columns' values. */
	public static List<List<Object>> query(String sql) throws Exception {
		List<List<Object>> rows = new ArrayList<List<Object>>();
		try (Connection connection = connect(DATABASE); Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery(sql)) {
			while (resultSet.next()) {
				List<Object> row = new ArrayList<Object>();
				for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
					row.add(resultSet.getObject(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** Polls the query until it gives at least the number of rows, for work that listeners do. */
	public static List<List<Object>> awaitRows(String sql, int count) throws Exception {
		List<List<Object>> rows = query(sql);
		for (int i = 0; i < 100 && rows.size() < count; i++) {
			Thread.sleep(100);
			rows = query(sql);
		}
		return rows;
	}

	private static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static void deleteTree(Path root) throws IOException {
		if (!Files.exists(root)) {
			return;
		}
		try (Stream<Path> paths = Files.walk(root)) {
			paths.sorted((a, b) -> b.compareTo(a)).forEach(path -> path.toFile().delete());
		}
	}
}
