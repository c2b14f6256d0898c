/*
 * Console entry point that builds API clients with BaseApi.createApiClient and calls them
 * directly; main calls testApi.
 */
package ys.sdk;

import java.util.HashMap;
import java.util.Map;

import ys.sdk.course.CourseApi;
import ys.sdk.zone.ZoneApi;

public class Demo {
	public static void main(String[] args) throws Exception {
		testApi();
	}
	private static void testWebServ() throws Exception {
		BaseApi baseApi = new BaseApi();
		ZoneApi zoneApi =  baseApi.createApiClient(ZoneApi.class);
		Map<String, Object> params = new HashMap<String, Object>();
		// Request parameters go in a plain map keyed by parameter name.
		params.put("userId", 53656);
		zoneApi.getZoneByUserId(params);
	}

	private static void testApi() throws Exception {
		BaseApi baseApi = new BaseApi();
		CourseApi courseApi =  baseApi.createApiClient(CourseApi.class);
		Map<String, Object> mapQry = new HashMap<String, Object>();
		mapQry.put("display", 1);

		// The display filter goes in the map, and the two numbers are passed as separate arguments
		// to getCourseList.
		ApiResponse res = courseApi.getCourseList(mapQry, 353,279);
		
		res.actMessage(); // 调用错误信息
	}
		
}
