/*
 * Base for request classes that POST to the shared OSS host and report results to an
 * IDataObserver. A subclass supplies generateParams to build the body and onResponseReceived to
 * parse the reply. fetch first checks connectivity, then builds the params and sends them through
 * the HttpUtils shared by HttpManager. Its callback sends HTTP failures to onError and response
 * bodies to onResponseReceived, and onError passes the code on to the observer.
 */
package com.torrifen.market.protocol;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrifen.utils.Env;

public abstract class ProtocolBase {

	/**
	 * The class's own codes count down from here: -1001 no network, -1002 no more data, -1003 JSON
	 * parse failure. They are separate from codes passed through from HTTP exceptions or the
	 * server.
	 */
	private static final int ERROR_CODE_BASE = -1000;
	/** 没有网络连接 */
	public static final int ERROR_NO_NETWORK = ERROR_CODE_BASE - 1;
	/** 没有更多数据 */
	public static final int ERROR_NO_MORE_DATA = ERROR_CODE_BASE - 2;
	/** 解析json数据失败 */
	public static final int ERROR_PARSE_JSON = ERROR_CODE_BASE - 3;

	/** 数据观察者 */
	protected IDataObserver mDataObserver;

	/** 上下文对象 */
	protected Context mContext;

	/** Http工具对象 */
	protected HttpUtils mHttpUtils;

	public ProtocolBase(Context context, IDataObserver observer) {
		this.mContext = context;
		this.mDataObserver = observer;

		// 获取Http工具对象
		mHttpUtils = HttpManager.getHttpUtils();
	}

	/**
	 * http访问网络失败
	 * 
	 * @param errorCode
	 *            错误码
	 */
	public void onError(int errorCode) {
		mDataObserver.onError(errorCode);
	}

	/**
	 * 获取数据
	 * @param params 参数
	 */
	public HttpHandler fetch(Object[] params) {


		// 判断是否有网络连接
		if(!Env.isNetWorkAvailable(mContext)){
			onError(ERROR_NO_NETWORK);
			// When offline, no request is made and null is returned after the observer has already
			// received ERROR_NO_NETWORK, so callers must allow for a null handler.
			return null;
		}

		// http获取数据的回调函数
		RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

			// 访问失败
			@Override
			public void onFailure(HttpException e, String msg) {
				onError(e.getExceptionCode());
			}

			// 获取数据成功
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				onResponseReceived(responseInfo.result);
			}
		};

		// 生成请求参数
		RequestParams requestParams = generateParams(params);

		String url = URLHostManager.URL_HOST_OSS;

		return mHttpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}

	/**
	 * 生成请求参数（子类需要实现本方法，生成不同的请求参数）
	 * @param params 参数
	 */
	public abstract RequestParams generateParams(Object[] params);

	/**
	 * 处理获取的数据（子类需要实现本方法，处理不同的数据）
	 * @param data 获取的数据
	 */
	public abstract void onResponseReceived(Object data);

}
