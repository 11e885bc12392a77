/*
 * Holds a tag and its experience list. setExps derives tagCount from the list size, and the first
 * three entries are served through getters bounded by that count.
 */
package com.caltatia.data;

import java.util.List;

/**
 * @Title: TagExpList.java
 */

public class TagExpList extends BaseBean {
    private Tag tag;
    private List<Experience> exps;
    private int tagCount = 0;

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public List<Experience> getExps() {
        return exps;
    }

    public void setExps(List<Experience> exps) {
        this.exps = exps;
        // A null argument leaves tagCount at its previous value, which starts at 0. The getters
        // below rely on the count saved here, not on the list's current size.
        if (this.exps != null) {
            tagCount = exps.size();
        }
    }

    public int getTagCount() {
        return tagCount;
    }

    public Experience getExp1() {
        return getTagCount() > 0 ? exps.get(0) : null;
    }

    public Experience getExp2() {
        return getTagCount() > 1 ? exps.get(1) : null;
    }

    public Experience getExp3() {
        return getTagCount() > 2 ? exps.get(2) : null;
    }
}
