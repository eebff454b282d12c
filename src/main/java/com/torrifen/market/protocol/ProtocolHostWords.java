/*
 * Fetches a page of hot words. generateParams sends action "listhostwords" with offset params[0]
 * and limit params[1] as JSON in the "params" body field. onResponseReceived hands the "hostwords"
 * array from the reply's "data" object to the observer. It reports -1 for an empty body, the
 * server code when "code" is non-zero, ERROR_NO_MORE_DATA for an empty array, and ERROR_PARSE_JSON
 * for a missing or malformed field.
 */
package com.torrifen.market.protocol;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.torrifen.utils.Trace;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取热词数据
 */
public class ProtocolHostWords extends ProtocolBase {

	/** Action: 获取热词 */
	private static final String ACTION = "listhostwords";

	private final String logTag = "ProtocolHostWords:";

	public ProtocolHostWords(Context context, IDataObserver observer) {
		super(context, observer);
	}

	/**
	 * 生成请求参数
	 * 
	 * @param params
	 *            参数
	 */
	@Override
	public RequestParams generateParams(Object[] params) {

		// Stays null if building the JSON throws; params needs at least two elements or the
		// indexing throws.
		RequestParams requestParams = null;

		try {
			// 获取body params
			JSONObject bodyParams = new JSONObject();

			// offset
			bodyParams.put("offset", params[0]);

			// limit
			bodyParams.put("limit", params[1]);

			// 生成RequestParams对象
			requestParams = new RequestParams();
			requestParams.addBodyParameter("action", ACTION);
			requestParams.addBodyParameter("params", bodyParams.toString());

		} catch (JSONException e) {
		}

		return requestParams;
	}

	/**
	 * 处理获取的数据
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
			JSONObject rootObj = new JSONObject(jsonStr);

			// 若code不为0，则提交错误
			int code = rootObj.getInt("code");
			if (code != 0) {
				mDataObserver.onError(code);
				return;
			}

			// 通知IDataWatcher数据已获得
			// 获取data对象
			JSONObject dataObj = rootObj.getJSONObject("data");

			// 获取热词
			JSONArray hostwords = dataObj.getJSONArray("hostwords");
			int count = hostwords.length();
			if (count > 0) {
				mDataObserver.onDataReceived(hostwords);
			} else {
				// 无数据
				mDataObserver.onError(ERROR_NO_MORE_DATA);
			}
		} catch (JSONException e) {
			// 解析json数据失败
			mDataObserver.onError(ERROR_PARSE_JSON);
			return;
		}
	}

	/**
	 * Logging applies only to errors routed through onError, such as no network or an HTTP failure
	 * from fetch; errors that onResponseReceived sends straight to mDataObserver are not logged.
	 */
	@Override
	public void onError(int errorCode) {
		super.onError(errorCode);
		Trace.e(logTag, "" + errorCode);
	}
}
