/*
 * Integer codes for measurement point classes, as taken by createPoint's pointClass argument.
 */
package com.garvabex.fastar.sdk;

/**
 * 测量点种类.
 *
 */
public class FastarPointClass {

    public static final int POINT_CLASS_UNKNOWN = 0;
    public static final int POINT_CLASS_COMMON = 2;
    public static final int POINT_CLASS_CALCULATION = 4;
}
