/*
 * Describes one titled section of a list screen: an integer type, a title and five typed lists.
 * Plain getters and setters return the stored reference, or null until it is set.
 */
package com.caltatia.data;

import java.util.List;

/**
 * @Title: IndexJxList.java;
 */

public class IndexJxList extends BaseBean {

    /**
     * Section kinds 0 to 4; each constant has a matching TITLE_ string below, such as TYPE_USER
     * with TITLE_USER.
     */
    public final static int TYPE_BANNER = 0;
    public final static int TYPE_TAG = 1;
    public final static int TYPE_USER = 2;
    public final static int TYPE_POI = 3;
    public final static int TYPE_EXP = 4;

    /**
     * These titles are public static but not final, so any code can reassign one and change the
     * label for every later reader.
     */
    public static String TITLE_BANNER = "Banner";
    public static String TITLE_TAG = "同龄育儿生活";
    public static String TITLE_USER = "育儿达人推荐";
    public static String TITLE_POI = "宝宝值得去";
    public static String TITLE_EXP = "奶瓶精选";

    private String title;
    /**
     * By convention this holds one of the TYPE_ values, but the setter accepts any int without
     * checking.
     */
    private int type;

    private List<IndexBanner> banners;
    private List<IndexTag> tags;
    private List<IndexUser> users;
    private List<IndexPOI> pois;
    private List<IndexExp> exps;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<IndexBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<IndexBanner> banners) {
        this.banners = banners;
    }

    public List<IndexTag> getTags() {
        return tags;
    }

    public void setTags(List<IndexTag> tags) {
        this.tags = tags;
    }

    public List<IndexUser> getUsers() {
        return users;
    }

    public void setUsers(List<IndexUser> users) {
        this.users = users;
    }

    public List<IndexPOI> getPois() {
        return pois;
    }

    public void setPois(List<IndexPOI> pois) {
        this.pois = pois;
    }

    public List<IndexExp> getExps() {
        return exps;
    }

    public void setExps(List<IndexExp> exps) {
        this.exps = exps;
    }

}
