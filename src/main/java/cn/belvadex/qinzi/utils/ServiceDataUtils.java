package cn.belvadex.qinzi.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务页筛选和排序菜单的本地数据. Every menu is a JSONArray of { "id", "value" } objects; the id is
 * what ServiceFragment puts into the list query's path slot, the value is the text shown. Each
 * call returns a fresh array, because the popup adapters write "select" flags into the items.
 * The first entry of every filter menu is the "no filter" choice and carries the id the query
 * uses for it: "-10" for age (PopWindowUtils' default ageID), "*" for the others.
 */
public class ServiceDataUtils {

    /**
     * Written by PopWindowUtils before getOrderMenuData: true when shops are listed, false for
     * goods.
     */
    public boolean isService;
    /**
     * Written by PopWindowUtils before getOrderMenuData: the first-level menu (0 to 13; 9 to 13
     * are the play menus).
     */
    public int menuSelect;

    private ServiceDataUtils() {
    }

    private static class IntanceHolder {
        private static final ServiceDataUtils INSTANCE = new ServiceDataUtils();
    }

    public static ServiceDataUtils getInstance() {
        return IntanceHolder.INSTANCE;
    }

    /**
     * 年龄: the child's age in whole years ("0" under one, "11" over ten).
     */
    public JSONArray getChoseAgeMenuData() {
        return menu(new String[][]{{"-10", "不限"}, {"0", "1岁以下"}, {"1", "1岁"}, {"2", "2岁"},
                {"3", "3岁"}, {"4", "4岁"}, {"5", "5岁"}, {"6", "6岁"}, {"7", "7岁"}, {"8", "8岁"},
                {"9", "9岁"}, {"10", "10岁"}, {"11", "10岁以上"}});
    }

    /**
     * 地区: the districts of the city, the id is the district name. Several can be chosen; the
     * query gets them joined by ",".
     */
    public JSONArray getChoseAreaMenuData() {
        return menu(new String[][]{{"*", "不限"}, {"东城区", "东城区"}, {"西城区", "西城区"},
                {"朝阳区", "朝阳区"}, {"海淀区", "海淀区"}, {"丰台区", "丰台区"}, {"石景山区", "石景山区"},
                {"门头沟区", "门头沟区"}, {"房山区", "房山区"}, {"通州区", "通州区"}, {"顺义区", "顺义区"},
                {"昌平区", "昌平区"}, {"大兴区", "大兴区"}, {"怀柔区", "怀柔区"}, {"平谷区", "平谷区"},
                {"密云区", "密云区"}, {"延庆区", "延庆区"}});
    }

    /**
     * 班型: class size as a range of pupils "min-max" ("16-" has no upper bound).
     */
    public JSONArray getChoseClassMenuData() {
        return menu(new String[][]{{"*", "不限"}, {"1-1", "一对一"}, {"2-6", "小班(2-6人)"},
                {"7-15", "中班(7-15人)"}, {"16-", "大班(16人以上)"}});
    }

    /**
     * 教龄: the teacher's years of teaching as a range "min-max" ("5-" has no upper bound).
     */
    public JSONArray getChoseTeachAgeMenuData() {
        return menu(new String[][]{{"*", "不限"}, {"0-3", "3年以下"}, {"3-5", "3-5年"}, {"5-", "5年以上"}});
    }

    /**
     * 老师性别: "1" male, "2" female, as the teacher's sex is read (GoodsDetailsTalNetData.setSex).
     */
    public JSONArray getChoseSexAgeMenuData() {
        return menu(new String[][]{{"*", "不限"}, {"1", "男老师"}, {"2", "女老师"}});
    }

    /**
     * 甄别复查 (shops): "1" screened, "2" screened and re-checked.
     */
    public JSONArray getChoseCheckMenuData() {
        return menu(new String[][]{{"*", "不限"}, {"1", "已甄别"}, {"2", "已复查"}});
    }

    /**
     * 排序, for the list isService and menuSelect name. "1" (综合排序) comes first in every list and
     * is ServiceFragment's default. An id means the same order in every list: 1 overall, 2 nearest,
     * 3 cheapest, 4 dearest, 5 best rated, 6 best selling, 7 most followed.
     */
    public JSONArray getOrderMenuData() {
        boolean play = menuSelect > 8 && menuSelect < 14;
        if (!isService) {
            if (play) {
                return menu(new String[][]{{"1", "综合排序"}, {"2", "距离最近"}, {"3", "价格最低"},
                        {"4", "价格最高"}, {"6", "销量最高"}});
            }
            return menu(new String[][]{{"1", "综合排序"}, {"2", "距离最近"}, {"3", "价格最低"},
                    {"4", "价格最高"}, {"5", "好评优先"}});
        }
        if (play) {
            return menu(new String[][]{{"1", "综合排序"}, {"2", "距离最近"}, {"7", "人气最高"}});
        }
        return menu(new String[][]{{"1", "综合排序"}, {"2", "距离最近"}, {"5", "好评优先"}, {"7", "人气最高"}});
    }

    private static JSONArray menu(String[][] items) {
        JSONArray array = new JSONArray();
        for (String[] item : items) {
            JSONObject object = new JSONObject();
            object.put("id", item[0]);
            object.put("value", item[1]);
            array.add(object);
        }
        return array;
    }
}
