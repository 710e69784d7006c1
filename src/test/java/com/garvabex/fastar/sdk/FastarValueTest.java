/*
 * Writes values into freshly made integer and float points and checks what each query method
 * returns for them. Setup logs in and creates two new points per test, named from a static counter
 * so that no name is reused, since createPoint refuses a name already in use. Times are T plus
 * whole seconds, and assertValues takes pairs of seconds after T and number, so each expectation
 * reads as a short list. The failure test shows that a refused write stores nothing and that the
 * queries tried return null, not empty sets, for bad input or when logged out.
 */
package com.garvabex.fastar.sdk;

import static com.garvabex.fastar.sdk.FastarInterface.DEFAULT_TIMEOUT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * 数据值的写入、删除与读取.
 * 
 */
class FastarValueTest {
	/**
	 * Parsed in the system default zone when the class loads; every time used in the tests is an
	 * offset from it.
	 */
	private static final long T = FastarHelper.StringToFastarDateTime("2026-03-01 00:00:00");
	private static final long SECOND = FastarHelper.ONE_SECOND_IN_FASTAR_DATETIME;
	/**
	 * Static because JUnit makes a new test object for each test method, and the count must
	 * survive across them.
	 */
	private static int pointCount;

	private FastarInterface fastar;
	private long intPoint;
	private long floatPoint;
	private String intPointName;

	@BeforeEach
	void createPoints() {
		fastar = FastarInterface.getInstance();
		fastar.init();
		assertTrue(fastar.login("localhost", 0, "tester", "secret"));
		// Pre-increment makes the first setup use value.1.int, the next value.2.int, and so on.
		intPointName = "value." + ++pointCount + ".int";
		intPoint = createPoint(intPointName, FastarPointType.POINT_TYPE_INT32);
		floatPoint = createPoint("value." + pointCount + ".float", FastarPointType.POINT_TYPE_FLOAT64);
	}

	@Test
	void insertValuesInThreeForms() {
		FastarDataValue good = intValue(T, 1);
		good.setQuality(192);
		// The quality given to this value is kept even though the point was created without the
		// quality flag, as the checks below show.
		assertTrue(fastar.insertValues(intPoint, new FastarDataValue[] { good, intValue(T + 10 * SECOND, 2) }));
		assertTrue(fastar.insertValues(new FastarValueSet[] {
				new FastarValueSet(floatPoint, FastarPointType.POINT_TYPE_FLOAT64, new FastarDataValue[] { floatValue(T, 1.5) }) }));
		// Writing by name to the same point at T+10s replaces the earlier 2 with 5 instead of
		// adding a second value.
		assertTrue(fastar.insertValues(new FastarNameValueSet[] { new FastarNameValueSet(intPointName,
				new FastarDataValue[] { intValue(T + 10 * SECOND, 5), intValue(T + 20 * SECOND, 3) }) }));

		// Both range ends are included, so the values at T and at T+20s come back.
		FastarValueSet[] sets = fastar.queryOriginalHistrory(new long[] { intPoint, floatPoint }, T, T + 20 * SECOND, DEFAULT_TIMEOUT);
		assertEquals(intPoint, sets[0].getPointId());
		assertEquals(FastarPointType.POINT_TYPE_INT32, sets[0].getPointType());
		// That is 1 at T, 5 at T+10s and 3 at T+20s.
		assertValues(sets[0], 0, 1, 10, 5, 20, 3);
		FastarDataValue first = sets[0].getDataValueArray()[0];
		// Returned values carry their point's type.
		assertEquals(FastarPointType.POINT_TYPE_INT32, first.getType());
		assertTrue(first.hasQuality());
		assertEquals(192, first.getQuality());
		assertEquals(FastarPointType.POINT_TYPE_FLOAT64, sets[1].getPointType());
		assertValues(sets[1], 0, 1.5);
	}

	@Test
	void deleteValuesInRange() {
		insertInts(4, 9, -2);
		// Both bounds are inclusive, so the values at T and T+10s are removed and only -2 at T+20s
		// is left.
		assertTrue(fastar.deleteValue(intPoint, T, T + 10 * SECOND));
		assertValues(fastar.queryOriginalHistrory(new long[] { intPoint }, T, T + 20 * SECOND, DEFAULT_TIMEOUT)[0], 20, -2);
	}

