package com.garvabex.fastar.sdk.jni;

import com.garvabex.fastar.sdk.FastarDataPoint;
import com.garvabex.fastar.sdk.FastarDataValue;
import com.garvabex.fastar.sdk.FastarNameValueSet;
import com.garvabex.fastar.sdk.FastarValueSet;

/**
 * JNI函数定义
 * 
 */
public final class FastarInterfaceJni {
    static {
        // Runs once, when this class is first initialized and before any native method here can be
        // called. The name is mapped per platform, for example libFastarInterfaceJni.so on Linux
        // or FastarInterfaceJni.dll on Windows, and searched on java.library.path. If the library
        // is not found, UnsatisfiedLinkError escapes this initializer and every later use of the
        // class fails with NoClassDefFoundError, so a missing library shows up at first use of the
        // class, not at startup. FastarHelperJni loads the same library, and loading it again from
        // the same class loader does nothing. With the JVM's default lookup, each native is bound
        // to a symbol built from the package, class and method names. The overloads of queryPoint,
        // insertValues and queryHistrorySection also encode their parameter types in that symbol.
        // Renaming any of these, or changing a parameter type, breaks the binding with
        // UnsatisfiedLinkError at the first call of that method, not here.
        System.loadLibrary("FastarInterfaceJni");
    }

    /**
     * 初始化
     */
    public native static boolean init();

    /**
     * 登录
     * 
     * @param serverip 服务器IP地址
     * @param port 服务器端口
     * @param userName 用户名
     * @param password 密码
     * @return 是否登录成功
     */
    public native static boolean login(String serverip, int port, String userName, String password);

    /**
     * 注销
     */
    public native static void logout();

    /**
     * 判断是否已经登录
     * 
     * @return 是否已经登录
     */
    public native static boolean isLogin();

    /**
     * 获取最后的错误信息
     * 
     * @return 错误信息
     */
    public native static String getLastErrorMsg();

    /**
     * 获取服务器时间
     * 
     * @return 毫秒时间
     */
    public native static long getServerTime();

    /**
     * 获取当前用户名
     * 
     * @return 用户名
     */
    public native static String getCurrentUserName();

    /**
     * 创建数据点
     * 
     * @param name 数据点名称
     * @param typeId 数据类型ID
     * @param pointClass 数据点种类
     * @param hasQuality 是否有品质
     * @param defaultPointInfo 数据点默认信息 {@link FastarDataPoint}
     * 
     * @return 是否创建成功
     */
    public native static boolean createPoint(String name, long typeId, long pointClass, boolean hasQuality,
            FastarDataPoint defaultPointInfo);

    /**
     * 删除数据点
     * 
     * @param name 数据点名称
     * 
     * @return 是否删除成功
     */
    public native static boolean deletePoint(String name);

    /**
     * 更新数据点信息
     * 
     * @param info 数据点信息 {@link FastarDataPoint}
     * 
     * @return 是否修改成功
     */
    public native static boolean updatePoint(FastarDataPoint info);

    /**
     * 查询给定名称的数据点信息
     * 
     * @param name 数据点名称
     * @param info 数据点信息 {@link FastarDataPoint}
     * 
     * @return 是否成功
     */
    public native static boolean queryPoint(String name, FastarDataPoint info);

    /**
     * 查询给定ID的数据点信息
     * 
     * @param pointId 数据点id
     * @param info 数据点信息 {@link FastarDataPoint}
     * 
     * @return 是否成功
     */
    public native static boolean queryPoint(long pointId, FastarDataPoint info);

    /**
     * 查询满足条件的数据点的信息列表
     * 
     * @param namePattern 数据点名模式，支持通配符，为null表示所有
     * @param dataSourcePattern 数据源模式，支持通配符，为null表示所有
     * @param descriptionPattern 描述模式，支持通配符，为null表示所有
     * @param maxCount 最大数,为-1表示查找所有匹配记录
     * 
     * @return 数据点信息列表 {@link FastarDataPoint}
     */
    public native static FastarDataPoint[] queryPointInfo(String namePattern, String dataSourcePattern,
            String descriptionPattern, int maxCount);

    /**
     * 根据数据点ID插入批量数据
     * 
     * @param pointId 插入数据的ID
     * @param datas 插入的数据列表 {@link FastarDataValue}
     * @return 是否插入成功
     */
    public native static boolean insertValues(long pointId, FastarDataValue[] datas);

