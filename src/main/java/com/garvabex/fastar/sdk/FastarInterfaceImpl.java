package com.garvabex.fastar.sdk;

import com.garvabex.fastar.sdk.jni.FastarInterfaceJni;

/**
 * FastarInterfaceImpl.
 * fastar对外操作继承实现类.
 * 
 */
class FastarInterfaceImpl extends FastarInterface {
	/* (non-Javadoc)
	 * @see com.garvabex.fastar.sdk.FastarInterface#init()
	 * @function 初始化
	 */
	public boolean init() {
		// This class holds no fields. Every instance forwards to the same static
		// FastarInterfaceJni methods.
		return FastarInterfaceJni.init();
	}

	/* (non-Javadoc)
	 * @see com.garvabex.fastar.sdk.FastarInterface#login(java.lang.String, int, java.lang.String, java.lang.String)
	 * @function 登陆fastar
	 */
	public boolean login(String server, int port, String userName,
			String password) {
		// When this returns false, getLastErrorMsg describes the most recent error.
		return FastarInterfaceJni.login(server, port, userName, password);
	}


	/* (non-Javadoc)
	 * @see com.garvabex.fastar.sdk.FastarInterface#getLastErrorMsg()
	 * @function 获取上一次错误信息
	 */
	public String getLastErrorMsg() {
		return FastarInterfaceJni.getLastErrorMsg();
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#logout()
	 * @function 退出Fastar
	 */
	public void logout() {
		FastarInterfaceJni.logout();
	}

	/* (non-Javadoc)
	 * @see com.garvabex.fastar.sdk.FastarInterface#isLogin()
	 * @function 是否已经登陆
	 */
	public boolean isLogin() {
		return FastarInterfaceJni.isLogin();
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#getServerTime()
	 * @function 获取服务器时间
	 * @return 服务器时间 Java long型
	 */
	@Override
	public long getServerTime() {
		return FastarInterfaceJni.getServerTime();
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#getCurrentUserName()
	 * @function 获取当前用户名
	 * @return  当前用户名
	 */
	@Override
	public String getCurrentUserName() {
		return FastarInterfaceJni.getCurrentUserName();
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#createPoint(java.lang.String, long, long, boolean, com.garvabex.fastar.sdk.FastarDataPoint)
	 * @function 创建测量点
	 * @param pointName 测量点名
	 * @param type 测量点类型
	 * @param pointClass 测量点种类
	 * @param hasQuality 是否有品质
	 * @param defaultPointInfo 测量点默认信息
	 * 
	 * @return 是否创建成功
	 */
	@Override
	public boolean createPoint(String pointName,long type,long pointClass,boolean hasQuality, FastarDataPoint defaultPointInfo) {		
		// type and pointClass are long, and the int constants of FastarPointType and
		// FastarPointClass widen to long without loss. defaultPointInfo is passed through
		// unchanged.
		return FastarInterfaceJni.createPoint(pointName,type,pointClass,hasQuality, defaultPointInfo );		
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#deletePoint(java.lang.String)
	 * @function 删除测量点
	 * @param pointName 测量点名
	 * 
	 * @return 是否删除成功
	 */
	@Override
	public boolean deletePoint(String pointName) {
		
		return FastarInterfaceJni.deletePoint(pointName);
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#updatePoint(com.garvabex.fastar.sdk.FastarDataPoint)
	 * @function 更新测量点
	 * @param pointInfo 测量点信息
	 * 
	 * @return 是否更新成功
	 */
	@Override
	public boolean updatePoint(FastarDataPoint pointInfo) {
		return FastarInterfaceJni.updatePoint(pointInfo);
		
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#queryPoint(java.lang.String)
	 * @function 査询测量点
	 * @param pointName 测量点名
	 * 
	 * @return 测量点信息，查询失败时为null
	 */
	@Override
	public FastarDataPoint queryPoint(String pointName) {
		// A blank point is created here for the native call to fill. When the call reports
		// failure, the partly filled object is dropped and null is returned, so callers must check
		// for null.
		FastarDataPoint pointInfo = new FastarDataPoint();
		if (!FastarInterfaceJni.queryPoint(pointName,pointInfo)){
			return null;
		}
		return pointInfo;
				
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#queryPoint(long)
	 * @function 査询测量点
	 * @param pointId 测量点ID
	 * 
	 * @return 测量点信息，查询失败时为null
	 */
	@Override
	public FastarDataPoint queryPoint(long pointId) {
		// Same pattern as the name lookup. The blank point is discarded and null is returned when
		// the lookup fails.
		FastarDataPoint pointInfo = new FastarDataPoint();
		if (!FastarInterfaceJni.queryPoint(pointId,pointInfo)){
			return null;
		}
		return pointInfo;
				
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#queryPointInfo(java.lang.String, java.lang.String, java.lang.String, int)
	 * @function 査询测量点
	 * @param pointNameFilter 需要査询的测量点名, 支持模糊查询
	 * @param dataSourceFilter 测点的数据源
	 * @param description 测点的描述
	 * @param timeout 超时间隔
	 * 
	 * @return 測量点数组结果
	 */
	@Override
	public FastarDataPoint[] queryPointInfo(String pointNameFilter, String dataSourceFilter, String description, int timeout) {
		
		// The native result is returned as is, and no null-to-empty conversion happens here.
		return FastarInterfaceJni.queryPointInfo(pointNameFilter, dataSourceFilter, description, timeout);
				
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#insertValues(long, com.garvabex.fastar.sdk.FastarDataValue[])
	 * @function 批量插入数据值
	 * @param pointId 测量点Id
	 * @param dataValue 数据值数组
	 * 
	 * @return 是否插入成功
	 */
	@Override
	public boolean insertValues(long pointId, FastarDataValue[] dataValue) {
		return FastarInterfaceJni.insertValues(pointId, dataValue);
		
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#insertValues(com.garvabex.fastar.sdk.FastarValueSet[])
	 * @function 扩展批量插入数据值
	 * @param valueSets 扩展数据值数组
	 * 
	 * @return 是否插入成功
	 */
	@Override
	public boolean insertValues(FastarValueSet[] valueSets) {
		// The two array overloads differ only in element type. A bare null argument is ambiguous
		// and will not compile without a cast.
		return FastarInterfaceJni.insertValues(valueSets);
		
	}
	
	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#insertValues(com.garvabex.fastar.sdk.FastarNameValueSet[]) 
	 * @function 按照测点名称扩展批量插入数据值
	 * @param valueSets  数据值值集，以PointName索引
	 * 
	 * @return 是否插入成功
	 */
	@Override
	public boolean insertValues(FastarNameValueSet[] valueSets) {
		
		// Sets here are keyed by point name, not id, with no name-to-id lookup on this side.
		return FastarInterfaceJni.insertValues(valueSets);
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#deleteValue(long, long, long)
	 * @function 删除数据值
	 * @param pointId 测量点ID
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * 
	 * @return 是否删除成功
	 */
	@Override
	public boolean deleteValue(long pointId, long startTime, long endTime) {
		return FastarInterfaceJni.deleteValue(pointId, startTime, endTime);
		
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#queryOriginalHistrory(long[], long, long, int)
	 * @function 獲取原始历史
	 * @param pointIdArray 测点ID数组
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param timeout 超时间隔
	 * 
	 * @return 原始历史结果集
	 */
	@Override
	public FastarValueSet[] queryOriginalHistrory(long[] pointIdArray,long startTime, long endTime, int timeout) {
		return FastarInterfaceJni.queryOriginalHistrory(pointIdArray, startTime, endTime, timeout);
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#querySnapshot(long[], int)
	 * @function 獲取実時值
	 * @param pointIdArray 测点ID数组
	 * @param timeout 超时间隔
	 * 
	 * @return 実時值结果集
	 */
	@Override
	public FastarValueSet[] querySnapshot(long[] pointIdArray,int timeout) {
		return FastarInterfaceJni.querySnapshot(pointIdArray, timeout);
				
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#querySamplingValues(long[], long, long, long, int)
	 * @function 获取时间间隔采样值
	 * @param pointIdArray 测点ID数组
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param sampled 采样间隔
	 * @param timeout 超时间隔
	 * @return 采样值结果集
	 */
	@Override
	public FastarValueSet[] querySamplingValues(long[] pointIdArray, long startTime, long endTime, long sampled,int timeout) {
		return FastarInterfaceJni.querySamplingValues(pointIdArray, startTime, endTime, sampled, timeout);
		
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#queryHistrorySection(long[], long, int)
	 * @function 获取历史数值快照
	 * @param pointIdArray 测点ID数组
	 * @param time 时间
	 * @param timeout 超时间隔
	 * 
	 * @return 历史数值快照结果集
	 */
	@Override
	public FastarValueSet[] queryHistrorySection(long[] pointIdArray, long time, int timeout) {
		// The three-argument form reads a section at one instant. An int literal passed as time
		// widens to long.
		return FastarInterfaceJni.queryHistrorySection(pointIdArray, time, timeout);
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#queryHistrorySection(long[], long, long, int)
	 * @function 查询制定测点在给定时间区间内的数据断面
	 * @param pointIdArray 测点ID数组
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param timeout 超时间隔
	 * 
	 * @return 历史数值断面结果集
	 */
	@Override
	public FastarValueSet[] queryHistrorySection(long[] pointIdArray, long startTime, long endTime, int timeout) {
		// The four-argument form takes a time range. The section is returned for the interval
		// rather than for one instant.
		return FastarInterfaceJni.queryHistrorySection(pointIdArray, startTime, endTime, timeout);
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#queryMax(long[], long, long, int)
	 * @function 计算测点在开始时间以及终止时间之间的最大值
	 * @param pointIdArray 测点ID数组
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param timeout 超时间隔
	 * 
	 * @return 最大值结果集
	 */
	public FastarValueSet[] queryMax(long[] pointIdArray, long startTime,
			long endTime, int timeout) {
		return FastarInterfaceJni.queryMax(pointIdArray, startTime, endTime, timeout);
	}
	
	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#queryMin(long[], long, long, int)
	 * @function 计算测点在开始时间以及终止时间之间的最小值
	 * @param pointIdArray 测点ID数组
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param timeout 超时间隔
	 * 
	 * @return 最小值结果集
	 */
	public FastarValueSet[] queryMin(long[] pointIdArray, long startTime,
			long endTime, int timeout) {
		return FastarInterfaceJni.queryMin(pointIdArray, startTime, endTime, timeout);
	}

	/**
	 * @see com.garvabex.fastar.sdk.FastarInterface#queryAverage(long[], long, long, int)
	 * @function 计算测点在开始时间以及终止时间之间的平均值
	 * @param pointIdArray 测点ID数组
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param timeout 超时间隔
	 * 
	 * @return 平均值结果集
	 */
	public FastarValueSet[] queryAverage(long[] pointIdArray, long startTime,
			long endTime, int timeout) {
		return FastarInterfaceJni.queryAverage(pointIdArray, startTime, endTime, timeout);
	}

}
