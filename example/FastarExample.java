/*
 * Logs in through the single FastarInterface instance, creates two measurement points, writes
 * three timed values to each and prints what five kinds of query return for them. The instance
 * must be initialised and logged in before any point or value call, and it is logged out at the
 * end. The writes and queries take numeric point ids, which are looked up by name after the points
 * are created.
 */
import com.garvabex.fastar.sdk.FastarDataValue;
import com.garvabex.fastar.sdk.FastarHelper;
import com.garvabex.fastar.sdk.FastarInterface;
import com.garvabex.fastar.sdk.FastarPointClass;
import com.garvabex.fastar.sdk.FastarPointType;
import com.garvabex.fastar.sdk.FastarValueSet;

/**
 * 示例: 登录, 创建两个测量点, 写入数据值并读取.
 * 
 */
public class FastarExample {

	public static void main(String[] args) {
		FastarInterface fastar = FastarInterface.getInstance();
		fastar.init();
		// A failed login returns false, and the reason is only available from getLastErrorMsg, so
		// it is printed before giving up.
		if (!fastar.login("localhost", 0, "example", "example")) {
			System.out.println("login failed: " + fastar.getLastErrorMsg());
			return;
		}
		fastar.createPoint("example.count", FastarPointType.POINT_TYPE_INT32, FastarPointClass.POINT_CLASS_COMMON, false, null);
		// Only the level point gets the quality flag, and null passes no template of default
		// settings for either point.
		fastar.createPoint("example.level", FastarPointType.POINT_TYPE_FLOAT64, FastarPointClass.POINT_CLASS_COMMON, true, null);
		// Query results list their value sets in this same order, so the count set is printed
		// before the level set.
		long[] ids = { fastar.queryPoint("example.count").getPointId(), fastar.queryPoint("example.level").getPointId() };

		String[] times = { "2026-03-01 08:00:00.000", "2026-03-01 08:00:10.000", "2026-03-01 08:00:20.000" };
		double[] levels = { 1.25, 3.5, 2.0 };
		FastarDataValue[] counts = new FastarDataValue[times.length];
		FastarDataValue[] levelValues = new FastarDataValue[times.length];
		for (int i = 0; i < times.length; ++i) {
			counts[i] = new FastarDataValue();
			counts[i].setTime(FastarHelper.StringToFastarDateTime(times[i]));
			// Counts run 10, 20, 30 for i = 0, 1, 2.
			counts[i].setInt32Value(10 * (i + 1));
			levelValues[i] = new FastarDataValue();
			// Reusing the converted time keeps each pair of count and level values at exactly the
			// same instant.
			levelValues[i].setTime(counts[i].getTime());
			levelValues[i].setDoubleValue(levels[i]);
			levelValues[i].setQuality(192);
		}
		fastar.insertValues(ids[0], counts);
		fastar.insertValues(ids[1], levelValues);

		// The range runs from the first written time to the last, twenty seconds, and both ends
		// are included, so every written value falls inside it.
		long start = FastarHelper.StringToFastarDateTime(times[0]);
		long end = FastarHelper.StringToFastarDateTime(times[times.length - 1]);
		print("snapshot", fastar.querySnapshot(ids, 0));
		print("history", fastar.queryOriginalHistrory(ids, start, end, FastarInterface.DEFAULT_TIMEOUT));
		print("max", fastar.queryMax(ids, start, end, FastarInterface.DEFAULT_TIMEOUT));
		print("min", fastar.queryMin(ids, start, end, FastarInterface.DEFAULT_TIMEOUT));
		print("average", fastar.queryAverage(ids, start, end, FastarInterface.DEFAULT_TIMEOUT));
		fastar.logout();
	}

	/**
	 * Prints each set's own text, then one line per value led by its time formatted back to text.
	 */
	private static void print(String title, FastarValueSet[] sets) {
		System.out.println(title + ":");
		for (FastarValueSet set : sets) {
			System.out.println("  " + set);
			for (FastarDataValue value : set.getDataValueArray()) {
				System.out.println("    " + FastarHelper.FastarDateTimeToString(value.getTime()) + "  " + value);
			}
		}
	}
}
