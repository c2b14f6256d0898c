/*
 * Shared client base for the remote API. A subclass gets an ApiInfo, builds ActionRequest objects
 * and runs them through execute, which turns the handler's status into an ApiResponse. The
 * alternative path, post, sends a form-encoded HTTP request and returns the raw text. setSign adds
 * an MD5 signature to a parameter map, and createApiClient builds a configured subclass instance.
 */
package ys.sdk;

import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import ys.sdk.core.ActReqHandler;
import ys.sdk.core.ActionRequest;
import ys.sdk.core.ActionResponse;
import ys.sdk.core.ApiInfo;
import ys.util.HttpRequestor;
import ys.util.IOUtil;
import ys.util.StringUtil;

public class BaseApi {

	private ApiInfo _apiInfo;

	public void setApiInfo(ApiInfo apiInfo) {
		this._apiInfo = apiInfo;
	}

	public ApiInfo getApiInfo() {
		return this._apiInfo;
	}

	protected ApiResponse execute(ActionRequest req) throws Exception {
		return this.execute(req, null);
	}

	/**
	 * ApiInfo must be set first, or this throws. An empty or null sessionKey runs the request
	 * without a session.
	 */
	protected ApiResponse execute(ActionRequest req, String sessionKey)
			throws Exception {
		if (this._apiInfo == null) {
			throw new Exception("未设置ApiInfo");
		}
		ActReqHandler arh = new ActReqHandler(_apiInfo);
		arh.addRequest(req);

		if (sessionKey != null && sessionKey.length() > 0) {
			arh.execute(sessionKey);
		} else {
			arh.execute();
		}

		ApiResponse apiRes = new ApiResponse();
		String status = arh.getStatus(); // 总的返回状态码
		// 调用状态码
		apiRes.setStatusCode(status);
		// 状态说明
		apiRes.setApiMessage(arh.getMessage());
		// 是否请求成功
		if (arh.getStatus().equals("OK")) {
			apiRes.setApiSucc(true);
			// 设置app返回的
			ActionResponse res = req.response();
			// 成功时当前操作的提示消息，失败时失败提示消息
			apiRes.setActMessage(res.message());
			// 设置最后提交返回的结果
			if (res.succ()) {
				apiRes.setActSucc(true);
			}
		}
		return apiRes;

	}

	protected ApiResponse post(String url, String method,
			Map<String, Object> params) throws Exception {
		return this.post(url, method, params, null);
	}

	/**
	 * This changes the caller's map by adding "sessionkey", and null becomes "". A null value in
	 * params throws NullPointerException at toString. Pairs follow the map's iteration order. The
	 * response is marked successful whenever the stream is read, whatever the text says, so
	 * callers must inspect responseText themselves.
	 */
	protected ApiResponse post(String url, String method,
			Map<String, Object> params, String sessionKey) throws Exception {
		params.put("sessionkey", sessionKey == null ? "" : sessionKey);
		String postUrl = url + "/" + method;
		StringBuilder sbPostData = new StringBuilder();
		Boolean first = true;
		for (String key : params.keySet()) {
			if (first) {
				first = false;
			} else {
				sbPostData.append("&");
			}
			Object val = params.get(key);
			String valStr = val.toString();
			sbPostData.append(key + "=" + URLEncoder.encode(valStr, "UTF-8"));
		}
		InputStream stream = HttpRequestor.post(postUrl,
				sbPostData.toString());
		String responseText = IOUtil.inputStreamToString(stream);
		ApiResponse apiRes = new ApiResponse();
		apiRes.setApiSucc(true);
		apiRes.setResponseText(responseText);
		apiRes.setActSucc(true);
		return apiRes;
	}

	/**
	 * Marks the call itself as failed. actError instead marks only the action as failed.
	 */
	protected ApiResponse sysError(String msg) {
		ApiResponse res = new ApiResponse();
		res.setApiSucc(false);
		res.setApiMessage(msg);
		return res;
	}

	protected ApiResponse actError(String msg) {
		ApiResponse res = new ApiResponse();
		res.setActSucc(false);
		res.setActMessage(msg);
		return res;
	}

	/**
	 * The class needs a public no-argument constructor, or getConstructor throws
	 * NoSuchMethodException.
	 */
	public <T extends BaseApi> T createApiClient(Class tClass) throws Exception {
		Constructor localConstructor = tClass.getConstructor(new Class[] {});
		T o = (T) localConstructor.newInstance();
		ApiInfo apiInfo = new ApiInfo();
		apiInfo.setAppKey("YOUR_APP_KEY");
		apiInfo.setAppSecret("YOUR_APP_SECRET");
		apiInfo.setUrl("http://api.training.example/Handler.ashx");
		o.setApiInfo(apiInfo);

		return o;
	}

	/** 签名 */
	public void setSign(Map<String, Object> params) {
		Object[] array = params.keySet().toArray();
		Arrays.sort(array); // 排序
		// 打印排序后数据
		StringBuilder result2 = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			Log.d(null, "key=====" + array[i] + params.get(array[i]));
			result2.append(array[i]);
			result2.append("=");
			result2.append(params.get(array[i]));
			result2.append("&");
		}
		result2.toString();

		// Keys in sorted order, each value URL-encoded and followed by "&". For example, {b=1,
		// a="x y"} gives "a=x+y&b=1&". A null value throws NullPointerException here.
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			result.append(array[i]);
			result.append("=");
			try {
				result.append(URLEncoder.encode(params.get(array[i]).toString(),
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			result.append("&");
		}

		// The string is lowercased and the secret is appended. Only 'C' and 'E' are then
		// lowercased again, which affects only the appended part. The result is hashed.
		String md5str = result.toString();
		md5str = md5str.toLowerCase();
		// 原串追加secretkey，并做md5运算
		String md5 = StringUtil.md5((md5str + "YOUR_SIGN_SECRET").replace("C",
				"c").replace("E", "e"));
		// The "sign" key is added after hashing, so if setSign is called again on the same map,
		// the old sign becomes part of the signed string.
		params.put("sign", md5);
	}

}
