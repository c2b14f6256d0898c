/*
 * Holds app-wide cached lists and the single config record as static state that any caller can
 * read or replace. The config lives in a database row with id 1: checkExistConfig creates that row
 * if it is absent, and updateConfig and refreshConfig call it first so their write or read has a
 * row to work on. DBHelperConfig must be assigned before any config method runs, or those calls
 * throw NullPointerException.
 */
package com.ct.configdata;

import com.ct.database.DbHelper;
import com.ct.model.POAD;
import com.ct.model.POClass;
import com.ct.model.POConfig;
import com.ct.model.POFav;
import com.ct.model.POKeys;
import com.ct.model.POPlan;
import com.ct.model.POVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class CacheInfo {
	public static ArrayList<POAD> poads=new ArrayList<POAD>();
	public static ArrayList<POAD> poadsIndex=new ArrayList<POAD>();
	public static ArrayList<POKeys> keywords=new ArrayList<POKeys>();
	public static ArrayList<POClass> classes=new ArrayList<POClass>();
	public static ArrayList<POPlan> plans=new ArrayList<POPlan>();
	public static ArrayList<POFav> favs=new ArrayList<POFav>();
	public static ArrayList<POVideo> videos=new ArrayList<POVideo>();
	public static POAD poSishu;
	public static POAD poFree;
	public static POConfig poConfig=new POConfig();
	public static DbHelper<POConfig> DBHelperConfig;
	public static int screenWidth=0;
	
	/**
	 * Scans classes in order and compares each string classid with the decimal text of the
	 * argument, so 12L matches "12". The first match wins, no match returns "", and a null
	 * argument throws.
	 */
	public static String getClassName(Long classid)
	{
		String classname="";
		for(int i=0;i<classes.size();i++)
		{
			POClass po=classes.get(i);
			if(po.classid.equals(classid.toString()))
			{
				classname=po.classname;
				break;
			}
		}
		return classname;
	}
	
	/**
	 * Uses only the local token: non-null and non-empty counts as logged in, with no server check.
	 */
	public static boolean isLogin()
	{
		if(poConfig.token!=null&&!poConfig.token.equals(""))
		{
			return true;
		}
		return false;
	}
	public static void checkExistConfig()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", 1);
		if (!DBHelperConfig.exists(poConfig, map)) {
			DBHelperConfig.create(poConfig);
		}
	}
	public static void updateConfig()
	{
		checkExistConfig();
		DBHelperConfig.update(poConfig);
	}
	
	/**
	 * Reloads poConfig from the row with id "1". If the query returns nothing, the in-memory
	 * poConfig is kept. The cast requires the helper to return an ArrayList.
	 */
	public static void refreshConfig()
	{
		checkExistConfig();
		ArrayList<POConfig> poConfigs=(ArrayList<POConfig>) DBHelperConfig.queryForEq(POConfig.class, "id", "1");
		if(poConfigs.size()>0)
		{
			poConfig=poConfigs.get(0);
		}
	}
	
    /**
     * Sorts by ascending id using comparisons rather than subtraction, so large ids cannot
     * overflow the result.
     */
    static Comparator<POVideo> comparator = new Comparator<POVideo>() {
		@Override
		public int compare(POVideo arg0, POVideo arg1) {
			return arg0.id > arg1.id ? 1 : (arg0.id < arg1.id ? -1 : 0);
		}
	};
	
	/**
	 * Sorts the shared videos list in place, so every holder of that list sees the new order.
	 */
	public static void videosSort()
	{
		Collections.sort(CacheInfo.videos, comparator);
	}
	

}
