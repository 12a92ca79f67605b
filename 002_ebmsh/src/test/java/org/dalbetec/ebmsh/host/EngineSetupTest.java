/*
 * Checks what TestEngine.start leaves behind after setup: the directories, the eleven tables, the
 * admin row and the configuration constants. It also checks that a second setup and a setup with
 * an empty field are both refused. Two further tests cover the persistence underneath the monitor:
 * saving a message status twice ends as an update, and a tracking call becomes an EbmsTracker row
 * that keeps the given time.
 */
package org.dalbetec.ebmsh.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.message.persistant.MessageStatusConstraints;
import org.dalbetec.ebmsh.message.persistant.PersistantStorage;
import org.dalbetec.ebmsh.moniter.persistant.EbmsMoniterManager;
import org.dalbetec.ebmsh.tracker.Tracker;
import org.junit.BeforeClass;
import org.junit.Test;

public class EngineSetupTest {

	@BeforeClass
	public static void startEngine() throws Exception {
		TestEngine.start();
	}

	@Test
	public void setupCreatesDirectoriesTablesAndConfigurationAndRefusesASecondRun() throws Exception {
		assertTrue(new File(TestEngine.HOME, "cpa").isDirectory());
		assertTrue(new File(TestEngine.HOME, "message").isDirectory());
		assertTrue(new File(TestEngine.HOME, "config/ebmsConfig.properties").isFile());
		// The database holds 11 tables after setup, and there is a single admin row.
		assertEquals(11, TestEngine.query("show tables").size());
		assertEquals(1, TestEngine.query("select * from EbmsAdmin where Id='admin'").size());
		assertTrue(EbmsConstants.configured);
		// 1062 is the duplicate-key error code of MySQL.
		assertEquals(1062, EbmsConstants.duplicateErrorCode);
		// messagePath ends with a separator, so file names can be appended to it directly.
		assertEquals(new File(TestEngine.HOME, "message").getPath() + File.separator, EbmsConstants.messagePath);

		// Setup run again on the same home answers 500 with the directory-exists message.
		TestEngine.Response again = TestEngine.setup();
		assertEquals(500, again.status);
		assertTrue(again.text(), again.text().contains("이미 존재하는 디렉토리 입니다."));
	}

	@Test
	public void setupWithAnEmptyFieldIsRefusedBeforeAnythingIsCreated() throws Exception {
		assertEquals(500, TestEngine.emptyFieldSetup.status);
		assertTrue(TestEngine.emptyFieldSetup.text(), TestEngine.emptyFieldSetup.text().contains("Setup 실패: dataSourceName"));
		// After the refused setup, only web remained in the home directory.
		assertEquals("[web]", Arrays.toString(TestEngine.leftByEmptyFieldSetup));
	}

	@Test
	public void messageStatusFallsBackToUpdateOnTheDuplicateKeyAndReadsBackThroughTheMonitor() throws Exception {
		PersistantStorage storage = new PersistantStorage();
		// The second save of the same id meets the duplicate key and is applied as an update, so
		// Fail is read back.
		storage.saveMessageStatus("status-1", MessageStatusConstraints.Receive, "");
		storage.saveMessageStatus("status-1", MessageStatusConstraints.Fail, "second");
		assertEquals(MessageStatusConstraints.Fail,
				new EbmsMoniterManager().getMessageStatus("status-1").getStatus());
	}

	@Test
	public void trackingEndsAsATrackerRowWithTheSendersTime() throws Exception {
		// The time carries 123 ms, and the Timestamp comparison checks that those milliseconds
		// survive.
		Date time = new Date(1700000000123L);
		Tracker.tracking("tracked-1", time, "state", "information");
		List<List<Object>> rows = TestEngine.awaitRows(
				"select TrackingTime, State, Information from EbmsTracker where MessageId='tracked-1'", 1);
		assertEquals(1, rows.size());
		assertEquals(new Timestamp(time.getTime()), rows.get(0).get(0));
		assertEquals("state", rows.get(0).get(1));
	}
}
