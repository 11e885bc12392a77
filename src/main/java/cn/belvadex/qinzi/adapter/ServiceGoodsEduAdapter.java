/*
 * Renders each row of a list of education service providers from the JSON objects in the inherited
 * data: the teacher's photo, name, gender, years of teaching, title and distance, plus a nested
 * list of that teacher's courses. The list of courses is parsed from the "skuarray" string. When a
 * teacher has more than two courses, the list collapses to two and a toggle row expands or
 * collapses it. The expanded or collapsed state is kept inside each row's own JSONObject under the
 * "hiden" key, so it lasts across rebinds. hideKZ marks which row should flip on the next redraw,
 * and getMyView does the flip and clears that mark.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoLinearLayout;

public class ServiceGoodsEduAdapter extends MyBaseAdapter {

    private Context mContext;
    /**
     * Position of the row whose toggle should flip on the next bind; -1 means no flip is pending.
     * It is set by hideKZ and reset by getMyView once used.
     */
    private int hidePop = -1;

    /**
     * Values stored under HIDEN: CANCLE means the row has two or fewer courses and no toggle, DOWN
     * means collapsed to two courses, and UP means every course is shown.
     */
    public static final int HIDEN_CANCLE = 1;
    public static final int HIDEN_DOWN = 2;
    public static final int HIDEN_UP = 3;
    public static final String HIDEN = "hiden";

    public ServiceGoodsEduAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Formats a count field for display: a missing or empty value gives "", values above 999 are
     * capped, so 1500 gives "999+" and 42 gives "42".
     */
    private String getGoodCount(JSONObject item, String count) {
        String saleStr = "";
        if (!TextUtils.isEmpty(item.getString(count))) {
            int sale = item.getIntValue(count);
            if (sale > 999) {
                saleStr = "999+";
            } else {
                saleStr = String.valueOf(sale);
            }
        }
        return saleStr;
    }

    /**
     * Records the tapped row and redraws the list; the flip itself happens in getMyView when that
     * position is bound again.
     */
    public void hideKZ(int position) {
        hidePop = position;
        this.notifyDataSetChanged();
    }

    /**
     * Rebuilds the nested course list from scratch each time, since root is cleared first. A null
     * array leaves it empty. In the UP and CANCLE states every course is added.
     */
    private void addService(JSONArray arrya, AutoLinearLayout root, int hiden) {
        root.removeAllViews();
        if (null != arrya) {
            for (int i = 0; i < arrya.size(); i++) {
                // collapsed rows show only the first two courses
                if (HIDEN_DOWN == hiden && i >= 2) {
                    break;
                }
                // A fresh child view is inflated for every course, so colour and background
                // changes made for one course never carry over to another.
                View view = View.inflate(mContext, R.layout.view_service_good_edu_child_item, null);
                TextView service_sku_name = (TextView) view.findViewById(R.id.service_sku_name);
                TextView service_sku_price = (TextView) view.findViewById(R.id.service_sku_price);
                TextView service_sku_sale = (TextView) view.findViewById(R.id.service_sku_sale);
                TextView service_sku_comment = (TextView) view.findViewById(R.id.service_sku_comment);
                TextView service_sku_star = (TextView) view.findViewById(R.id.service_sku_star);
                TextView service_sku_teachModu = (TextView) view.findViewById(R.id.service_sku_teachModu);
                TextView service_sku_classTime = (TextView) view.findViewById(R.id.service_sku_classTime);
                TextView service_sku_classCapacity = (TextView) view.findViewById(R.id.service_sku_classCapacity);
                TextView service_sku_serviceDesc = (TextView) view.findViewById(R.id.service_sku_serviceDesc);
                View edu_child_item_parent = view.findViewById(R.id.edu_child_item_parent);
                JSONObject arr = arrya.getJSONObject(i);
                // The click tag holds the pair spuId and serviceSkuId, in that order, for
                // mListener to read.
                edu_child_item_parent.setTag(new Object[]{arr.getString("spuId"),arr.getString("serviceSkuId")});
                edu_child_item_parent.setOnClickListener(mListener);
                service_sku_name.setText(arr.getString("serviceTitle"));
                service_sku_price.setText("￥" + arr.getString("price"));
                service_sku_sale.setText(getGoodCount(arr, "saleCount"));
                service_sku_comment.setText(getGoodCount(arr, "commentCount"));
                service_sku_star.setText(arr.getString("starCount"));
                String teachModu = arr.getString("techingMode");
                // Any mode other than "6" is shown as an in-person class with time, capacity and
                // class type. Mode "1" reads "teacher visits", "2" reads "student visits", and any
                // other value, null included, reads "arranged between both sides". Mode "6" is
                // shown as video on demand.
                if (!"6".equals(teachModu)) {
                    service_sku_classTime.setText(arr.getString("classTime"));
                    service_sku_classCapacity.setText(arr.getString("classCapacity") + "人班");
                    service_sku_serviceDesc.setText(arr.getString("classTypeStr"));
                    String teachModuStr;
                    if ("1".equals(teachModu)) {
                        teachModuStr = "老师上门";
                    } else if ("2".equals(teachModu)) {
                        teachModuStr = "学生上门";
                    } else {
                        teachModuStr = "双方自行协商";
                    }
                    service_sku_teachModu.setText(teachModuStr);
                } else {
                    service_sku_teachModu.setText("视频点播");
                    service_sku_teachModu.setTextColor(mContext.getResources().getColor(R.color.blue_text));
                    service_sku_teachModu.setBackgroundResource(R.drawable.service_edu_text_blue_bg);
                    // For video courses the time slot shows the video length, so videoMinute 45
                    // gives "约45分钟" (about 45 minutes).
                    service_sku_classTime.setText("约" + arr.getString("videoMinute") + "分钟");
                    service_sku_classTime.setTextColor(mContext.getResources().getColor(R.color.blue_text));
                    service_sku_classTime.setBackgroundResource(R.drawable.service_edu_text_blue_bg);
                    service_sku_classCapacity.setBackgroundColor(Color.TRANSPARENT);
                    service_sku_serviceDesc.setBackgroundColor(Color.TRANSPARENT);
                }
                root.addView(view);
            }
        }
    }

    /**
     * Binds one teacher row and returns it. The image URL asks for a 120 by 120 size. The title
     * falls back to "type" when "firstTitle" is empty.
     */
    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder view = ViewHolder.getViewHolder(mContext, convertView, parent, R.layout.view_service_goods_edu_item,
                position);
        JSONObject item = data.getJSONObject(position);
        SimpleDraweeView service_icon = (SimpleDraweeView) view.getView(R.id.service_icon);
        service_icon.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(item.getString("teachUrl"), 120, 120)));
        TextView view_server_name = (TextView) view.getView(R.id.service_name);
        view_server_name.setText(item.getString("teachName"));
        TextView service_desc = (TextView) view.getView(R.id.service_desc);
        TextView service_km = (TextView) view.getView(R.id.service_km);
        service_km.setText(item.getString("kmstr"));
        String firstTitle = item.getString("firstTitle");
        String titleStr;
        if (TextUtils.isEmpty(firstTitle)) {
            titleStr = item.getString("type");
        } else {
            titleStr = firstTitle;
        }
        try {
            // Builds text such as "男 5年教龄 X" from sex 1, ofSchoolAge 5 and title X. Any sex value
            // other than 1 shows "女" (female).
            service_desc.setText((item.getIntValue("sex") == 1 ? "男" : "女") + " " + item.getIntValue("ofSchoolAge") + "年教龄 "
                    + titleStr);
        } catch (Exception e) {
            Log.e("aaaaaaaaaaaaa", e.getMessage());
        }
        View service_kz_parent = view.getView(R.id.service_kz_parent);
        TextView view_service_kz_text = (TextView) view.getView(R.id.view_service_kz_text);
        ImageView view_service_kz_arraw = (ImageView) view.getView(R.id.view_service_kz_arraw);
        service_kz_parent.setOnClickListener(mListener);
        // rowCount stays 0 and arrya stays null when "skuarray" is missing or empty, or when it
        // fails to parse.
        String skuarrayStr = item.getString("skuarray");
        int rowCount = 0;
        JSONArray arrya = null;
        if (!TextUtils.isEmpty(skuarrayStr)) {
            try {
                arrya = JSON.parseArray(skuarrayStr);
            } catch (Exception e) {
            }
            if (null != arrya) {
                rowCount = arrya.size();
                // The toggle only appears above two courses. For example, five courses collapsed
                // read "查看其它3门课程" (view the other 3 courses), where 3 is rowCount minus 2.
                if (rowCount > 2) {
                    service_kz_parent.setVisibility(View.VISIBLE);
                    // This is the row passed to hideKZ: DOWN flips to UP ("收起", collapse) and UP
                    // flips to DOWN. Any other stored value is left as it is.
                    if (hidePop == position) {
                        int hiden_val = item.getIntValue(HIDEN);
                        if (HIDEN_DOWN == hiden_val) {
                            item.put(HIDEN, HIDEN_UP);
                            view_service_kz_text.setText("收起");
                            view_service_kz_arraw.setBackgroundResource(R.mipmap.menu_gray_arraw_up);
                        } else if (HIDEN_UP == hiden_val) {
                            item.put(HIDEN, HIDEN_DOWN);
                            view_service_kz_text.setText("查看其它" + (rowCount - 2) + "门课程");
                            view_service_kz_arraw.setBackgroundResource(R.mipmap.menu_gray_arraw_down);
                        }
                        // Clearing the mark here stops later rebinds of the same row, such as
                        // while scrolling, from flipping it again.
                        hidePop = -1;
                    } else {
                        // The first bind of a row with more than two courses starts collapsed.
                        // After that, the stored state decides the label and arrow.
                        if (!item.containsKey(HIDEN)) {
                            item.put(HIDEN, HIDEN_DOWN);
                        }
                        if (HIDEN_UP == item.getIntValue(HIDEN)) {
                            view_service_kz_text.setText("收起");
                            view_service_kz_arraw.setBackgroundResource(R.mipmap.menu_gray_arraw_up);
                        } else {
                            view_service_kz_text.setText("查看其它" + (rowCount - 2) + "门课程");
                            view_service_kz_arraw.setBackgroundResource(R.mipmap.menu_gray_arraw_down);
                        }
                    }
                } else {
                    item.put(HIDEN, HIDEN_CANCLE);
                    service_kz_parent.setVisibility(View.GONE);
                }
            }
        } else {
            item.put(HIDEN, HIDEN_CANCLE);
            service_kz_parent.setVisibility(View.GONE);
        }
        // The toggle is tagged with its row position, the same kind of value hideKZ takes.
        service_kz_parent.setTag(position);
        AutoLinearLayout service_child_parent = (AutoLinearLayout) view.getView(R.id.service_child_parent);
        // Reads HIDEN after the branches above so the course list matches the state that was just
        // chosen or flipped.
        addService(arrya, service_child_parent, item.getIntValue(HIDEN));
        return view.getConverView();
    }
}
