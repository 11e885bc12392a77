/*
 * Holds one publish menu entry: an icon resource id and a label, plus the flags isNew and
 * isCanHandle. isNew is set by the three-argument constructor or setNew and stays false with the
 * two-argument one; isCanHandle starts false and changes only through setCanHandle.
 */
package com.caltatia.view.fragment.publish;

public class PublishMenu {
    private int resId;
    private String menuName;
    private boolean isNew;
    private boolean isCanHandle;
    public PublishMenu(int resId, String menuName) {
        this.resId = resId;
        this.menuName = menuName;
    }

    public PublishMenu(int resId, String menuName, boolean isNew) {
        this.resId = resId;
        this.menuName = menuName;
        this.isNew = isNew;
    }

    public boolean isCanHandle() {
        return isCanHandle;
    }

    public void setCanHandle(boolean isCanHandle) {
        this.isCanHandle = isCanHandle;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}
