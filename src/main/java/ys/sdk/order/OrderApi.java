/*
 * Wraps a remote order, course and payment service. Most public methods pick one of three endpoint
 * constants and a remote method name, take the key from Key (or a fixed fallback when Key is null)
 * and pass the caller's params through the inherited post. They then parse the response text into
 * a map, list or paged list, store it on the returned ApiResponse under a fixed result name and
 * mark it successful. getPayByUserId instead builds its own parameter map, with a timestamp and an
 * MD5 sign. The methods share only the Key field, so they can be called in any order.
 */
package ys.sdk.order;

import com.ct.configdata.CacheInfo;
import com.ct.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ys.sdk.ApiResponse;
import ys.sdk.BaseApi;
import ys.util.JsonUtil;
import ys.util.StringUtil;

public class OrderApi extends BaseApi {
	
	private static final String WXpay_url = "https://pay.training-pay.example/Platforms/WinXin/payservice.asmx";
	
	private static final String AddUsersOrder = "https://api.training-orders.example/YSOrder.asmx";
	
	
	private static final String Url_Pay = "https://pay.training-pay.example/pay.aspx";
	
	/**
	 * Read from CacheInfo.poConfig.token when the instance is created, so later cache changes are
	 * not seen; it is public, so callers may replace it before a call.
	 */
	public String Key = CacheInfo.poConfig.token;
	
