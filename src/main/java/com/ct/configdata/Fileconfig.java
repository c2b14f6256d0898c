/*
 * Collects file names under a "chinatrain/" folder on external storage, the server endpoints, and
 * date helpers for refresh scheduling. getUpdateTime reads stored update timestamps from an XML
 * file, and DateIsUpdate compares such a timestamp with the current time to decide whether a
 * refresh is due. Every helper uses the "yyyy-MM-dd HH:mm:ss" pattern, so text produced by
 * getCurrTime can be parsed back by the comparison methods.
 */
package com.ct.configdata;

import android.os.Environment;

import com.ct.tools.XMLHelper;
import com.ct.util.AndroidTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Fileconfig {

	public static final String xmlinfoname = "userinfo.xml";
	public static final String xmlinfopath = "chinatrain/userinfo.xml";
	public static final String xmlupdatetime = "updatetime.xml";
	public static final String xmlupdatepath = "chinatrain/updatetime.xml";
	public static final String xmlwifiname = "wifi.xml";
	public static final String xmlwifipath = "chinatrain/wifi.xml";
	public static final String xmlautoname = "autologin.xml";
	public static final String xmlautopath = "chinatrain/autologin.xml";
	public static final String xmlfolderpath = "chinatrain/";
	
	public static final String RECEIVE_FOLDER = "recivefile/";
	
	public static final String RECEIVE_FILE_FOLDER_PATH = "chinatrain/" + RECEIVE_FOLDER;
	
	/**
	 * Evaluated once when the class loads. The relative paths above are appended to it to form
	 * absolute file paths.
	 */
	public static final String sdrootpath = Environment.getExternalStorageDirectory() + File.separator;
	
	public static final String URL_KEYWORD = "https://www.videoportal.example/e/extend/app/keyboard_api.xml";
	public static final String URL_LOGIN="https://www.videoportal.example/e/extend/app/login.php";
	public static final String URL_REG="https://www.videoportal.example/e/extend/app/register.php";
	public static final String URL_LOGIN_CHECK="https://www.videoportal.example/e/extend/app/checklogin.php";
	public static final String URL_LOGOUT="https://www.videoportal.example/e/extend/app/loginout.php";
	public static final String URL_FAV="https://www.videoportal.example/e/extend/app/collect_api.php";
	public static final String URL_AD="https://www.videoportal.example/e/extend/app/ad_api_new.xml";
	public static final String URL_UPGRADE="https://www.videoportal.example/e/extend/app/version.xml";
	public static final String URL_TIME="https://www.videoportal.example/e/extend/app/count_visit_api.php";
	public static final String URL_VIDEO="https://www.videoportal.example/e/extend/App/ysplay_list.xml";
	public static final String URL_CLASS="https://www.videoportal.example/e/extend/app/ysplay_class.xml";
	public static final String URL_VIDEO_UPDATE="https://www.videoportal.example/e/extend/App/ysplay_update.php";
	public static final String URL_PLAN="https://www.videoportal.example/e/extend/app/splan_api.php";
	public static final String URL_NEWVIDEO="https://www.videoportal.example/e/extend/app/realurl_cc.php";
	public static final String URL_VIDEO_REAL="https://www.videoportal.example/e/extend/app/realurl.php";
	public static final String URL_UPDATE="https://www.videoportal.example/e/extend/app/keyboard_api.xml";

	/**
	 * Second precision with no milliseconds, matching the pattern the parsing methods expect.
	 */
	public static String getCurrTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateString = formatter.format(curDate);
		return dateString;
	}

	/**
	 * type 0 selects the updateAD node and type 1 the updateVideo node. Any other type, no SD
	 * card, or a missing file returns "". Both nodes are read whatever the type, and the value
	 * from readXMLNodeValuePath is returned unchanged.
	 */
	public static String getUpdateTime(int type) {
		String dateReturn = "";
		
		if (AndroidTools.isHasSD()&&AndroidTools.isFileExists(xmlupdatepath)) {
			String xmlpath = sdrootpath+xmlupdatepath;
			String updateAD = XMLHelper.readXMLNodeValuePath("updateAD", xmlpath);
			String updateVideo = XMLHelper.readXMLNodeValuePath("updateVideo", xmlpath);
			if (type == 0) {
				dateReturn = updateAD;
			}
			if (type == 1) {
				dateReturn = updateVideo;
			}
		}

		return dateReturn;
	}

	/**
	 * Only prints a result and returns nothing. Text that does not fit the pattern throws
	 * ParseException from parse.
	 */
	public static void DateCompare(String before, String after) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 定义格式，不显示毫秒
		Date d1 = sdf.parse(before);
		Date d2 = sdf.parse(after);
		// Integer division truncates to whole days: a 36-hour gap gives 1 and a 23-hour gap gives
		// 0.
		if (Math.abs((d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000)) >= 1) {
			System.out.println("大于三天");
		} else {
			System.out.println("小于三天");
		}
	}

	/**
	 * Returns true when at least span whole days lie between now and updateTime in either
	 * direction. A null updateTime returns false, and unparsable text throws ParseException to the
	 * caller.
	 */
	public static boolean DateIsUpdate(String updateTime, int span) throws Exception {
		if (updateTime != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			// Formatting and parsing the current time drops its milliseconds, so both dates have
			// the same precision as the stored timestamp.
			String currentTime = formatter.format(curDate);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 定义格式，不显示毫秒
			Date d1 = sdf.parse(currentTime);
			Date d2 = sdf.parse(updateTime);
			// With span 3, a timestamp 71 hours old gives 2 whole days and returns false, while
			// one 72 hours old gives 3 and returns true.
			if (Math.abs((d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000)) >= span) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

}
