/*
 * Holds one timestamped sample whose value sits in either a long or a double slot, picked by the
 * type code each setter writes. Each setter records its type code and fills one slot. Each getter
 * asks TypeHelper whether that code is integer-like or floating, reads the matching slot and casts
 * it to the requested width, returning zero for any other code. getObjectValue boxes by exact type
 * code, and toString depends on it. Setting a quality also turns hasQuality on.
 */
package com.garvabex.fastar.sdk;

/**
 * 数据值.
 * 所有值类型存储在一个long/double的联合成员variable中。 
 * 从该class的调用者角度而言，将以C语言unions的代码风格支持。(参见本类中的getXXX/setXXX 方法)。
 * 
 */
public class FastarDataValue {
	private long time;
	private int pointType;
	/**
	 * Holds values for the integer, date, time and date-time codes; only the slot matching
	 * pointType is read, and the other keeps whatever was last written to it.
	 */
	private long longValue;
	
	/**
	 * Holds values for the two floating codes; float input is widened to double before it is
	 * stored here.
	 */
	private double doubleValue;
	
	private int quality;
	
	/**
	 * Decides whether toString prints quality; setHasQuality(false) hides it without resetting
	 * quality.
	 */
	private boolean hasQuality;
	public String toString() {
		String result = "time: " + time;
		result += ", value: " + getObjectValue().toString();
		if (hasQuality)
			result += ", quality: " + quality;
		return result;
	}
	
	public long getTime() {
		return time;
	}
	
	public void setTime(long time) {
		this.time = time;
	}
	
	public int getType() {
		return pointType;
	}
	
	public boolean hasQuality() {
		return hasQuality;
	}
	
	public void setHasQuality(boolean hasQuality) {
		this.hasQuality = hasQuality;
	}
	
	public int getQuality() {
		return quality;
	}
	
	public void setQuality(int quality) {
		this.quality = quality;
		hasQuality = true;
	}
		
	/**
	 * Narrowing casts truncate, so a stored int64 of 300 reads back as 44, and a stored double of
	 * 2.9 reads back as 2.
	 */
	public byte getInt8Value() {
		switch (TypeHelper.parseType(pointType)) {
		case TypeHelper.INTEGER_TYPE:
			return (byte)longValue;
		case TypeHelper.FLOAT_TYPE:
			return (byte)doubleValue;
		default:
			return 0;
		}
	}
	
	public void setInt8Value(byte value) {
		pointType = FastarPointType.POINT_TYPE_INT8;
		longValue = value;
	}

	public short getInt16Value() {
		switch (TypeHelper.parseType(pointType)) {
		case TypeHelper.INTEGER_TYPE:
			return (short)longValue;
		case TypeHelper.FLOAT_TYPE:
			return (short)doubleValue;
		default:
			return 0;
		}
	}
	
	public void setInt16Value(short value) {
		pointType = FastarPointType.POINT_TYPE_INT16;
		longValue = value;
	}
	
	public int getInt32Value() {
		switch (TypeHelper.parseType(pointType)) {
		case TypeHelper.INTEGER_TYPE:
			return (int)longValue;
		case TypeHelper.FLOAT_TYPE:
			return (int)doubleValue;
		default:
			return 0;
		}
	}
	
	public void setInt32Value(int value) {
		pointType = FastarPointType.POINT_TYPE_INT32;
		longValue = value;
	}

	public long getInt64Value() {
		switch (TypeHelper.parseType(pointType)) {
		case TypeHelper.INTEGER_TYPE:
			return longValue;
		case TypeHelper.FLOAT_TYPE:
			return (long)doubleValue;
		default:
			return 0L;
		}
	}
	
	public void setInt64Value(long value) {
		pointType = FastarPointType.POINT_TYPE_INT64;
		longValue = value;
	}
	
	/**
	 * An integer slot converts to float and can lose precision, so a stored long of 16777217 reads
	 * back as 16777216.0f.
	 */
	public float getFloatValue() {
		switch (TypeHelper.parseType(pointType)) {
		case TypeHelper.INTEGER_TYPE:
			return longValue;
		case TypeHelper.FLOAT_TYPE:
			return (float)doubleValue;
		default:
			return 0.0f;
		}
	}
	
