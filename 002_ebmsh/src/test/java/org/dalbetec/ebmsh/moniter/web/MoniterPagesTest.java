/*
 * Exercises the monitor web pages under /EbmsEngine/moniter/ over HTTP, against the engine that
 * TestEngine starts. Rows are written with the engine's own PersistantStorage and
 * BiDatabaseManager, then moved by SQL into one fixed past minute, so that other tests' rows do
 * not change the totals. The pages' HTML is checked with string searches. HttpURLConnection
 * carries the session cookie through the default CookieHandler, which is replaced for each test
 * and restored at the end, so each test logs in before reading pages. passwordChange alters the
 * shared admin password and sets it back, which login depends on.
 */
package org.dalbetec.ebmsh.moniter.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.dalbetec.ebmsh.bi.persistant.BiDatabaseManager;
import org.dalbetec.ebmsh.bi.persistant.BiMessageStatus;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.host.SendTest;
import org.dalbetec.ebmsh.host.TestEngine;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.persistant.MessageStatusConstraints;
import org.dalbetec.ebmsh.message.persistant.OutgoingMessageStatusConstraints;
import org.dalbetec.ebmsh.message.persistant.PersistantStorage;
import org.dalbetec.ebmsh.message.util.MessageBuilderUtil;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The monitor pages over HTTP, on rows made by the engine's own storage code.
 */
