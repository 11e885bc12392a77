/*
 * Builds the fixed label and code tables used by filters, sort menus and publish forms. Each
 * method creates a fresh collection on every call, so a caller may change what it gets back. The
 * HashMap builders map a label to its code for lookups. The JSONArray builders keep tag order by
 * serializing a MyTag list with fastjson and parsing the text back, so callers receive plain JSON
 * objects instead of MyTag instances.
 */
package com.caltatia.utility;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.MyTag;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @descrpition 全局通用数据
 */
public class CommonDataBuilder {

	/**
	 * 年龄段
	 */
	public static HashMap<String, Integer> getAgeLevel() {

		// These codes must stay equal to the ids in getAgeLevelArray, because
		// SecondHandPublishEntity.getAgeLevel resolves a stored range through this map.
		HashMap<String, Integer> map = new HashMap<String, Integer>() ;
		map.put("全年龄", 0) ;
		map.put("准备怀孕", 1) ;
		map.put("婴儿期0-1岁", 2) ;
		map.put("婴儿期1-3岁", 3) ;
		map.put("学龄期3-6岁", 4) ;
		return map ;

	}

	/**
	 * 年龄段
	 */
	public static JSONArray getAgeLevelArray() {
		ArrayList<MyTag > tags= new ArrayList<MyTag>() ; 
		tags.add(new MyTag(0, "全年龄")) ;
		tags.add(new MyTag(1, "准备怀孕")) ;
		tags.add(new MyTag(2, "婴儿期0-1岁")) ;
		tags.add(new MyTag(3, "婴儿期1-3岁")) ;
		tags.add(new MyTag(4, "学龄期3-6岁")) ;
		// The round trip through a JSON string turns each MyTag into a JSONObject holding the
		// fields MyTag exposes to fastjson, in list order.
		String jsonStr = JSON.toJSONString(tags) ;
		JSONArray jsonArray = JSONArray.parseObject(jsonStr, JSONArray.class) ;
		return jsonArray ;

	}
	/**
	 * 活动类型分类
	 * @return
	 */
	public static HashMap<String, Integer> getActivityType() {

		// Every label maps to 0, so only the keys tell the entries apart.
		HashMap<String, Integer> map = new HashMap<String, Integer>() ;
		map.put("郊区旅游", 0) ;
		map.put("本市旅游", 0) ;
		map.put("外地旅游", 0) ;
		map.put("儿童市外活动", 0) ;
		map.put("儿童室内活动", 0) ;
		map.put("演出展览", 0) ;
		map.put("教育培训", 0) ;
		map.put("休闲散步", 0) ;
		map.put("逛街购物", 0) ;

		return map ;

	}
	
	/**
	 * 活动排序
	 * @return
	 */
	public static JSONArray getActivityOrderArray(){
		ArrayList<MyTag > tags= new ArrayList<MyTag>() ; 
		// Tags come back in the order they were added. Several entries share the id -1, so a
		// caller must tell them apart by position or label, not by id.
		tags.add(new MyTag(1, "离我最近")) ;
		tags.add(new MyTag(-1, "人气最高")) ;
		tags.add(new MyTag(-1, "最新发布")) ;
		String jsonStr = JSON.toJSONString(tags) ;
		JSONArray jsonArray = JSONArray.parseObject(jsonStr, JSONArray.class) ;
		return jsonArray ;
	}
	
	
	/**
	 * 活动时间
	 * @return
	 */
	public static JSONArray getActivityTimeArray(){
		ArrayList<MyTag > tags= new ArrayList<MyTag>() ; 
		tags.add(new MyTag(0, "全部")) ;
		tags.add(new MyTag(1, "周末")) ;
		tags.add(new MyTag(2, "今天")) ;
		tags.add(new MyTag(3, "明天")) ;
		String jsonStr = JSON.toJSONString(tags) ;
		JSONArray jsonArray = JSONArray.parseObject(jsonStr, JSONArray.class) ;
		return jsonArray ;
	}
	