    /**
     * 批量原样数据插入
     * 
     * @param valueSet 数据点值列表 {@link FastarValueSet}
     * @return 是否插入成功
     */
    public native static boolean insertValues(FastarValueSet[] valueSet);

    /**
     * 批量原样数据插入
     * 
     * @param nameValues 数据点值名称列表 {@link FastarNameValueSet}
     * @return 是否插入成功
     */
    public native static boolean insertValues(FastarNameValueSet[] nameValues);

    /**
     * 删除指定时间段的数据, endtime > starttime
     * 
     * @param pointid 数据点ID
     * @param startTime 时间的开始值
     * @param endTime 时间的结束值
     * @return 是否删除成功
     */
    public native static boolean deleteValue(long pointid, long startTime, long endTime);

    /**
     * 原始历史数据查找
     * 
     * @param pointIds 需要查找的数据点ID列表
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param maxCount 最大数目,为-1表示查找所有匹配记录
     * 
     * @return 历史值列表，详见{@link FastarValueSet}
     */
    public native static FastarValueSet[] queryOriginalHistrory(long[] pointIds, long startTime, long endTime,
            int maxCount);

    /**
     * 查找指定数据点的当前快照数据
     * 
     * @param pointIds 需要查找的数据点ID列表
     * @param flags 位掩码值,支持按照数据点基本信息进行过滤，可组合使用 0 不进行过滤； 1 仅包含标量；
     *            2 仅包含向量；4 仅包含状态机；8 仅包含Analog；16 仅包含Digital；32 仅包含String；
     *            64 仅包含手动量；128仅包含计算量；256 仅包含转发量；512 仅包含变量连接；1024 仅包含变量连接任务；
     * 
     * @return 快照数据列表，详见{@link FastarValueSet}
     */
    public native static FastarValueSet[] querySnapshot(long[] pointIds, int flags);

    /**
     * 查找指定数据点的根据采样模式进行抽值的历史数据
     * 
     * @param pointIds 需要查找数据点的ID列表
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param interval 在starttime和endtime之间均匀划分点的数目
     * @param maxCount 最大数目,为-1表示查找所有匹配记录
     * 
     * @return 历史采样值列表，详见{@link FastarValueSet}
     */
    public native static FastarValueSet[] querySamplingValues(long[] pointIds, long startTime, long endTime,
            long interval, int maxCount);

    /**
     * 查找指定数据点在指定的特定时间点的历史快照值
     * 
     * @param pointIds 需要查找的数据点ID列表
     * @param time 指定的时间点的值
     * @param maxCount 最大数目,为-1表示查找所有匹配记录
     * 
     * @return 历史快照值列表，详见{@link FastarValueSet}
     */
    public native static FastarValueSet[] queryHistrorySection(long[] pointIds, long time, int maxCount);

    /**
     * 查询指定一组数据点在指定开始时间和结束时间段定时间点的快照
     * 
     * @param pointIds 需要查找的数据点ID列表
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param maxCount 最大数目,为-1表示查找所有匹配记录
     * 
     * @return 历史快照值列表，详见{@link FastarValueSet}
     */
    public native static FastarValueSet[] queryHistrorySection(long[] pointIds, long startTime, long endTime,
            int maxCount);

    /**
     * 查找指定数据点在指定时间段内的最大值
     * 
     * @param pointIds 需要查找的数据点ID列表
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param maxCount 最大数目,为-1表示查找所有匹配记录
     * 
     * @return 最大值列表，详见{@link FastarValueSet}
     */
    public native static FastarValueSet[] queryMax(long[] pointIds, long startTime, long endTime, int maxCount);

    /**
     * 查找指定数据点在指定时间段内的最小值
     * 
     * @param pointIds 需要查找的数据点ID列表
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param maxCount 最大数目,为-1表示查找所有匹配记录
     * 
     * @return 最小值列表，详见{@link FastarValueSet}
     */
    public native static FastarValueSet[] queryMin(long[] pointIds, long startTime, long endTime, int maxCount);

    /**
     * 查找指定数据点在指定时间段内的均值
     * 
     * @param pointIds 需要查找的数据点ID列表
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param maxCount 最大数目,为-1表示查找所有匹配记录
     * 
     * @return 均值列表，详见{@link FastarValueSet}
     */
    public native static FastarValueSet[] queryAverage(long[] pointIds, long startTime, long endTime, int maxCount);
}
