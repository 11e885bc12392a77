/*
 * Maps numeric levels to drawable resource ids for group and user level badges.
 */
package com.caltatia.view.fragment.bbs.cache;

import cn.belvadex.qinzi.R;

public class LevelController {
    /**
     * Levels 2 and 3 get their own icons; every other value, including 0 or negatives, falls back
     * to the level 1 icon.
     */
    public static int getGroupLevelIcon(int level) {
        int resId = R.drawable.bbs_small_group_level1;
        switch (level) {
            case 2:
                resId = R.drawable.bbs_small_group_level2;
                break;
            case 3:
                resId = R.drawable.bbs_small_group_level3;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * 等级1和10显示黄色V图标，其余返回-1
     */
    public static int getUserlevelIcon(int level) {
        // -1 is the no-icon marker that callers test before loading a drawable, as
        // fillPostUserInfo does.
        int resId = -1;
        switch (level) {
            case 1:
            case 10:
                resId = R.drawable.v_yellow;
                break;
            default:
                break;
        }
        return resId;
    }
}