	/**
	 * 添加用户订单
	 */
	public ApiResponse AddUsersOrder(Map<String, Object> params) throws Exception{
		String url = AddUsersOrder;
		String method = "AddUsersOrder";
		String key = Key;
		if (null == Key) {
			key = "123";
		}
		ApiResponse apiRes;
		// A missing key, a null value or an empty string all return the error without posting; any
		// non-null value is turned to text, and a blank "  " passes.
		String username = params.get("username") == null ? null : params.get("username").toString();
		if (null == username || username.length() ==0) {
			apiRes = actError("用户名不能为空！");
			return apiRes;
		}
		apiRes = post(url, method, params, key);
		// The response is treated as one JSON object, and the call is marked successful without
		// inspecting its parsed fields.
		Map<String, Object> mapResult = JsonUtil.toMap(apiRes.responseText());
		apiRes.setResult("order",mapResult);
		apiRes.actSucc();
		return apiRes;
	}
	/**
	 * 删除用户订单
	 */
	public ApiResponse DeleteUsersOrder(Map<String, Object> params) throws Exception{
		// Shares the order endpoint with AddUsersOrder, but no username check is made, so params
		// go out as given.
		String url = AddUsersOrder;
		String method = "DeleteUsersOrder";
		String key = Key;
		if (null == Key) {
			key = "123";
		}
		ApiResponse apiRes;
		apiRes = post(url, method, params, key);
		Map<String, Object> mapResult = JsonUtil.toMap(apiRes.responseText());
		apiRes.setResult("result",mapResult);
		apiRes.actSucc();
		return apiRes;
	}
	/**
	 * 获取支付链接
	 */
	public ApiResponse getPayUrl(Map<String, Object> params) throws Exception{
		// The only call that goes to the payment service host rather than the order endpoint.
		String url = WXpay_url;
		String method = "GetPayUrl";
		String key = Key;
		if (null == Key) {
			key = "123";
		}
		ApiResponse apiRes;
		apiRes = post(url, method, params, key);
		Map<String, Object> mapResult = JsonUtil.toMap(apiRes.responseText());
		apiRes.setResult("result",mapResult);
		apiRes.actSucc();
		return apiRes;
	}
	/**
	 * 获取用户课程列表
	 */
	public ApiResponse getUsersCourseList(Map<String, Object> params) throws Exception{
		String url = AddUsersOrder;
		String method = "GetUsersCourseList";
		String key = Key;
		if (null == Key) {
			key = "123";
		}
		ApiResponse apiRes;
		apiRes = post(url, method, params, key);
		// Here the response is expected to be a JSON array, giving a list of maps.
		List<Map<String, Object>> mapResult = JsonUtil.getList(apiRes.responseText());
		apiRes.setResult("UsersCourseList",mapResult);
		apiRes.actSucc();
		return apiRes;
	}
	/**
	 * 获取个人订单列表
	 */
	public ApiResponse getUsersOrderList(Map<String, Object> params) throws Exception{
		String url = AddUsersOrder;
		String method = "GetUsersOrderList";
		String key = Key;
		if (null == Key) {
			key = "123";
		}
		ApiResponse apiRes;
		apiRes = post(url, method, params, key);
		List<Map<String, Object>> mapResult = JsonUtil.getList(apiRes.responseText());
		apiRes.setResult("UsersOrderList",mapResult);
		apiRes.actSucc();
		return apiRes;
	}
	/**
	 * 获取个人订单分页项目
	 */
	public ApiResponse getUsersOrderPage(Map<String, Object> params) throws Exception{
		String url = AddUsersOrder;
		String method = "GetUsersOrderPage";
		String key = Key;
		if (null == Key) {
			key = "123";
		}
		ApiResponse apiRes;
		apiRes = post(url, method, params, key);
		// The response must hold a "list" object with an int TotalPages and an Items array;
		// org.json throws JSONException if either is missing or of the wrong type.
		JSONObject jsonobject1 = new JSONObject(apiRes.responseText());
		JSONObject item = jsonobject1.getJSONObject("list");
		int TotalPages = item.getInt("TotalPages");
        JSONArray jsonchild = item.getJSONArray("Items");
        List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
        
        for (int i = 0 ; i < jsonchild.length();i++) {
        	Map<String, Object> dataMap = new HashMap<String,Object>();
        	// Each item is written back to text and reparsed, so three Items give three maps; the
        	// new HashMap above is replaced.
        	dataMap = JsonUtil.getMap(jsonchild.getJSONObject(i).toString());
    		list.add(dataMap);
		}
		apiRes.setResult("UsersOrderPage", list);
		// Callers read both the page rows and TotalPages from the same response.
		apiRes.setResult("TotalPages",TotalPages);
		apiRes.actSucc();
		return apiRes;
	}
	/**
	 * 获取订单详细列表
	 */
	public ApiResponse getOrderDetailList(Map<String, Object> params) throws Exception{
		String url = AddUsersOrder;
		String method = "GetOrderDetailList";
		String key = Key;
		if (null == Key) {
			key = "123";
		}
		ApiResponse apiRes;
		apiRes = post(url, method, params, key);
		List<Map<String, Object>> mapResult = JsonUtil.getList(apiRes.responseText());
		apiRes.setResult("OrderDetailList",mapResult);
		apiRes.actSucc();
		return apiRes;
	}
	public ApiResponse getPayByUserId(String orderCode,String totalMoney,String orderTitle) throws Exception {
		String url = Url_Pay;
		String method = "PayRequestPay";
		String key = Key;
		if (null == Key) {
			key = "123";
		}
		// The same date value goes into the signed string and into timeStamp, so the sign matches
		// the sent field.
		String date = StringUtils.getDate();
		// Signs the sent fields that are not empty, in key order, followed by the secret
		String md5Str = "action=PAY&charset=utf-8&orderCode=" + orderCode + "&orderTitle=" + orderTitle + "&payKey=appkey&source=APP&timeStamp=" + date + "&totalMoney=" + totalMoney + "<SIGN_SECRET>";
		// The string lists its fields in alphabetical key order, so a new signed field must be
		// added at its sorted place; signType, sign and the empty appId, token and uid are not in
		// it.
		String md5Str2 = StringUtil.md5(md5Str);
		HashMap<String, Object> map = new HashMap<String,Object>();
		map.put("signType", "MD5");
		map.put("charset", "utf-8");
		map.put("action", "PAY");
		map.put("source", "APP");
		map.put("payKey", "appkey");
		map.put("timeStamp", date);
		map.put("appId", "");
		map.put("token", "");
		map.put("uid", "");
		map.put("orderCode", orderCode);
		map.put("orderTitle", orderTitle);	
		map.put("totalMoney", totalMoney);
		map.put("sign", md5Str2);
		// A null orderCode, orderTitle or totalMoney makes toString below throw
		// NullPointerException.
		ArrayList<String> keys = new ArrayList<String>(map.keySet());
		HashMap<String, Object> md5map= new HashMap<String,Object>();
	     // Keys are sorted, then signType and empty values such as appId "" are left out, so
	     // md5map holds the eleven other keys when all three arguments are non-empty.
	     Collections.sort(keys, new SetCompare());	 
	     for(int x = 0;x < keys.size(); x++){
			 String value = map.get(keys.get(x)).toString();
 			 if(!keys.get(x).equalsIgnoreCase("signType")&&!value.equalsIgnoreCase("")&&value!=null){
 				md5map.put(keys.get(x), value);
 			 }
		 }
		 for(int x= 0;x<md5map.size();x++)	 {
			 continue;
		 }

		 ApiResponse apiRes;
		// The full map is posted, including the empty fields, signType and sign.
		apiRes = post(url, method, map, key);
		Map<String, Object> mapResult = JsonUtil.toMap(apiRes.responseText());
		apiRes.setResult("order",mapResult);
		apiRes.actSucc();
		return apiRes;
	}
	
	
	/**
	 * Plain String order, which is case-sensitive: "Z" sorts before "a". As an inner class, it
	 * needs an OrderApi instance.
	 */
	public class SetCompare implements Comparator<String>{
		@Override
		public int compare(String lhs, String rhs) {
			return lhs.compareTo(rhs);
		}	
	}

}
