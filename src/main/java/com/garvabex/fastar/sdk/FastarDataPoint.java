package com.garvabex.fastar.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 测量点.
 * 
 */
public final class FastarDataPoint {
	/**
	 * Within this class only the constructor writes pointId. pointType, pointClass, hasQuality,
	 * createTime, owner and the lastModify fields have getters but no setters.
	 */
	private long pointId;
	private String pointName;
	private String description;
	
	/**
	 * Holds a FastarPointType code. The default 0 is POINT_TYPE_UNKNOWN.
	 */
	private int pointType;
	
	/**
	 * Holds a FastarPointClass code. The default 0 is POINT_CLASS_UNKNOWN.
	 */
	private int pointClass;
	
	private boolean hasQuality;
	private String dataSource;
	
	private long createTime;
	private String owner;
	
	private String lastModifyUser;
	private long lastModifyTime;
	
	private boolean isArchived;
	private boolean isCompressed;
	
	private double compressOffset;
	private int maxCompressTime;
	
	/**
	 * The limits are kept as text, and nothing here parses or checks them against each other.
	 */
	private String lowLimit;
	private String highLimit;

	private double exceptionOffset;
	private int exceptionTime;
	
	/**
	 * Starts as null until setProperties or setPropertyArray runs. getProperties hands back this
	 * same map, so edits through it change this point.
	 */
	private Map<String, String> properties;

	public FastarDataPoint() {
	}
	
	public FastarDataPoint(long pointId) {
		this.pointId = pointId;
	}
	
	/**
	 * Lists only some of the fields, and null strings print as "null".
	 */
	public String toString() {
		String result = "pointId: " + pointId;
		result += ", pointName: " + pointName;
		result += ", pointType: " + pointType;
		result += ", hasQuality: " + hasQuality;
		result += ", description: " + description;
		result += ", dataSource: " + dataSource;
		return result;
	}
		
	/**
	 * @return the pointId
	 */
	public long getPointId() {
		return pointId;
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

	public int getPointClass() {
		return pointClass;
	}	
	
	/**
	 * @return the pointType
	 */
	public int getPointType() {
		return pointType;
	}

	/**
	 * @return the hasQuality
	 */
	public boolean hasQuality() {
		return hasQuality;
	}

	/**
	 * @return the dataSource
	 */
	public String getDataSource() {
		return dataSource;
	}

	/**
	 * @param dataSource the dataSource to set
	 */
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the exceptionOffset
	 */
	public double getExceptionOffset() {
		return exceptionOffset;
	}

	/**
	 * @param exceptionOffset the exceptionOffset to set
	 */
	public void setExceptionOffset(double exceptionOffset) {
		this.exceptionOffset = exceptionOffset;
	}

	/**
	 * @return the exceptionTime
	 */
	public int getExceptionTime() {
		return exceptionTime;
	}

	/**
	 * @param exceptionTime the exceptionTime to set
	 */
	public void setExceptionTime(int exceptionTime) {
		this.exceptionTime = exceptionTime;
	}

	/**
	 * @return the isArchived
	 */
	public boolean isArchived() {
		return isArchived;
	}

	/**
	 * @param isArchived the isArchived to set
	 */
	public void setArchived(boolean isArchived) {
		this.isArchived = isArchived;
	}

	/**
	 * @return the isCompressed
	 */
	public boolean isCompressed() {
		return isCompressed;
	}

	/**
	 * @param isCompressed the isCompressed to set
	 */
	public void setCompressed(boolean isCompressed) {
		this.isCompressed = isCompressed;
	}

	/**
	 * @return the maxCompressTime
	 */
	public int getMaxCompressTime() {
		return maxCompressTime;
	}

	/**
	 * @param maxCompressTime the maxCompressTime to set
	 */
	public void setMaxCompressTime(int maxCompressTime) {
		this.maxCompressTime = maxCompressTime;
	}

	/**
	 * @return the compressOffset
	 */
	public double getCompressOffset() {
		return compressOffset;
	}

	/**
	 * @param compressOffset the compressOffset to set
	 */
	public void setCompressOffset(double compressOffset) {
		this.compressOffset = compressOffset;
	}

	/**
	 * @return the createTime
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * @return the lastModifyTime
	 */
	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public String getLastModifyUser() {
		return lastModifyUser;
	}

	/**
	 * @return the highLimit
	 */
	public String getHighLimit() {
		return highLimit;
	}

	/**
	 * @param highLimit the highLimit to set
	 */
	public void setHighLimit(String highLimit) {
		this.highLimit = highLimit;
	}

	/**
	 * @return the lowLimit
	 */
	public String getLowLimit() {
		return lowLimit;
	}

	/**
	 * @param lowLimit the lowLimit to set
	 */
	public void setLowLimit(String lowLimit) {
		this.lowLimit = lowLimit;
	}

	/**
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * @return the properties
	 */
	public Map<String, String> getProperties() {
		return properties;
	}

	/**
	 * @param properties the properties to set
	 */
	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}
	
	/**
	 * Requires properties to be non-null, otherwise properties.size() throws NullPointerException.
	 * Each row is {key, value}, and rows follow the map's iteration order. For example, {"a"->"1"}
	 * gives [["a","1"]].
	 */
	protected String[][] getPropertyArray() {
		String[][] result = new String[properties.size()][2];
		int i = 0;
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			result[i][0] = entry.getKey();
			result[i][1] = entry.getValue();
			++i;
		}
		return result;
	}
	
	/**
	 * Always installs a fresh HashMap, even for null input, so getPropertyArray then returns an
	 * empty array. Each row needs at least two elements and extra elements are ignored. A repeated
	 * key keeps its last value.
	 */
	protected void setPropertyArray(String[][] properties) {
		this.properties = new HashMap<String, String>();
		if (properties != null) {
			for (int i = 0; i < properties.length; ++i) {
				this.properties.put(properties[i][0], properties[i][1]);
			}
		}
	}
}
