/*
 * Holds a preferences name string and a set of distinct integer message codes, 1001 through 1009,
 * each described by its Javadoc.
 */
package com.example.zaowushaonian_android.util;

public class Constant {
    
    /**
     * Being static final with a constant value, this is inlined into callers at compile time, so
     * changing it requires those callers to be recompiled.
     */
    public static final String SHAREDPREFERENCES_NAME = "driving";
    /**
     * 车辆审核关于我们
     */
    public static final int MESSAGE_EXAMINE_ABOUTUS = 1001;
    /**
     * 车辆购买关于我们
     */
    public static final int MESSAGE_BUYCAR_ABOUTUS = 1002;
    /**
     * 车辆审核车辆介绍
     */
    public static final int MESSAGE_EXAMINE_VEHICLE=1003;
    /**
     * 车辆购买车辆介绍
     */
    public static final int MESSAGE_BUYCAR_VEHICLE = 1004;
    /**
     * 车辆审核加盟介绍
     */
    public static final int MESSAGE_EXAMINE_INTTRODUCTION = 1005;
    /**
     * 车辆购买加盟介绍
     */
    public static final int MESSAGE_BUYCAR_INTTRODUCTION = 1006;
    /**
     * 车辆维修加盟介绍
     */
    public static final int MESSAGE_REPAIR_INTTRODUCTION = 1007;
    /**
     * 车辆维修车辆资源
     */
    public static final int MESSAGE_REPAIR_VEHICLE = 1008;
    /**
     * 车辆维修关于我们
     */
    public static final int MESSAGE_REPAIR_ABOUTUS = 1009;
    
    
}
