package com.torrifen.market.protocol;

/**
 * 本类通过观察者模式接收协议层获取的有效数据
 * 
 */
public interface IDataObserver {

    /**
     * 已获取有效数据
     * 
     * @param obj
     *            获取的数据
     */
    void onDataReceived(Object obj);

    /**
     * 出错
     * 
     * @param errorCode
     *            错误码
     */
    void onError(int errorCode);
}
