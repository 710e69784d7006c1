/*
 * Exercises session handling and point management through the single FastarInterface instance. It
 * covers login state, creating points with or without a template of defaults, and reading them
 * back by name or id. It also covers renaming and editing, deleting, and searching with wildcard
 * patterns. Setup runs init and login before each test, because logging in as someone else or
 * logging out changes the shared instance's user. The failure test fixes the convention the others
 * rely on: boolean methods return false, lookups return null, and in the cases checked
 * getLastErrorMsg explains why.
 */
package com.garvabex.fastar.sdk;

import static com.garvabex.fastar.sdk.FastarInterface.DEFAULT_TIMEOUT;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * 会话与测量点的管理.
 * 
 */
class FastarPointTest {
	/**
	 * Holds the singleton, so session state such as the logged-in user carries over between tests
	 * unless setup logs in again.
	 */
	private FastarInterface fastar;

	@BeforeEach
	void login() {
		fastar = FastarInterface.getInstance();
		// init must succeed before login, and the login assertion shows the error message if it is
		// refused.
		assertTrue(fastar.init());
		assertTrue(fastar.login("localhost", 0, "tester", "secret"), fastar.getLastErrorMsg());
	}

	@Test
	void session() {
		assertTrue(fastar.isLogin());
		assertEquals("tester", fastar.getCurrentUserName());
		// getServerTime is compared with epoch milliseconds, so the two clocks must agree within
		// five seconds.
		assertTrue(Math.abs(fastar.getServerTime() - System.currentTimeMillis()) < 5000);
		fastar.logout();
		assertFalse(fastar.isLogin());
		// Logging out clears the current user name.
		assertEquals("", fastar.getCurrentUserName());
		// A login with no user name fails and leaves the session logged out.
		assertFalse(fastar.login("localhost", 0, "", "secret"));
		assertFalse(fastar.isLogin());
	}

	@Test
	void createAndQueryPoint() {
		FastarDataPoint defaults = new FastarDataPoint();
		defaults.setDescription("boiler temperature");
		defaults.setDataSource("plc1");
		defaults.setArchived(true);
		defaults.setCompressOffset(0.5);
		defaults.setMaxCompressTime(60);
		defaults.setLowLimit("-10");
		defaults.setHighLimit("90");
		defaults.setExceptionOffset(0.25);
		defaults.setExceptionTime(30);
		defaults.setProperties(Map.of("unit", "°C"));
		// Taken before creation and converted to Fastar time units, so the create time checked
		// below cannot be earlier than it.
		long before = FastarHelper.MSecsSinceEpochToFastarDateTime(System.currentTimeMillis());
		// The fourth argument becomes hasQuality and the template's settings are copied into the
		// new point, while name, type and class come from the arguments.
		assertTrue(fastar.createPoint("create.温度", FastarPointType.POINT_TYPE_FLOAT64,
				FastarPointClass.POINT_CLASS_COMMON, true, defaults), fastar.getLastErrorMsg());

		FastarDataPoint point = fastar.queryPoint("create.温度");
		assertEquals("create.温度", point.getPointName());
		assertEquals(FastarPointType.POINT_TYPE_FLOAT64, point.getPointType());
		assertEquals(FastarPointClass.POINT_CLASS_COMMON, point.getPointClass());
		assertTrue(point.hasQuality());
		assertEquals("boiler temperature", point.getDescription());
		assertEquals("plc1", point.getDataSource());
		assertTrue(point.isArchived());
		// Compression was never set on the template, so it stays off.
		assertFalse(point.isCompressed());
		assertEquals(0.5, point.getCompressOffset());
		assertEquals(60, point.getMaxCompressTime());
		assertEquals("-10", point.getLowLimit());
		assertEquals("90", point.getHighLimit());
		assertEquals(0.25, point.getExceptionOffset());
		assertEquals(30, point.getExceptionTime());
		assertEquals(Map.of("unit", "°C"), point.getProperties());
		// Owner and last modifier are filled in from the logged-in user, not from the template.
		assertEquals("tester", point.getOwner());
		assertEquals("tester", point.getLastModifyUser());
		// A fresh point has identical create and modify times.
		assertTrue(point.getCreateTime() >= before && point.getCreateTime() == point.getLastModifyTime());
		assertEquals("create.温度", fastar.queryPoint(point.getPointId()).getPointName());

		assertTrue(fastar.createPoint("create.plain", FastarPointType.POINT_TYPE_INT32,
				FastarPointClass.POINT_CLASS_CALCULATION, false, null));
		FastarDataPoint plain = fastar.queryPoint("create.plain");
		// Here the next point created gets the next id, point.getPointId() + 1.
		assertEquals(point.getPointId() + 1, plain.getPointId());
		assertEquals(FastarPointClass.POINT_CLASS_CALCULATION, plain.getPointClass());
		// With no template the properties come back as an empty map, not null.
		assertTrue(plain.getProperties().isEmpty());
	}

