package com.torrifen.market.protocol;

/**
 * 获取用于访问网络的域名
 */
public class URLHostManager {

    /** 本类名 */
    private static final String logTag = "URLHostManager:";

    /** 用于访问OSS的域名 */
    public static final String URL_HOST_OSS = "http://service.example/api";
}
