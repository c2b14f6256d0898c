/*
 * Records and lists a user's course views on one endpoint, using the same key fallback and
 * username check as the order calls and storing each parsed reply under "video".
 */
package ys.sdk.video;

import com.ct.configdata.CacheInfo;

import java.util.List;
import java.util.Map;

import ys.sdk.ApiResponse;
import ys.sdk.BaseApi;
import ys.util.JsonUtil;

public class VideoApi extends BaseApi {
	
	private static final String URL_UsersCourse = "https://api.course-views.example/YSOrder.asmx";
	
	public String Key = CacheInfo.poConfig.token;
	
	/**
	 * 记录用户观看课程记录
	 */
	public ApiResponse AddUsersCourseView(Map<String, Object> params) throws Exception{
		String url = URL_UsersCourse;
		String method = "AddUsersCourseView";
		String key = Key;
		if (null == Key) {
			key = "123";
		}
		ApiResponse apiRes;
		// A null or empty username returns the error before any request is sent.
		String username = params.get("username") == null ? null : params.get("username").toString();
		if (null == username || username.length() ==0) {
			apiRes = actError("用户名不能为空！");
			return apiRes;
		}
		apiRes = post(url, method, params, key);
		Map<String, Object> mapResult = JsonUtil.toMap(apiRes.responseText());
		apiRes.setResult("video",mapResult);
		apiRes.actSucc();
		return apiRes;
	}
	/**
	 * 获取用户观看视频记录
	 */
	public ApiResponse getUsersCourseViewList(Map<String, Object> params) throws Exception{
		String url = URL_UsersCourse;
		String method = "GetUsersCourseViewList";
		String key = Key;
		if (null == Key) {
			key = "123";
		}
		ApiResponse apiRes;
		apiRes = post(url, method, params, key);
		// The list is stored under "video", the same name the add call uses for its single map.
		List<Map<String, Object>> mapResult = JsonUtil.getList(apiRes.responseText());
		apiRes.setResult("video",mapResult);
		apiRes.actSucc();
		return apiRes;
	}

}