public class MoniterPagesTest {
	/** The minute the test's rows are moved to. */
	private static final String MINUTE = "2001-01-01 10:00";
	/**
	 * Finding this password input means the page answered with the login form instead of its
	 * content.
	 */
	private static final String LOGIN_FORM = "<input type=\"password\" name=\"password\">";
	private static CookieHandler previousCookieHandler;
	private final PersistantStorage storage = new PersistantStorage();

	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();
		// Saves the JVM-wide cookie handler so that restoreCookies can put it back for later test
		// classes.
		previousCookieHandler = CookieHandler.getDefault();
	}

	@AfterClass
	public static void restoreCookies() {
		CookieHandler.setDefault(previousCookieHandler);
	}

	/** Each test starts as a new visitor: the session cookie is kept by a cookie manager of its own. */
	@Before
	public void newVisitor() {
		CookieHandler.setDefault(new CookieManager());
	}

	@Test
	public void loginIsRequiredAndChecked() throws Exception {
		// Without a session the pages still answer 200, since get asserts that, but with the login
		// form.
		assertTrue(get("receive").contains(LOGIN_FORM));
		assertTrue(get("documentId").contains(LOGIN_FORM));
		String refused = post("login", "id=admin&password=wrong");
		// A wrong password gives the form again along with the refusal text.
		assertTrue(refused.contains("틀립니다") && refused.contains(LOGIN_FORM));
		assertTrue(get("send").contains(LOGIN_FORM));

		String loggedIn = post("login", "id=admin&password=admin");
		assertTrue(loggedIn, loggedIn.contains("<h1>수신 메시지</h1>"));
		assertTrue(get("send").contains("<h1>송신 메시지</h1>"));
		// After logout the session no longer opens the pages.
		assertTrue(get("admin?action=logout").contains(LOGIN_FORM));
		assertTrue(get("receive").contains(LOGIN_FORM));
	}

	@Test
	public void receivedMessages() throws Exception {
		List<EbxmlMessage> messages = new ArrayList<EbxmlMessage>();
		List<String> ids = new ArrayList<String>();
		// Eleven messages make one more than the first page holds: page 1 shows ids 1 to 10 and
		// page 2 only id 0.
		for (int i = 0; i < 11; i++) {
			EbxmlMessage message = message();
			storage.saveIncomingMessageDbAndFile(message);
			messages.add(message);
			ids.add(message.getMessageId());
			Thread.sleep(5);
			// A minute of their own, so that the other tests' messages do not move the pages.
			TestEngine.update("update " + TestEngine.DATABASE + ".EbmsInComingMessage set ReceiveTime='2001-01-01 10:00:"
					+ (10 + i) + "' where MessageId='" + message.getMessageId() + "'");
		}
		// Index 10 was given second :20, the latest receive time.
		EbxmlMessage newest = messages.get(10);
		// Success status, BI status, a store row and a tracker detail give the detail page every
		// value it is checked for.
		storage.saveMessageStatus(newest, MessageStatusConstraints.Success, "monitor test done");
		new BiDatabaseManager().saveMessageStatus(newest.getMessageId(), BiMessageStatus.Success, "bsi done");
		storage.saveMessageStore(newest);
		storage.insertTrackerDetail(newest.getMessageId(), "monitor-test-state", "monitor-test-information");
		// Only index 9 is failed, which the failOnly filter must pick out.
		storage.saveMessageStatus(ids.get(9), MessageStatusConstraints.Fail, "monitor test failed");
		String documentId = "DOC-" + System.nanoTime();
		// The DocumentId is unique per run through nanoTime and is mapped to index 4 alone.
		new BiDatabaseManager().saveMessageIdAndDocumentId(ids.get(4), documentId);
		login();

		// Start and end are the same minute, and seconds :10 to :20 fall inside it, so exactly
		// these 11 rows match: 11 in total over 2 pages.
		String period = "receive?search=period&start=" + url(MINUTE) + "&end=" + url(MINUTE);
		String page1 = get(period);
		String page2 = get(period + "&page=2");
		assertTrue(page1.contains("전체 11건, 페이지 1 / 2"));
		// Newest first: page 1 holds indexes 1 to 10 (seconds :11 to :20), and page 2 holds index
		// 0 (:10).
		for (int i = 1; i < 11; i++) {
			assertTrue(ids.get(i), page1.contains(ids.get(i)));
			assertFalse(ids.get(i), page2.contains(ids.get(i)));
		}
		assertFalse(page1.contains(ids.get(0)));
		assertTrue(page2.contains(ids.get(0)));
		String failed = get(period + "&failOnly=true");
		assertTrue(failed.contains(ids.get(9)));
		assertFalse(failed.contains(ids.get(10)));

		String byMessageId = get("receive?search=messageId&messageId=" + url(ids.get(3)));
		assertTrue(byMessageId.contains(ids.get(3)) && byMessageId.contains("전체 1건"));
		String byDocumentId = get("receive?search=documentId&documentId=" + url(documentId));
		assertTrue(byDocumentId.contains(ids.get(4)) && byDocumentId.contains("전체 1건"));

		// The detail view of the newest message must show its status text, CPA id, conversation,
		// action and tracker detail.
		String detail = get("receive?search=detail&messageId=" + url(newest.getMessageId()));
		for (String expected : new String[] { "monitor test done", "sample-cpa", newest.getConversationId(), "<td>Order</td>",
				"monitor-test-state", "monitor-test-information" }) {
			assertTrue(expected, detail.contains(expected));
		}
	}

	@Test
	public void sentMessages() throws Exception {
		EbxmlMessage message = message();
		String refToMessageId = "ref-" + System.nanoTime();
		// A unique RefToMessageId lets the reference search match this row only.
		message.getEbxmlHeader().getMessageHeader().getMessageData().addRefToMessageId().setValue(refToMessageId);
		storage.saveOutgoingMessageDbAndFile(message, OutgoingMessageStatusConstraints.success);
		// SendTime moves into the fixed minute at second :30, so the period search finds this row
		// alone among sent messages.
		TestEngine.update("update " + TestEngine.DATABASE + ".EbmsOutgoingMessage set SendTime='2001-01-01 10:00:30' where MessageId='"
				+ message.getMessageId() + "'");
		login();

		String byMessageId = get("send?search=messageId&messageId=" + url(message.getMessageId()));
		assertTrue(byMessageId.contains(refToMessageId) && byMessageId.contains("전체 1건"));
		String byRefToMessageId = get("send?search=refToMessageId&refToMessageId=" + url(refToMessageId));
		assertTrue(byRefToMessageId.contains(message.getMessageId()) && byRefToMessageId.contains("전체 1건"));
		String byPeriod = get("send?search=period&start=" + url(MINUTE) + "&end=" + url(MINUTE));
		assertTrue(byPeriod.contains(message.getMessageId()) && byPeriod.contains("전체 1건"));
	}

	@Test
	public void documentIdRules() throws Exception {
		login();
		String rules = "select PayloadIndex, XPath from EbmsDocumentIdInfo where Action='MoniterTestAction'";
		// Inserts a rule for an action used by no other test; the row is read back both by SQL and
		// through BiDatabaseManager.
		post("documentId", "command=insert&action=MoniterTestAction&payloadIndex=1&xPath=" + url("/Order/Id"));
		// toString of the rows list shows each row as its column values in brackets.
		assertEquals("[[1, /Order/Id]]", TestEngine.query(rules).toString());
		assertEquals("/Order/Id", new BiDatabaseManager().getDocumentIdInfoByAction("MoniterTestAction").getXPath());
		String updated = post("documentId", "command=update&action=MoniterTestAction&payloadIndex=2&xPath=" + url("/Order/No"));
		assertTrue(updated.contains("<td>/Order/No</td>"));
		assertEquals("[[2, /Order/No]]", TestEngine.query(rules).toString());
		// Deleting by action must leave no rule behind for the next run.
		post("documentId", "command=delete&action=MoniterTestAction");
		assertEquals("[]", TestEngine.query(rules).toString());
	}

	@Test
	public void passwordChange() throws Exception {
		login();
		// The change must be confirmed, and after logout only the new password is accepted.
		assertTrue(post("admin", "password=admin&newPassword=admin2&confirmPassword=admin2").contains("변경했습니다"));
		get("admin?action=logout");
		assertTrue(post("login", "id=admin&password=admin").contains("틀립니다"));
		assertTrue(post("login", "id=admin&password=admin2").contains("<h1>수신 메시지</h1>"));
		// Setting admin back is required because login and the other tests post admin/admin.
		assertTrue(post("admin", "password=admin2&newPassword=admin&confirmPassword=admin").contains("변경했습니다"));
	}

	@Test
	public void engineFailureIsResentFromTheFailPage() throws Exception {
		// A best-effort CPA with PartyA at port 1, so the single send fails and leaves a fail row
		// and a fail file.
		TestEngine.installCpa("resend-cpa", "http://127.0.0.1:1/receive", "tp:ackRequested=\"always\"", "tp:ackRequested=\"never\"");
		SendTest.send("resend-cpa", "PartyB", "PartyA", "OrderResponse", "resend-1", "<a>resent</a>".getBytes());
		String messageId = (String) TestEngine.awaitRows(
				"select MessageId from EbmsOutgoingMessage where MessageId like '%resend-cpa%' and Status=-1", 1).get(0).get(0);
		login();
		assertTrue(get("fail").contains(messageId));
		// The fail file is named by the MessageId; reProcessEngine posts it to the engine's own
		// receive servlet, so the engine receives its own failed message.
		post("fail", "command=reProcessEngine&fileName=" + url(messageId) + "&url="
				+ url("http://127.0.0.1:" + TestEngine.port + "/EbmsEngine/receive"));
		// The resent message must be stored as received, and its incoming file must hold the
		// original payload.
		assertEquals(1, TestEngine.awaitRows("select * from EbmsMessageStore where MessageId='" + messageId + "'", 1).size());
		String file = (String) TestEngine.query("select MSGFilePath from EbmsInComingMessage where MessageId='" + messageId + "'")
				.get(0).get(0);
		assertTrue(new String(Files.readAllBytes(Paths.get(EbmsConstants.messagePath + file)), StandardCharsets.UTF_8)
				.contains("<a>resent</a>"));
	}

	private static EbxmlMessage message() throws Exception {
		// nanoTime gives each built Order on sample-cpa its own conversation id.
		return MessageBuilderUtil.buildCustomActionMessage("PartyA", "PartyB", "sample-cpa", "conversation-" + System.nanoTime(),
				"Order", "urn:example:order");
	}

	private static void login() throws Exception {
		assertTrue(post("login", "id=admin&password=admin").contains("<h1>수신 메시지</h1>"));
	}

	private static String get(String page) throws Exception {
		TestEngine.Response response = TestEngine.get("/EbmsEngine/moniter/" + page);
		// Any status other than 200 fails with the page text as the message.
		assertEquals(response.text(), 200, response.status);
		return response.text();
	}

	private static String post(String page, String form) throws Exception {
		TestEngine.Response response = TestEngine.post("/EbmsEngine/moniter/" + page, "application/x-www-form-urlencoded",
				form.getBytes(StandardCharsets.UTF_8));
		assertEquals(response.text(), 200, response.status);
		return response.text();
	}

	private static String url(String value) throws Exception {
		// Encodes form and query values as UTF-8, so the space and colon in MINUTE and the slashes
		// in an XPath survive the request.
		return URLEncoder.encode(value, "UTF-8");
	}
}
