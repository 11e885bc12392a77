/*
 * Holds a published second-hand item and turns its numeric newer and range codes back into display
 * labels. Each lookup rebuilds its code table from CommonDataBuilder on every call and scans it
 * for the matching code.
 */
package com.caltatia.domain.publish;

import com.caltatia.utility.CommonDataBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 发布二手商品
 */
public class SecondHandPublishEntity extends BasePublishInfoEntity{

	private ArrayList<CategoryEntity> category ;
	/**
	 * Condition code that getCondition matches against the values of
	 * CommonDataBuilder.getConditionLevel.
	 */
	private int newer ;
	private String price ;
	private int range ;//从属于年龄段
	
	public ArrayList<CategoryEntity> getCategory() {
		return category;
	}
	public void setCategory(ArrayList<CategoryEntity> category) {
		this.category = category;
	}
	public int getNewer() {
		return newer;
	}
	public void setNewer(int newer) {
		this.newer = newer;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getRange() {
		return range;
	}
	public void setRange(int range) {
		this.range = range;
	}
	
	/**
	 * 年龄段
	 * @return
	 */
	public String getAgeLevel(){
		// Reverse lookup that returns the label whose code equals range, so range 3 yields
		// "婴儿期1-3岁". A code with no entry, such as 7, falls through to null. The codes are
		// distinct, so HashMap iteration order does not change the answer.
		HashMap<String,Integer > map = CommonDataBuilder.getAgeLevel() ;
	     Iterator it = map.keySet().iterator();
	     while (it.hasNext()){
	         String e = (String) it.next();
	         int value = map.get(e);
	         if(value ==  range){
	        	 return e ;  
	         }
	     }
	     return null ;
	}
	
	/**
	 * 成色
	 * @return
	 */
	public String getCondition(){
		HashMap<String,Integer > map = CommonDataBuilder.getConditionLevel() ;
	     Iterator it = map.keySet().iterator();
	     while (it.hasNext()){
	         String e = (String) it.next();
	         int value = map.get(e);
	         if(value ==  newer){
	        	 return e ;  
	         }
	     }
	     return null ; 
	}
	

}
