package com.garvabex.fastar.sdk;

/**
 * 扩展数据值集.
 * 基于PointIds
 */
public final class FastarValueSet {
	private long pointId;
	/**
	 * This set-level type is kept apart from each value's own type, and nothing here checks that
	 * they match.
	 */
	private int pointType;
	
	private FastarDataValue[] values;
	
	
	public FastarValueSet() {
		
	}
	
	public FastarValueSet(long pointId, int pointType) {
		this.pointId = pointId;
		this.pointType = pointType;
	}
	
	public FastarValueSet(long pointId, int pointType, FastarDataValue[] values) {
		this.pointId = pointId;
		this.pointType = pointType;
		this.values = values;
	}
	
	public String toString() {
		// The no-arg and two-argument constructors leave values null, which counts as 0 values.
		return "pointId: " + pointId + ", pointType: " + pointType + ", value count: " + (values == null ? 0 : values.length);
	}
	
	/**
	 * @return the pointId
	 */
	public long getPointId() {
		return pointId;
	}
	
	/**
	 * @param pointId the pointId to set
	 */
	public void setPointId(long pointId) {
		this.pointId = pointId;
	}
	
	/**
	 * @return the pointType
	 */
	public int getPointType() {
		return pointType;
	}
	
	/**
	 * @param pointType the pointType to set
	 */
	public void setPointType(int pointType) {
		this.pointType = pointType;
	}
	
	/**
	 * @return the dataValueArray
	 */
	public FastarDataValue[] getDataValueArray() {
		return values;
	}
	
	/**
	 * @param values the dataValueArray to set
	 */
	public void setDataValueArray(FastarDataValue[] values) {
		this.values = values;
	}
}
