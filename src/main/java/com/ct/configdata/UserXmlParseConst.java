package com.ct.configdata;

/**
 * 进行登录返回解析的XML数据常量
 * 
 */
public class UserXmlParseConst
{

	/**
	 * 返回错误代码
	 */
	public static final String RETCODE = "ret_code";

	/**
	 * 用户名
	 */
	public static final String USERNAME = "username";

	/**
	 * 密码
	 */

	public static final String PASSWORD = "password";

	/**
	 * 是否是VIP
	 */
	public static final String ISVIP = "isvip";
 
	/**
	 * token
	 */
	public static final String TOKEN = "token";

	/**
	 * 截止日期
	 */
	public static final String USERDATE = "userdate";

}
