/*
 * Holds static pay settings, WXPAYCODE null and WXAPPID empty until set, guarded by MUTEX_WXAPPID.
 */
package com.gallavo.pandaparadise.ane.android;

public class channel_const_nbkids {

    /**
     * 微信支付相关的WXAPPID, WXPAYCODE数据
     *
     */

    public static Integer WXPAYCODE = null;
    public static String WXAPPID = "";

    /**
     * 用于访问WXAPPID & WXPAYCODE的互斥体
     */
    public static final Object MUTEX_WXAPPID = new Object();
}
