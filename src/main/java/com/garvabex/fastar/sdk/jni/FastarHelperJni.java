package com.garvabex.fastar.sdk.jni;

/**
 * JNI函数定义
 * 
 */
public final class FastarHelperJni {
    static {
        // Same library as FastarInterfaceJni; a repeat load from the same class loader is ignored,
        // so either class may be initialized first.
        System.loadLibrary("FastarInterfaceJni");
    }

    /**
     * 将字符串转换成时间数值
     * 
     * @param time 时间字符串
     * @return 时间数值
     */
    public native static long StringToFastarDateTime(String time);

    /**
     * 将时间数值转换成时间字符串
     * 
     * @param timevalue 时间数值
     * @return 时间字符串
     */
    public native static String FastarDateTimeToString(long timevalue);

    /**
     * 将毫秒时间转换成时间数值
     * 
     * @param mSecsSinceEpoch 毫秒时间
     * @return 时间数值
     */
    public native static long MSecsSinceEpochToFastarDateTime(long mSecsSinceEpoch);

    /**
     * 将时间数值转换成毫秒时间
     * 
     * @param datetime 时间数值
     * @return 毫秒时间
     */
    public native static long FastarDateTimeToMSecsSinceEpoch(long datetime);
}
