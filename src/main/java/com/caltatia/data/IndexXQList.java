/*
 * Groups a tag, a total tag count and up to three featured experiences. Each featured slot falls
 * back to the matching position of expList when it was never set.
 */
package com.caltatia.data;

import java.util.List;

/**
 * @Title: IndexXQList.java;
 */

public class IndexXQList extends BaseBean {
    private List<Experience> expList;// 经验列表
    private Tag tag;// 话题标签

    private Experience exp1;
    private Experience exp2;// 第二条
    private Experience exp3;// 第三条

    private int tagCount;// 话题总数

    public List<Experience> getExpList() {
        return expList;
    }

    public void setExpList(List<Experience> expList) {
        this.expList = expList;
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public Experience getExp1() {
        // For example, with exp1 null and an expList of two items, getExp1 returns item 0 and
        // getExp2 returns item 1, while getExp3 finds a size of 2, not above 2, and returns the
        // null field.
        if (exp1 == null && expList != null && expList.size() > 0) {
            return expList.get(0);
        }
        return exp1;
    }

    public void setExp1(Experience exp1) {
        this.exp1 = exp1;
    }

    public Experience getExp2() {
        if (exp2 == null && expList != null && expList.size() > 1) {
            return expList.get(1);
        }
        return exp2;
    }

    public void setExp2(Experience exp2) {
        this.exp2 = exp2;
    }

    public Experience getExp3() {
        if (exp3 == null && expList != null && expList.size() > 2) {
            return expList.get(2);
        }
        return exp3;
    }

    public void setExp3(Experience exp3) {
        this.exp3 = exp3;
    }

    /**
     * Stored independently of expList, so it need not equal that list's size.
     */
    public int getTagCount() {
        return tagCount;
    }

    public void setTagCount(int tagCount) {
        this.tagCount = tagCount;
    }
}
