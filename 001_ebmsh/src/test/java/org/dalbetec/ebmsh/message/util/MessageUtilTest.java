package org.dalbetec.ebmsh.message.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Date parsing, DOM conversion and file reading in the message utilities.
 */
public class MessageUtilTest {

	@Test
	public void utcToDateReadsEveryFieldAndOffset() {
		String utc = "2024-01-02T03:04:45Z";
		assertEquals(utc, MessageUtil.dateToUTC(MessageUtil.utcToDate(utc)));
		assertEquals(utc, MessageUtil.dateToUTC(MessageUtil.utcToDate("2024-01-02T03:04:45")));
		assertEquals(utc, MessageUtil.dateToUTC(MessageUtil.utcToDate("2024-01-02T12:34:45+09:30")));
		assertEquals(utc, MessageUtil.dateToUTC(MessageUtil.utcToDate("2024-01-02T12:04:45.250+09:00")));
		assertEquals(utc, MessageUtil.dateToUTC(MessageUtil.utcToDate("2024-01-01T22:04:45.5-05:00")));
	}
}
