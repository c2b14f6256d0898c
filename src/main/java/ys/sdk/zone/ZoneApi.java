/*
 * Fetches a user's zone with the keyless post and sets success from the reply's ret_code.
 */
package ys.sdk.zone;

import java.util.Map;

import ys.sdk.ApiResponse;
import ys.sdk.BaseApi;
import ys.util.JsonUtil;

public class ZoneApi extends BaseApi {
	
	private static final String URL_WS_ZONE = "http://api.training-blog.example/YSBlog.asmx";
	
	public ApiResponse getZoneByUserId(Map<String, Object> params) throws Exception {
		
		String url = URL_WS_ZONE;
		
		String method = "GetZoneByUserID";
		
		
		ApiResponse apiRes = post(url, method, params);
		
		
		Map<String, Object> mapResult = JsonUtil.toMap(apiRes.responseText());
		
		apiRes.setResult("zone", mapResult);
		
		
		// A missing ret_code throws NullPointerException when unboxed, and a non-integer one
		// throws ClassCastException.
		int code = (Integer) mapResult.get("ret_code");
		apiRes.setActSucc(code == 1);
		
		apiRes.actSucc();
		return apiRes;
	}
}
