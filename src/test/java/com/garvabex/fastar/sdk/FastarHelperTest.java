/*
 * Checks that FastarHelper reads and writes local date-time text and converts it to and from epoch
 * milliseconds. Text it cannot read gives 0, and the reason goes into FastarInterface's last error
 * message.
 */
package com.garvabex.fastar.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;

/**
 * FastarHelper的日期时间转换.
 * 
 */
class FastarHelperTest {

	@Test
	void convertsLocalDateTimeBothWays() {
		long millis = LocalDateTime.of(2026, 3, 1, 12, 30, 15, 250_000_000)
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		long fastarTime = FastarHelper.StringToFastarDateTime("2026-03-01 12:30:15.250");

		// The text is read in the system default zone, and the Fastar value is its epoch
		// milliseconds times ONE_MILLISECOND_IN_FASTAR_DATETIME.
		assertEquals(millis * FastarHelper.ONE_MILLISECOND_IN_FASTAR_DATETIME, fastarTime);
		assertEquals(fastarTime, FastarHelper.MSecsSinceEpochToFastarDateTime(millis));
		assertEquals(millis, FastarHelper.FastarDateTimeToMSecsSinceEpoch(fastarTime));
		assertEquals("2026-03-01 12:30:15.250", FastarHelper.FastarDateTimeToString(fastarTime));
		// Without a fraction the seconds are whole, so the result is exactly 250 ms of Fastar time
		// earlier.
		assertEquals(fastarTime - 250 * FastarHelper.ONE_MILLISECOND_IN_FASTAR_DATETIME,
				FastarHelper.StringToFastarDateTime("2026-03-01 12:30:15"));
	}

	@Test
	void unreadableStringGivesZeroAndReason() {
		// Parse errors are reported on the shared instance, which needs neither init nor login for
		// this.
		FastarInterface fastar = FastarInterface.getInstance();
		// The inputs are a day the month lacks, missing seconds, a bad character in the fraction,
		// and null.
		for (String text : new String[] { "2026-02-30 00:00:00", "2026-03-01 12:30", "2026-03-01 12:30:15.25x", null }) {
			assertEquals(0, FastarHelper.StringToFastarDateTime(text), String.valueOf(text));
			assertTrue(fastar.getLastErrorMsg().contains(text == null ? "null" : text), fastar.getLastErrorMsg());
		}
	}
}
