package com.garvabex.fastar.sdk;

import com.garvabex.fastar.sdk.jni.FastarHelperJni;

/**
 * FastarHelper.
 * 用于辅助处理fastar sdk中需要的日期型数据.
 * ONE_SECOND_IN_FASTAR_DATETIME = 10 000 000: 表示一秒。
 * ONE_MILLISECOND_IN_FASTAR_DATETIME = 10 000: 表示一毫秒。
 *
 */
public final class FastarHelper {
	/**
	 * 10,000,000 units make one second, so one unit is 100 ns. For example, 1.5 s is 15,000,000
	 * units. The product 1000*10000 fits in int.
	 */
	public static final long ONE_SECOND_IN_FASTAR_DATETIME = 1000*10000;
	public static final long ONE_MILLISECOND_IN_FASTAR_DATETIME = 10000;
	
	/**
	 * 将字符串型日期时间转换为Fastar支持的long型日期时间
	 * @param sDateTime 日期字符串
	 * @return Fastar支持的long型日期时间
	 */
	public static long StringToFastarDateTime(String sDateTime) {
		// This and the other conversions are done entirely in the native layer.
		return FastarHelperJni.StringToFastarDateTime(sDateTime);
	}
	
	/**
	 * 将Fastar支持的long型日期时间转换为字符串型日期时间.
	 * @param lFastarDateTime Fastar支持的long型日期时间
	 * @return 字符串型日期字符串
	 */
	public static String FastarDateTimeToString(long lFastarDateTime){
		return FastarHelperJni.FastarDateTimeToString(lFastarDateTime);
	}
	
	/**
	 * 将纪元1970年1月1日0时0分0秒 的毫秒型长整数时间转换为Fastar日期时间<br>
	 * 纪元1970年1月1日0时0分0秒 的毫秒型长整数时间 可由 java.lang.System.currentTimeMillis()获取.
	 * @param lMSecsSinceEpoch 毫秒型长整数时间
	 * @return Fastar日期时间
	 */
	public static long MSecsSinceEpochToFastarDateTime(long lMSecsSinceEpoch){
		return FastarHelperJni.MSecsSinceEpochToFastarDateTime(lMSecsSinceEpoch);
	}

	/**
	 * 将Fastar日期时间转换为纪元1970年1月1日0时0分0秒 的毫秒型长整数时间<br>
	 * @param lFastarDateTime Fastar日期时间
	 * @return 纪元1970年1月1日0时0分0秒 的毫秒型长整数时间
	 */
	public static long FastarDateTimeToMSecsSinceEpoch(long lFastarDateTime){
		return FastarHelperJni.FastarDateTimeToMSecsSinceEpoch(lFastarDateTime);
	}
}