	@Test
	void updatePoint() {
		FastarDataPoint defaults = new FastarDataPoint();
		defaults.setProperties(Map.of("unit", "kPa"));
		assertTrue(fastar.createPoint("update.old", FastarPointType.POINT_TYPE_INT32,
				FastarPointClass.POINT_CLASS_COMMON, false, defaults));
		FastarDataPoint point = fastar.queryPoint("update.old");
		// Logging in as another user without logging out switches the session, so the update below
		// is credited to that user.
		assertTrue(fastar.login("localhost", 0, "editor", "secret"));
		point.setPointName("update.new");
		point.setDescription("pressure");
		point.setCompressed(true);
		// A null property map leaves the stored properties as they were, as the kPa check below
		// shows.
		point.setProperties(null);
		// The point keeps its id, and the update finds it by that id, which is what lets the name
		// change.
		assertTrue(fastar.updatePoint(point), fastar.getLastErrorMsg());

		assertNull(fastar.queryPoint("update.old"));
		FastarDataPoint updated = fastar.queryPoint(point.getPointId());
		assertEquals("update.new", updated.getPointName());
		assertEquals("pressure", updated.getDescription());
		assertTrue(updated.isCompressed());
		assertEquals(Map.of("unit", "kPa"), updated.getProperties());
		// Ownership stays with the creator; only the last modifier changes.
		assertEquals("tester", updated.getOwner());
		assertEquals("editor", updated.getLastModifyUser());

		// A non-null map replaces the stored properties.
		updated.setProperties(Map.of("unit", "bar"));
		assertTrue(fastar.updatePoint(updated));
		assertEquals(Map.of("unit", "bar"), fastar.queryPoint("update.new").getProperties());
	}

	@Test
	void deletePoint() {
		assertTrue(fastar.createPoint("delete.me", FastarPointType.POINT_TYPE_INT8,
				FastarPointClass.POINT_CLASS_COMMON, false, null));
		assertTrue(fastar.deletePoint("delete.me"));
		assertNull(fastar.queryPoint("delete.me"));
	}