	@Test
	void queryOriginalHistoryInRangeOldestFirst() {
		insertInts(4, 9, -2);
		FastarValueSet[] sets = fastar.queryOriginalHistrory(new long[] { floatPoint, intPoint }, T + 5 * SECOND, T + 20 * SECOND, DEFAULT_TIMEOUT);
		// Sets come back in the order the ids were asked for, and a point with no values gets an
		// empty set rather than null.
		assertEquals(floatPoint, sets[0].getPointId());
		assertEquals(0, sets[0].getDataValueArray().length);
		assertValues(sets[1], 10, 9, 20, -2);
		// With 1 as the last argument only the oldest value, 4 at T, is returned.
		assertValues(fastar.queryOriginalHistrory(new long[] { intPoint }, T, T + 20 * SECOND, 1)[0], 0, 4);
	}

	@Test
	void querySnapshotGivesLatestValue() {
		insertInts(4, 9, -2);
		FastarValueSet[] sets = fastar.querySnapshot(new long[] { intPoint, floatPoint }, 0);
		assertValues(sets[0], 20, -2);
		assertEquals(0, sets[1].getDataValueArray().length);
	}

	@Test
	void querySamplingValuesTakesValueInEffect() {
		insertInts(4, 9);
		// Samples every 5 s starting at T-5s. The sample before the first stored value is left
		// out, and each later one takes the value last stored at or before it: 4 at 0 and 5, then
		// 9 at 10 and 15.
		FastarValueSet set = fastar.querySamplingValues(new long[] { intPoint }, T - 5 * SECOND, T + 15 * SECOND, 5 * SECOND, DEFAULT_TIMEOUT)[0];
		assertValues(set, 0, 4, 5, 4, 10, 9, 15, 9);
	}

	@Test
	void queryHistorySectionAtTime() {
		insertInts(4, 9);
		// The section at T+15s gives the value in effect, 9, stamped with the requested time
		// rather than its stored T+10s.
		assertValues(fastar.queryHistrorySection(new long[] { intPoint }, T + 15 * SECOND, DEFAULT_TIMEOUT)[0], 15, 9);
		// One Fastar time unit before the first stored value nothing is in effect, so the set is
		// empty.
		assertEquals(0, fastar.queryHistrorySection(new long[] { intPoint }, T - 1, DEFAULT_TIMEOUT)[0].getDataValueArray().length);
	}

	@Test
	void queryHistorySectionInRangeGivesLatestStored() {
		insertInts(4, 9, -2);
		// With a range, the latest stored value up to the end comes back with its own time: 9 at
		// T+10s, not -2, which lies outside at T+20s.
		assertValues(fastar.queryHistrorySection(new long[] { intPoint }, T, T + 15 * SECOND, DEFAULT_TIMEOUT)[0], 10, 9);
	}

	@Test
	void queryMaxAndMin() {
		insertInts(4, 9, -2);
		assertTrue(fastar.insertValues(floatPoint, new FastarDataValue[] { floatValue(T, 0.5), floatValue(T + SECOND, 2.5) }));
		long[] ids = { intPoint, floatPoint };
		FastarValueSet[] max = fastar.queryMax(ids, T, T + 10 * SECOND, DEFAULT_TIMEOUT);
		// Of 4 and 9 in T..T+10s the maximum is 9, reported at its stored time and still typed
		// INT32.
		assertValues(max[0], 10, 9);
		assertEquals(FastarPointType.POINT_TYPE_INT32, max[0].getDataValueArray()[0].getType());
		assertValues(max[1], 1, 2.5);
		FastarValueSet[] min = fastar.queryMin(ids, T, T + 20 * SECOND, DEFAULT_TIMEOUT);
		// Extending the range to T+20s takes in -2, which becomes the minimum.
		assertValues(min[0], 20, -2);
		assertValues(min[1], 0, 0.5);
	}

	@Test
	void queryAverageIsFloat64AtStart() {
		insertInts(4, 9, -2);
		FastarDataValue mean = fastar.queryAverage(new long[] { intPoint }, T, T + 20 * SECOND, DEFAULT_TIMEOUT)[0].getDataValueArray()[0];
		assertEquals(FastarPointType.POINT_TYPE_FLOAT64, mean.getType());
		assertEquals(T, mean.getTime());
		// A plain mean of the stored values, (4 + 9 - 2) / 3 = 11/3, not weighted by how long each
		// value held. The result is typed FLOAT64 and stamped at the range start.
		assertEquals(11.0 / 3, mean.getDoubleValue(), 1e-12);
	}

