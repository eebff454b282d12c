/*
 * Keeps one HttpUtils created at class load and returns that same instance to every caller.
 */
package com.torrifen.market.protocol;

import com.lidroid.xutils.HttpUtils;

/**
 * 本类用于管理共享的HttpUtils对象
 */
public class HttpManager {

    /** Http工具对象 */
    private static final HttpUtils HTTPUTILS = new HttpUtils();

    /**
     * 获取Http工具对象
     */
    public final static HttpUtils getHttpUtils() {
        return HTTPUTILS;
    }
}
