/*
 * Serializable bean holding three lists of HomeRecommendImgBean, one per section named by its
 * field. Getters return the stored list itself and setters keep the given reference, so a change
 * made through either side shows in the other. An unset list stays null.
 */
package com.caltatia.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeRecommendResponseBean implements Serializable {

	private ArrayList<HomeRecommendImgBean> mamafenxiang;
	private ArrayList<HomeRecommendImgBean> mamatuijian;
	private ArrayList<HomeRecommendImgBean> xianzhiershou;

	public ArrayList<HomeRecommendImgBean> getMamafenxiang() {
		return mamafenxiang;
	}

	public void setMamafenxiang(ArrayList<HomeRecommendImgBean> mamafenxiang) {
		this.mamafenxiang = mamafenxiang;
	}

	public ArrayList<HomeRecommendImgBean> getMamatuijian() {
		return mamatuijian;
	}

	public void setMamatuijian(ArrayList<HomeRecommendImgBean> mamatuijian) {
		this.mamatuijian = mamatuijian;
	}

	public ArrayList<HomeRecommendImgBean> getXianzhiershou() {
		return xianzhiershou;
	}

	public void setXianzhiershou(ArrayList<HomeRecommendImgBean> xianzhiershou) {
		this.xianzhiershou = xianzhiershou;
	}

}
