package com.caltatia.utility;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of strings to and from JSON arrays (by fastjson).
 */
public class GsonTools {

	public static String listToJson(List<String> list) {
		return JSON.toJSONString(list);
	}

	/**
	 * An empty or null text gives an empty list.
	 */
	public static List<String> getList(String json) {
		if (json == null || json.length() == 0) {
			return new ArrayList<String>();
		}
		return JSON.parseArray(json, String.class);
	}
}
