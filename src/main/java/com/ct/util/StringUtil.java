package com.ct.util;

public class StringUtil
{
	/**
	 * 将字符串转换成整型
	 * @param value 要转换的字符串
	 * @return int
	 */
	public static int String2Int(String value)
	{
		int nValue = 0;
		try
		{

			nValue = Integer.valueOf(value);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return nValue;
	}

}
