/*
 * Fetches navigation website data for a date. generateParams sends action "navwebsites" with
 * params[0] as "date". onResponseReceived passes the whole "data" object to the observer only when
 * both the top-level "code" and the data's "flag" are 0. The fetch override repeats the base
 * request flow without the connectivity check, so requests are sent even when offline and
 * ERROR_NO_NETWORK is never raised here.
 */
package com.torrifen.market.protocol;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrifen.JWApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取网址导航数据
 */
public class ProtocolWebsites extends ProtocolBase {

	/** Action: 获取网址导航 */
	private static final String ACTION = "navwebsites";

	protected static final String logTag = "ProtocolWebsites:";

	public ProtocolWebsites(Context context, IDataObserver observer) {
		super(context, observer);
	}

	/**
	 * 生成网址导航详情页的请求参数
	 * 
	 * @param params
	 *            参数
	 */
	@Override
	public RequestParams generateParams(Object[] params) {

		RequestParams requestParams = null;

		try {
			// mContext must be the JWApp application object, otherwise this cast throws
			// ClassCastException, which the JSONException catch does not handle.
			JWApp app = (JWApp) mContext;
			app.getPhoneInfo();

			// 获取body params
			JSONObject bodyParams = new JSONObject();

			// date
			bodyParams.put("date", params[0]);

			// 生成RequestParams对象
			requestParams = new RequestParams();
			requestParams.addBodyParameter("action", ACTION);
			requestParams.addBodyParameter("params", bodyParams.toString());

		} catch (JSONException e) {
		}

		return requestParams;
	}

	/**
	 * 处理网址导航详情页的数据
	 * 
	 * @param data
	 *            Json格式数据
	 */
	@Override
	public void onResponseReceived(Object data) {

		String jsonStr = (String) data;

		// 检查数据
		if (jsonStr == null || "".equals(jsonStr)) {
			mDataObserver.onError(-1);
			return;
		}

		// 解析json格式数据
		try {
			// 获取JsonObject对象
			JSONObject oRootData = new JSONObject(jsonStr);

			// 若code不为0，则提交错误
			int nCode = oRootData.getInt("code");
			if (nCode != 0) {
				mDataObserver.onError(nCode);
				return;
			}

			// 通知IDataWatcher数据已获得

			// 获取data对象
			JSONObject oData = oRootData.getJSONObject("data");

			// 检查数据状态
			int nFlag = oData.getInt("flag");
			// A non-zero flag is passed on as the error code itself, e.g. flag 2 reaches onError
			// as 2, the same value space as the server codes checked above.
			if (nFlag != 0) {
				// 提交错误
				mDataObserver.onError(nFlag);
			} else {
				// 提交数据
				mDataObserver.onDataReceived(oData);
			}
		} catch (JSONException oEx) {
			// 解析json数据失败
			mDataObserver.onError(ERROR_PARSE_JSON);
			return;
		}
	}

	/**
	 * 获取数据（不检查网络连接）
	 * 
	 * @param params
	 *            params[0]--date
	 */
	public HttpHandler fetch(Object[] params) {

		// http获取数据的回调函数
		RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

			// 访问失败
			@Override
			public void onFailure(HttpException e, String msg) {
				// onError resolves to ProtocolBase.onError, which forwards the exception code to
				// the observer.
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
}
