package com.garvabex.fastar.sdk;

/**
 * 扩展数据值集.
 * 基于 PointName
 */
public class FastarNameValueSet {
	private String pointName;
	/**
	 * values stays null with the first two constructors, and toString then counts 0 values.
	 */
	private FastarDataValue[] values;
		
	public FastarNameValueSet() {
	}
	
	public FastarNameValueSet(String pointName) {
		this.pointName = pointName;
	}
	
	public FastarNameValueSet(String pointName, FastarDataValue[] values) {
		this.pointName = pointName;
		this.values = values;
	}
	
	public String toString() {
		return "pointName: " + pointName + ", value count: " + (values == null ? 0 : values.length);
	}
	
	/**
	 * @return the pointName
	 */
	public String getPointName() {
		return pointName;
	}
	
	/**
	 * @param pointName the pointName to set
	 */
	public void setPointName(String pointName) {
		this.pointName = pointName;
	}
	
	/**
	 * @return the dataValueArray
	 */
	public FastarDataValue[] getDataValueArray() {
		// Returns the stored array itself, so changes through it affect this set.
		return values;
	}
	
	/**
	 * @param values the dataValueArray to set
	 */
	public void setDataValueArray(FastarDataValue[] values) {
		this.values = values;
	}
}