	/**
	 * 二手交易列表的排序
	 * @return
	 */
	public static JSONArray getUseredOrderArray() {
		// As in getActivityOrderArray, three entries share -1 here, and only the last one has id
		// 1.
		ArrayList<MyTag> tags = new ArrayList<MyTag>();
		tags.add(new MyTag(-1, "人气最高"));
		tags.add(new MyTag(-1, "最新发布"));
		tags.add(new MyTag(-1, "价格从高到低"));
		tags.add(new MyTag(1, "价格从低到高"));
		String jsonStr = JSON.toJSONString(tags);
		JSONArray jsonArray = JSONArray.parseObject(jsonStr, JSONArray.class);
		return jsonArray;
	}

	
	/**
	 *问答列表的排序
	 * @return
	 */
	public static JSONArray getAskOrderArray(){
		ArrayList<MyTag > tags= new ArrayList<MyTag>() ; 
		// Here the ids -1, 1 and 0 are all distinct, so each entry can be identified by its id.
		tags.add(new MyTag(-1, "最新发布")) ;
		tags.add(new MyTag(1, "已回答")) ;
		tags.add(new MyTag(0, "未回答")) ;
		String jsonStr = JSON.toJSONString(tags) ;
		JSONArray jsonArray = JSONArray.parseObject(jsonStr, JSONArray.class) ;
		return jsonArray ;
	}
	
	/**
	 * 商品排序
	 * @return
	 */
	public static JSONArray getMerchandiseOrderArray(){
		ArrayList<MyTag > tags= new ArrayList<MyTag>() ; 
		tags.add(new MyTag(-1, "人气最高")) ;
		tags.add(new MyTag(-1, "评价最好")) ;
		tags.add(new MyTag(1, "离我最近")) ;
		tags.add(new MyTag(-1, "人均从高到低")) ;
		tags.add(new MyTag(1, "人均从低到高")) ;
		String jsonStr = JSON.toJSONString(tags) ;
		JSONArray jsonArray = JSONArray.parseObject(jsonStr, JSONArray.class) ;
		return jsonArray ;
	}


	/**
	 * 二手成色
	 * @return
	 */
	public static HashMap<String, Integer> getConditionLevel() {

		// These codes must match the ids in getConditionLevelArray;
		// SecondHandPublishEntity.getCondition resolves through this map, so newer 2 gives "9成新".
		HashMap<String, Integer> map = new HashMap<String, Integer>() ;
		map.put("不限", 0) ;
		map.put("全新", 1) ;
		map.put("9成新", 2) ;
		map.put("6-8成新", 3) ;
		map.put("5成新以下", 4) ;

		return map ;

	}
	
	/**
	 * 二手成色
	 * @return
	 */
	public static JSONArray getConditionLevelArray() {
		ArrayList<MyTag > tags= new ArrayList<MyTag>() ; 
		// The first tag has a null id, whereas getConditionLevel gives the same label the code 0.
		tags.add(new MyTag(null, "不限")) ;
		tags.add(new MyTag(1, "全新")) ;
		tags.add(new MyTag(2, "9成新")) ;
		tags.add(new MyTag(3, "6-8成新")) ;
		tags.add(new MyTag(4, "5成新以下")) ;
		String jsonStr = JSON.toJSONString(tags) ;
		JSONArray jsonArray = JSONArray.parseObject(jsonStr, JSONArray.class) ;
		return jsonArray ;
	}
	
	
	/**
	 * 群聊级别
	 */
	public static SparseArray<Integer> getGroupLevelData() {

		// SparseArray keyed by int, where keys 0, 1, 2 and 4 hold 0, 30, 100 and 500. Key 3 has no
		// entry, so get(3) returns null.
		SparseArray<Integer> map = new SparseArray<Integer>() ;
		map.put(0, 0) ;
		map.put(1, 30) ;
		map.put(2, 100) ;
		map.put(4, 500) ;
		return map ;

	}
	
	/**
	 * 群列表的排序
	 * @return
	 */
	public static JSONArray orderGroupsList(){
		ArrayList<MyTag > tags= new ArrayList<MyTag>() ; 
		tags.add(new MyTag(1, "人气最高")) ;
		tags.add(new MyTag(2, "离我最近")) ;
		tags.add(new MyTag(3, "最新创建")) ;
		String jsonStr = JSON.toJSONString(tags) ;
		JSONArray jsonArray = JSONArray.parseObject(jsonStr, JSONArray.class) ;
		return jsonArray ;
	}
	
	/**
	 * 群列表的距离
	 * @return
	 */
	public static JSONArray getDistanceInGroupList(){
		ArrayList<MyTag > tags= new ArrayList<MyTag>() ; 
		// The ids run from 0 to 4 in list order, from "附近" through "5000米".
		tags.add(new MyTag(0, "附近")) ;
		tags.add(new MyTag(1, "500米")) ;
		tags.add(new MyTag(2, "1000米")) ;
		tags.add(new MyTag(3, "2000米")) ;
		tags.add(new MyTag(4, "5000米")) ;
		String jsonStr = JSON.toJSONString(tags) ;
		JSONArray jsonArray = JSONArray.parseObject(jsonStr, JSONArray.class) ;
		return jsonArray ;
	}


}