	@Test
	void queryPointInfoMatchesNameDataSourceAndDescription() {
		String[][] points = { { "search.测点1", "plc1", "inlet flow" }, { "search.测点2", "plc2", "outlet flow" },
				{ "search.x1", "plc1", "inlet pressure" } };
		for (String[] fields : points) {
			FastarDataPoint defaults = new FastarDataPoint();
			defaults.setDataSource(fields[1]);
			defaults.setDescription(fields[2]);
			assertTrue(fastar.createPoint(fields[0], FastarPointType.POINT_TYPE_FLOAT32,
					FastarPointClass.POINT_CLASS_COMMON, false, defaults));
		}
		// Each ? stands for one character, a Chinese one included, so three of them match 测点1 and
		// 测点2 but not x1. Null and an empty string both leave their field unfiltered.
		assertArrayEquals(new String[] { "search.测点1", "search.测点2" }, names(fastar.queryPointInfo("search.???", null, "", DEFAULT_TIMEOUT)));
		// Results follow creation order rather than name order, since as text x1 sorts before 测点1.
		assertArrayEquals(new String[] { "search.测点1", "search.x1" }, names(fastar.queryPointInfo("search.*", "plc1", null, DEFAULT_TIMEOUT)));
		// Both 测点1 and x1 fit these filters, yet with 1 as the last argument only the first match
		// comes back.
		assertArrayEquals(new String[] { "search.测点1" }, names(fastar.queryPointInfo("search.*", "plc?", "inlet*", 1)));
		// * matches any text, so *pressure keeps only descriptions ending in pressure.
		assertArrayEquals(new String[] { "search.x1" }, names(fastar.queryPointInfo("search.*", "*", "*pressure", DEFAULT_TIMEOUT)));
		// A search that finds nothing gives an empty array, whereas a search while logged out
		// gives null.
		assertEquals(0, fastar.queryPointInfo("search.?", null, null, DEFAULT_TIMEOUT).length);
	}

	@Test
	void failuresLeaveTheirReason() {
		assertTrue(fastar.createPoint("error.one", FastarPointType.POINT_TYPE_INT16,
				FastarPointClass.POINT_CLASS_COMMON, false, null));
		assertTrue(fastar.createPoint("error.two", FastarPointType.POINT_TYPE_INT16,
				FastarPointClass.POINT_CLASS_COMMON, false, null));

		assertFalse(fastar.createPoint("error.one", FastarPointType.POINT_TYPE_INT16,
				FastarPointClass.POINT_CLASS_COMMON, false, null));
		// A duplicate name is refused, with a reason saying the name is already used.
		assertTrue(fastar.getLastErrorMsg().contains("already used"), fastar.getLastErrorMsg());
		FastarDataPoint two = fastar.queryPoint("error.two");
		two.setPointName("error.one");
		// Renaming onto an existing point's name is refused the same way.
		assertFalse(fastar.updatePoint(two));
		assertTrue(fastar.getLastErrorMsg().contains("already used"), fastar.getLastErrorMsg());
		assertFalse(fastar.createPoint(null, FastarPointType.POINT_TYPE_INT16,
				FastarPointClass.POINT_CLASS_COMMON, false, null));

		assertNull(fastar.queryPoint("error.none"));
		assertTrue(fastar.getLastErrorMsg().contains("error.none"), fastar.getLastErrorMsg());
		// Unknown ids, a null point and unknown or null names all fail through the return value
		// rather than by throwing.
		assertNull(fastar.queryPoint(-1L));
		assertFalse(fastar.updatePoint(new FastarDataPoint(-1L)));
		assertFalse(fastar.updatePoint(null));
		assertFalse(fastar.deletePoint("error.none"));
		assertNull(fastar.queryPoint((String) null));

		fastar.logout();
		// Once logged out, create, query, search and delete all fail, and the reason is not logged
		// in.
		assertFalse(fastar.createPoint("error.three", FastarPointType.POINT_TYPE_INT16,
				FastarPointClass.POINT_CLASS_COMMON, false, null));
		assertEquals("not logged in", fastar.getLastErrorMsg());
		assertNull(fastar.queryPoint("error.one"));
		assertNull(fastar.queryPointInfo(null, null, null, DEFAULT_TIMEOUT));
		assertFalse(fastar.deletePoint("error.one"));
		assertEquals("not logged in", fastar.getLastErrorMsg());
	}

	/**
	 * Keeps the result order, so assertArrayEquals checks the order too.
	 */
	private static String[] names(FastarDataPoint[] points) {
		return Arrays.stream(points).map(FastarDataPoint::getPointName).toArray(String[]::new);
	}
}