	@Test
	void failuresLeaveTheirReason() {
		long[] unknown = { intPoint, -1 };
		// One unknown id fails the whole query, and the reason names it.
		assertNull(fastar.queryOriginalHistrory(unknown, T, T + SECOND, DEFAULT_TIMEOUT));
		assertTrue(fastar.getLastErrorMsg().contains("-1"), fastar.getLastErrorMsg());
		assertNull(fastar.querySnapshot(null, 0));
		assertFalse(fastar.insertValues(-1, new FastarDataValue[] { intValue(T, 1) }));
		// A null entry makes the whole array fail.
		assertFalse(fastar.insertValues(intPoint, new FastarDataValue[] { intValue(T, 1), null }));
		// The valid first set is not written either, and the reason names the unknown point.
		assertFalse(fastar.insertValues(new FastarNameValueSet[] {
				new FastarNameValueSet(intPointName, new FastarDataValue[] { intValue(T, 1) }),
				new FastarNameValueSet("value.none", new FastarDataValue[] { intValue(T, 2) }) }));
		assertTrue(fastar.getLastErrorMsg().contains("value.none"), fastar.getLastErrorMsg());
		// A set given only an id and a type is refused.
		assertFalse(fastar.insertValues(new FastarValueSet[] { new FastarValueSet(intPoint, FastarPointType.POINT_TYPE_INT32) }));
		// None of the refused writes above stored anything, not even the valid values mixed into
		// them.
		assertEquals(0, fastar.querySnapshot(new long[] { intPoint }, 0)[0].getDataValueArray().length);

		// A sampling interval of 0 is refused with null.
		assertNull(fastar.querySamplingValues(new long[] { intPoint }, T, T + SECOND, 0, DEFAULT_TIMEOUT));
		// Deleting from T to T, where nothing is stored, fails, and so does deleting for an
		// unknown id.
		assertFalse(fastar.deleteValue(intPoint, T, T));
		assertFalse(fastar.deleteValue(-1, T, T + SECOND));

		fastar.logout();
		// After logout, writes fail and queries return null, and both report not logged in.
		assertFalse(fastar.insertValues(intPoint, new FastarDataValue[] { intValue(T, 1) }));
		assertNull(fastar.queryAverage(new long[] { intPoint }, T, T + SECOND, DEFAULT_TIMEOUT));
		assertEquals("not logged in", fastar.getLastErrorMsg());
	}

	private long createPoint(String name, int type) {
		assertTrue(fastar.createPoint(name, type, FastarPointClass.POINT_CLASS_COMMON, false, null), fastar.getLastErrorMsg());
		// If creation is refused the test fails and shows the reason; otherwise the new id is
		// looked up by name.
		return fastar.queryPoint(name).getPointId();
	}

	/** Writes the numbers to the integer point, ten seconds apart from T. */
	private void insertInts(int... numbers) {
		FastarDataValue[] values = new FastarDataValue[numbers.length];
		for (int i = 0; i < numbers.length; ++i) {
			// SECOND is a long, so the offset is computed in long arithmetic.
			values[i] = intValue(T + i * 10 * SECOND, numbers[i]);
		}
		assertTrue(fastar.insertValues(intPoint, values), fastar.getLastErrorMsg());
	}

	/**
	 * No quality is set, so these values carry only a time and a number.
	 */
	private static FastarDataValue intValue(long time, int number) {
		FastarDataValue value = new FastarDataValue();
		value.setTime(time);
		value.setInt32Value(number);
		return value;
	}

	private static FastarDataValue floatValue(long time, double number) {
		FastarDataValue value = new FastarDataValue();
		value.setTime(time);
		value.setDoubleValue(number);
		return value;
	}

	/** Checks the set's values against pairs of seconds after T and number. */
	private static void assertValues(FastarValueSet set, double... secondsAndNumbers) {
		FastarDataValue[] values = set.getDataValueArray();
		// The arguments come in pairs, so the expected count is half their number; for example,
		// 10, 9 means one value, 9 at T+10s.
		assertEquals(secondsAndNumbers.length / 2, values.length, set.toString());
		for (int i = 0; i < values.length; ++i) {
			// The seconds are cast to long, so only whole seconds can be expected.
			assertEquals(T + (long) secondsAndNumbers[2 * i] * SECOND, values[i].getTime());
			// Integer values are compared through getDoubleValue too, which the INT32 checks rely
			// on.
			assertEquals(secondsAndNumbers[2 * i + 1], values[i].getDoubleValue());
		}
	}
}
