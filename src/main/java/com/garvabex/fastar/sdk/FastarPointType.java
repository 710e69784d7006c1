/*
 * Integer codes for point value types, used by FastarDataValue's setters and getters and by its
 * TypeHelper grouping.
 */
package com.garvabex.fastar.sdk;

/**
 * 测量点类型.
 * 
 */
public class FastarPointType {
	
	public static final int POINT_TYPE_DATETIME = 1; // 日期-时间
	public static final int POINT_TYPE_DATE = 2; // 日期
	public static final int POINT_TYPE_TIME = 3;  // 时间
	public static final int POINT_TYPE_INT8 = 4; // 8位整型
	public static final int POINT_TYPE_INT16 = 5; // 16位整型
	public static final int POINT_TYPE_INT32 = 6; // 32位整型
	public static final int POINT_TYPE_INT64 = 7; // 64位整型
	public static final int POINT_TYPE_FLOAT32 = 8;  // 浮点
	public static final int POINT_TYPE_FLOAT64 = 9; // 双精度浮点
	/**
	 * The string and raw codes have no slot in FastarDataValue, so its getters return zero for
	 * them.
	 */
	public static final int POINT_TYPE_STRING = 16; // 字符串
	public static final int POINT_TYPE_RAW = 17; // 原始数据流
	
	public static final int POINT_TYPE_UNKNOWN = 0; // 未知
}