	/**
	 * The float is widened before it is stored, so 0.1f later reads back from getDoubleValue as
	 * 0.10000000149011612.
	 */
	public void setFloatValue(float value) {
		pointType = FastarPointType.POINT_TYPE_FLOAT32;
		doubleValue = value;
	}
	
	public double getDoubleValue() {
		switch (TypeHelper.parseType(pointType)) {
		case TypeHelper.INTEGER_TYPE:
			return longValue;
		case TypeHelper.FLOAT_TYPE:
			return doubleValue;
		default:
			return 0.0;
		}
	}
	
	public void setDoubleValue(double value) {
		pointType = FastarPointType.POINT_TYPE_FLOAT64;
		doubleValue = value;
	}
	
	public Object getObjectValue() {
		Object result = null;
		// Switches on the exact code rather than the TypeHelper group, so date and time codes box
		// as Long; string, raw and unknown codes, including the 0 of a fresh object, yield a bare
		// Object.
		switch (pointType) {
			case FastarPointType.POINT_TYPE_DATETIME:
			case FastarPointType.POINT_TYPE_DATE:
			case FastarPointType.POINT_TYPE_TIME:
			case FastarPointType.POINT_TYPE_INT64:
				result = new Long(longValue);
				break;
			case FastarPointType.POINT_TYPE_INT8:
				result = new Byte((byte)longValue);
				break;
			case FastarPointType.POINT_TYPE_INT16:
				result = new Short((short)longValue);
				break;
			case FastarPointType.POINT_TYPE_INT32:
				result = new Integer((int)longValue);
				break;
			case FastarPointType.POINT_TYPE_FLOAT32:
				result = new Float((float)doubleValue);
				break;
			case FastarPointType.POINT_TYPE_FLOAT64:
				result = new Double(doubleValue);
				break;
			default:
				result = new Object();
				break;
		}
		return result;
	}
	
	/**
	 * Reads the same slots as getInt64Value and does not check that the stored code is a date.
	 */
	public long getDateValue() {
		switch (TypeHelper.parseType(pointType)) {
		case TypeHelper.INTEGER_TYPE:
			return longValue;
		case TypeHelper.FLOAT_TYPE:
			return (long)doubleValue;
		default:
			return 0;
		}
	}
	
	public void setDateValue(long value) {
		pointType = FastarPointType.POINT_TYPE_DATE;
		longValue = value;
	}
	
	public long getTimeValue() {
		switch (TypeHelper.parseType(pointType)) {
		case TypeHelper.INTEGER_TYPE:
			return longValue;
		case TypeHelper.FLOAT_TYPE:
			return (long)doubleValue;
		default:
			return 0;
		}
	}
	
	public void setTimeValue(long value) {
		pointType = FastarPointType.POINT_TYPE_TIME;
		longValue = value;
	}
	
	public long getDateTimeValue() {
		switch (TypeHelper.parseType(pointType)) {
		case TypeHelper.INTEGER_TYPE:
			return longValue;
		case TypeHelper.FLOAT_TYPE:
			return (long)doubleValue;
		default:
			return 0;
		}
	}
	
	public void setDateTimeValue(long value) {
		pointType = FastarPointType.POINT_TYPE_DATETIME;
		longValue = value;
	}
		
	/**
	 * Sorts type codes into three groups so each getter knows which slot to read; string, raw and
	 * unknown codes fall to UNKNOWN_TYPE.
	 */
	private static class TypeHelper {
		private static final int INTEGER_TYPE = 1;
		private static final int FLOAT_TYPE = 2;
		private static final int UNKNOWN_TYPE = 3;
		
		public static int parseType(int pointType) {
			switch (pointType) {
			case FastarPointType.POINT_TYPE_INT8:
			case FastarPointType.POINT_TYPE_INT16:
			case FastarPointType.POINT_TYPE_INT32:
			case FastarPointType.POINT_TYPE_INT64:
			case FastarPointType.POINT_TYPE_DATE:
			case FastarPointType.POINT_TYPE_TIME:
			case FastarPointType.POINT_TYPE_DATETIME:
				return INTEGER_TYPE;
			case FastarPointType.POINT_TYPE_FLOAT32:
			case FastarPointType.POINT_TYPE_FLOAT64:
				return FLOAT_TYPE;
			default:
				return UNKNOWN_TYPE;
			}
		}
	}
}
