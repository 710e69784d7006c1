package com.garvabex.fastar.sdk;

/**
 * FastarInterface.
 * fastar对外操作抽象类.
 * 
 */
public abstract class FastarInterface {
	/**
	 * Per the queryPointInfo contract, passing -1 as timeout selects the default timeout.
	 */
	public static final int DEFAULT_TIMEOUT = -1;
	
	public static FastarInterface getInstance() {
		// Every call creates a new instance, and nothing is cached.
		return new FastarInterfaceImpl();
	}

	/**
	 * 
	 * @function 初始化
	 * @return 是否成功
	 */
	public abstract boolean init();

	/**
	 * @param server    服务器地址
	 * @param port      服务器端口
	 * @param userName  用户名
	 * @param password  密码
	 * @return 是否登录成功
	 */
	public abstract boolean login(String server, int port, String userName, String password);

	/**
	 * 请求退出登陆
	 */
	public abstract void logout();

	/**
	 * 
	 * @return 是否已经登陆
	 */
	public abstract boolean isLogin();

	/**
	 * 
	 * @return 上一次发生错误时的错误信息
	 */
	public abstract String getLastErrorMsg();
	
	/**
	 * 
	 * @return 取得服务器时间
	 */
	public abstract long getServerTime();
	
	/**
	 * 
	 * @return 取得当前用户名
	 */
	public abstract String getCurrentUserName();

	/**
	 *创建测量点
	 * @param pointName          : 测量点名
	 * @param type               ：测量点类型 0 未知 1 日期-时间 2 日期 3 时间 4 8位整型 5 16位整型 6 32位整型 7 64位整型 8 浮点 9双精度浮点 16 字符串 17 原始数据流
	 * @param pointClass         : 测量点种类 0 未知 2 常规测点 4 计算测点
	 * @param hasQuality         : 是否有品质
	 * @param defaultPointInfo   : 测量点的可选属性，包含dataSource,description,owner,exceptionOffset,exceptionTime,
	 *                             isArchived,isCompressed,compressOffset,maxCompressTime,lowLimit,highLimit, 与测量点
	 *                             属性相对应
	 * @return 是否成功
	 */
	public abstract boolean createPoint(String pointName,long type,long pointClass,boolean hasQuality,FastarDataPoint defaultPointInfo);
	
	/**
	 * 删除测量点
	 * @param pointName: 测量点名
	 * @return 是否成功
	 */
	public abstract boolean deletePoint(String pointName);
	
	/**
	 * 更新测量点
	 * @param pointInfo: 测量点
	 * @return 是否成功
	 */
	public abstract boolean updatePoint(FastarDataPoint pointInfo);
	
	/**
	 * 根据测量点名查询测量点
	 * @param pointName 测量点名
	 * @return 测量点，查询失败时为null
	 */
	public abstract FastarDataPoint queryPoint(String pointName);

	/**
	 * 根据测量点ID查询测量点
	 * @param pointId 测量点ID
	 * @return 测量点，查询失败时为null
	 */
	public abstract FastarDataPoint queryPoint(long pointId);
	
	/**
	 * 查询测量点 ，支持模糊查询
	 * @param pointNameFilter  需要查询的测量点名
	 * @param dataSourceFilter 测点的数据源
	 * @param description      测点的描述
	 * @param timeout          超时时间；若为-1则使用默认超时时间
	 * @return 满足条件测量点的列表
	 */
	public abstract FastarDataPoint[] queryPointInfo(String pointNameFilter, String dataSourceFilter, String description,int timeout);

	/**
	 * 批量插入数据值
	 * @param pointId  测量点ID
	 * @param dataValue 数据值
	 * @return 是否成功
	 */
	public abstract boolean insertValues(long pointId, FastarDataValue[] dataValue);

	/**
	 * 批量插入数据值
	 * @param valueSets  数据值值集，以PointID索引
	 * @return 是否成功
	 */
	public abstract boolean insertValues(FastarValueSet[] valueSets);

	/**
	 * 批量插入数据值
	 * @param valueSets  数据值值集，以PointName索引
	 * @return 是否成功
	 */
	public abstract boolean insertValues(FastarNameValueSet[] valueSets);
	
	/**
	 * 批量删除数据值
	 * @param pointId    测量点ID
	 * @param startTime  开始时间
	 * @param endTime    结束时间
	 * @return 是否成功
	 */
	public abstract boolean deleteValue(long pointId, long startTime, long endTime);

	/**
	 * 读取原始数据
	 * @param pointIdArray  测量点ID数组
	 * @param startTime     开始时间
	 * @param endTime       结束时间
	 * @param timeout       超时时间
	 * @return 满足条件的数据值
	 */
	public abstract FastarValueSet[] queryOriginalHistrory(long[] pointIdArray, long startTime, long endTime,int timeout);

	/**
	 * 读取指定测量点快照
	 * @param pointIdArray 测量点ID数组
	 * @param timeout      超时时间
	 * @return 满足条件的数据值
	 */
	public abstract FastarValueSet[] querySnapshot(long[] pointIdArray,int timeout);
	
	/**
	 * 按间隔时间读取历史
	 * @param pointIdArray  测量点ID数组
	 * @param startTime     开始时间
	 * @param endTime       结束时间
	 * @param sampled       采样间隔
	 * @param timeout       超时时间
	 * @return 满足条件的数据值
	 */
	public abstract FastarValueSet[] querySamplingValues(long[] pointIdArray, long startTime, long endTime,long sampled, int timeout);
	
	/**
	 * 读取断面数据
	 * @param pointIdArray 测量点ID数组
	 * @param time         时间
	 * @param timeout      超时时间
	 * @return 满足条件的数据值
	 */
	public abstract FastarValueSet[] queryHistrorySection(long[] pointIdArray, long time, int timeout);
	
	/**
	 * 查询制定测点在给定时间区间内的数据断面.
	 * @param pointIdArray 测量点ID数组
	 * @param startTime    开始时间
	 * @param endTime      结束时间
	 * @param timeout      超时时间
	 * @return 满足条件的数据值
	 */
	public abstract FastarValueSet[] queryHistrorySection(long[] pointIdArray, long startTime, long endTime,int timeout);
	
	/**
	 * 计算测量点在startTime以及endTime之间的最大值
	 * @param pointIdArray 测量点ID数组
	 * @param startTime    开始时间
	 * @param endTime      结束时间
	 * @param timeout      超时时间
	 * @return 满足条件的数据值
	 */
	public abstract FastarValueSet[] queryMax(long[] pointIdArray, long startTime, long endTime,int timeout);

	/**
	 * 计算测量点在startTime以及endTime之间的最小值
	 * @param pointIdArray 测量点ID数组
	 * @param startTime    开始时间
	 * @param endTime      结束时间
	 * @param timeout      超时时间
	 * @return 满足条件的数据值
	 */
	public abstract FastarValueSet[] queryMin(long[] pointIdArray, long startTime, long endTime,int timeout);

	/**
	 * 获取测量点在startTime以及endTime之间的平均值
	 * @param pointIdArray 测量点ID数组
	 * @param startTime    开始时间
	 * @param endTime      结束时间
	 * @param timeout      超时时间
	 * @return 满足条件的数据值
	 */
	public abstract FastarValueSet[] queryAverage(long[] pointIdArray, long startTime, long endTime,int timeout);
}
