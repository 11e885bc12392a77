/*
 * Fills a class-details screen from one JSON object delivered through the JsonObjectListener
 * callback. initData must run first with the root view: it shows the progress dialog, looks up
 * every view and starts the banner pager, because onJsonObject writes straight into those fields.
 * onJsonObject either hands off to the video-course fragment, or fills the text, the four option
 * grids and the banner, then dismisses the dialog. Each skusData row holds capacity, plan, time
 * and teaching way at columns 0–3, followed by sku, buyable count, price and stats. The four
 * setters plus refreshData re-match a row after a choice changes, and getSku and getCanBuyCount
 * then expose that row.
 */
package cn.belvadex.qinzi.net;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.AutoViewPagerAdapter;
import cn.belvadex.qinzi.adapter.ChooseClassAdapter;
import cn.belvadex.qinzi.fragment.GoodsDetailsEduFragment;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.mvp.vod.ui.GoodsDetailsVodFragment;
import cn.belvadex.qinzi.net.listenter.GoodsDetailsTalItemClick;
import cn.belvadex.qinzi.utils.ImageSizeUtils;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.view.AutoScrollViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoRelativeLayout;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * 商品详情界面数据获取
 *
 */

public class GoodsDetailsTalNetData extends JsonObjectListener {
    private Context mContext;
    private TextView mtvBuy;
    private TextView mtvMenoy;
    private TextView mtvAddress;
    private TextView mtvEvaluation;
    private TextView mtvAttentionDetails;
    private TextView mtvCommitmentDetails;
    private ImageView mivAddress;
    private ImageView mivEvaluation;

    /**
     * The four selected option strings are compared against columns 0–3 of each skusData row in
     * refreshData. All four must be non-null by then; resolveCheck fills them from the first row.
     */
    public void setmClassWay(String mClassWay) {
        this.mClassWay = mClassWay;
    }

    public void setmClassTime(String mClassTime) {
        this.mClassTime = mClassTime;
    }

    public void setmClassPlan(String mClassPlan) {
        this.mClassPlan = mClassPlan;
    }

    public void setmClassCap(String mClassCap) {
        this.mClassCap = mClassCap;
    }

    private TextView mTitle;
    private TextView mDescribe;
    private SimpleDraweeView mDesc;
    private TextView mDescTitle;
    private TextView mSex;
    private TextView mSpecialty;//专长
    private TextView mTeachAge;
    private TextView mInfoCount;
    private TextView mInfoScore;
    private TextView mInfoEvaluation;
    private TextView mInfoAddress;
    private TextView mInfoAge;
    private TextView mInfoInstructions;
    private GridView mgvClassCap;
    private GridView mgvClassPlan;
    private GridView mgvClassWay;
    private GridView mgvClassTime;

    private AutoRelativeLayout mrlEvaluation;
    private AutoRelativeLayout mrlAddress;
    private ListView mlvOther;
    private ImageButton mbtnInquiries;
    private ImageButton mbtnAddress;


    /**
     * Labels for the teacher "type" codes "1", "2" and "3", used by getTeacherType.
     */
    private String TEACHER_TYPE1 = "专职老师";
    private String TEACHER_TYPE2 = "在校学生";
    private String TEACHER_TYPE3 = "专业达人";

    /**
     * The last received object, exposed through getObj. skusData keeps the SKU rows for
     * refreshData.
     */
    private JSONObject obj;
    private JSONArray skusData;

    private AutoViewPagerAdapter bannerAdapter;
    private CirclePageIndicator pageIndicator;
    private String mClassCap;
    private String mClassPlan;
    private String mClassTime;
    private String mClassWay;
    private String canBuyCount;


    /**
     * Supplies the progress dialog, back-stack navigation and the service and SPU ids for the
     * video-course hand-off.
     */
    private final GoodsDetailsEduFragment goodsDetailsEduFragment;

    public GoodsDetailsTalNetData(Context mContext, GoodsDetailsEduFragment goodsDetailsEduFragment) {
        this.mContext = mContext;
        this.goodsDetailsEduFragment = goodsDetailsEduFragment;
    }

    /**
     * The progress dialog shown here is dismissed in onJsonObject or onObjError.
     */
    public void initData(View view) {
        goodsDetailsEduFragment.showProgressDialog(mContext);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mDescribe = (TextView) view.findViewById(R.id.tv_describe);

        mDesc = (SimpleDraweeView) view.findViewById(R.id.iv_desc);
        mDescTitle = (TextView) view.findViewById(R.id.tv_desc_title);
        mSex = (TextView) view.findViewById(R.id.tv_sex);
        mSpecialty = (TextView) view.findViewById(R.id.tv_specialty);
        mTeachAge = (TextView) view.findViewById(R.id.tv_teachage);


        mInfoCount = (TextView) view.findViewById(R.id.tv_info_count);
        mInfoScore = (TextView) view.findViewById(R.id.tv_info_score);
        mInfoEvaluation = (TextView) view.findViewById(R.id.tv_info_evaluation);
        mInfoAddress = (TextView) view.findViewById(R.id.tv_info_address);
        mInfoAge = (TextView) view.findViewById(R.id.tv_info_age);
        mInfoInstructions = (TextView) view.findViewById(R.id.tv_info_instructions);


        mgvClassCap = (GridView) view.findViewById(R.id.gv_class_cap);

        mgvClassPlan = (GridView) view.findViewById(R.id.gv_class_plan);

        mgvClassTime = (GridView) view.findViewById(R.id.gv_class_time);
        mgvClassWay = (GridView) view.findViewById(R.id.gv_class_way);

        mtvCommitmentDetails = (TextView) view.findViewById(R.id.tv_commitment_details);
        mtvAttentionDetails = (TextView) view.findViewById(R.id.tv_attention_details);
        mtvMenoy = (TextView) view.findViewById(R.id.tv_menoy);// 现价

        // initBanner creates bannerAdapter and pageIndicator, which onJsonObject later fills and
        // hides.
        initBanner(view);
        initSKUChangeButton(view);
    }

    /**
     * sku改变后的按钮
     */
    private void initSKUChangeButton(View view) {
        mtvBuy = (TextView) view.findViewById(R.id.tv_buy);
        mrlEvaluation = (AutoRelativeLayout) view.findViewById(R.id.rl_evaluation);
        mbtnInquiries = (ImageButton) view.findViewById(R.id.btn_inquiries);
        mrlAddress = (AutoRelativeLayout) view.findViewById(R.id.rl_address);
        mbtnAddress = (ImageButton) view.findViewById(R.id.btn_address);
        mivEvaluation = (ImageView) view.findViewById(R.id.iv_icon3);
        mivAddress = (ImageView) view.findViewById(R.id.iv_icon2);
        mtvEvaluation = (TextView) view.findViewById(R.id.tv_title3);
        mtvAddress = (TextView) view.findViewById(R.id.tv_title2);
    }

    @Override
    public void onJsonObject(JSONObject mObj) {
        this.obj = mObj;
        //如果是视频课程，则跳转视频课程页面
        if ("6".equals(mObj.getString("teachingMode"))) {
            // The current page is popped before the video page is pushed, so going back skips this
            // page. The return leaves every view unfilled.
            goodsDetailsEduFragment.popBackStack();
            goodsDetailsEduFragment.addToBackStack(GoodsDetailsVodFragment.newInstance(
                    goodsDetailsEduFragment.getServiceId(), goodsDetailsEduFragment.getSpuId()));
            return;
        }
        // Any exception ends filling at that step. The progress dialog is dismissed either way.
        try {
            mTitle.setText(mObj.getString("serviceName"));
            mDescribe.setText(mObj.getString("serviceInfo"));
            mDescTitle.setText(mObj.getString("teachName"));
            setSex(mObj);
            mSpecialty.setText(getTeacherType(mObj));
            mTeachAge.setText(mObj.getString("ofSchoolAge") + "年");


            // These four values are overwritten by resolveCheck from the first SKU row when that
            // row exists.
            mInfoCount.setText(mObj.getString("saleCount"));
            mInfoScore.setText(mObj.getString("starCount"));
            mInfoEvaluation.setText(mObj.getString("commentCount"));
            mInfoAge.setText(mObj.getString("age"));

            mInfoAddress.setText(mObj.getString("address"));

            // Instructions use tag 0 of the "protect" array and the commitment text uses tag 1;
            // both read the same key.
            mInfoInstructions.setText(getInstructions(mObj));

            mtvCommitmentDetails.setText(getArrayText(mObj, 1));
            mtvAttentionDetails.setText(getArrayText(mObj, "tip"));


            // skusData must be assigned before resolveCheck, which reads its first row.
            skusData = mObj.getJSONArray("skusData");
            String jumpSku = mObj.getString("jumpSku");

            // Only a non-null, non-empty jumpSku is passed on to showVodFlag.
            if (null != jumpSku && !"".equals(jumpSku)) {
                goodsDetailsEduFragment.showVodFlag(jumpSku);
            }

            // The first row becomes the default selection before the grids are built, so
            // refreshData never sees null choices after a successful resolve.
            resolveCheck();
            // Each grid gets its own listener tagged with a column number from 1 to 4, matching
            // the option arrays classCapacity, classStr, classTime and techingMode in that order.
            // The same listener is handed both to the adapter and to the grid.
            GoodsDetailsTalItemClick itemOnClickListener = new GoodsDetailsTalItemClick(this, 1);
            ChooseClassAdapter adapter2 = new ChooseClassAdapter(mContext, mObj.getJSONArray("classCapacity"), skusData, itemOnClickListener);
            mgvClassCap.setAdapter(adapter2);
            mgvClassCap.setOnItemClickListener(itemOnClickListener);

            GoodsDetailsTalItemClick itemOnClickListener2 = new GoodsDetailsTalItemClick(this, 2);
            ChooseClassAdapter adapter3 = new ChooseClassAdapter(mContext, mObj.getJSONArray("classStr"), skusData, itemOnClickListener2);
            mgvClassPlan.setAdapter(adapter3);
            mgvClassPlan.setOnItemClickListener(itemOnClickListener2);

            GoodsDetailsTalItemClick itemOnClickListener3 = new GoodsDetailsTalItemClick(this, 3);
            ChooseClassAdapter adapter4 = new ChooseClassAdapter(mContext, mObj.getJSONArray("classTime"), skusData, itemOnClickListener3);
            mgvClassTime.setAdapter(adapter4);
            mgvClassTime.setOnItemClickListener(itemOnClickListener3);

            GoodsDetailsTalItemClick itemOnClickListene4 = new GoodsDetailsTalItemClick(this, 4);
            ChooseClassAdapter adapter9 = new ChooseClassAdapter(mContext, mObj.getJSONArray("techingMode"), skusData, itemOnClickListene4);
            mgvClassWay.setAdapter(adapter9);
            mgvClassWay.setOnItemClickListener(itemOnClickListene4);


            // The teacher photo URL is requested at 150 by 150 through ImageSizeUtils.
            mDesc.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(mObj.getString("teachUrl"), 150, 150)));
            // "pics" is read as a string and parsed separately. A null parse result becomes an
            // empty array, so the adapter always gets an array.
            JSONArray pics = JSONArray.parseArray(mObj.getString("pics"));
            if (null == pics) {
                pics = new JSONArray();
            }

            // With exactly one picture the indicator is hidden, and INVISIBLE keeps its layout
            // space. With zero pictures it stays visible.
            if (null != pics && pics.size() == 1) {
                pageIndicator.setVisibility(View.INVISIBLE);
            }
            bannerAdapter.updateNotifyDataSetChanged(pics);

            goodsDetailsEduFragment.dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
            goodsDetailsEduFragment.dismissProgressDialog();
        }
    }

    /**
     * 服务保障
     *
     * @param tag 0方式 1服务
     */
    private String getArrayText(JSONObject mObj, int tag) {
        // Text is produced only when the first element of the "protect" array is "service2". Tag 0
        // gives the short refund line and tag 1 the numbered one; any other tag gives "". A
        // missing key or a parse failure is swallowed and also returns "". For example, protect
        // "[\"service2\"]" with tag 1 yields "1.正式开课之前，无条件全额退款".
        String text = "";
        try {
            JSONArray jsonArray = JSONArray.parseArray(mObj.getString("protect"));
            if ("service2".equals(jsonArray.getString(0))) {
                switch (tag) {
                    case 0:
                        text = "未开课前全额退";
                        break;
                    case 1:
                        text = "1.正式开课之前，无条件全额退款";
                        break;

                    default:
                        break;
                }
            } else {
                text = "";
            }

        }catch (Exception e){

        }

        return text;
    }

    /**
     * Joins the "text" field of every object in the named array, with a newline between items and
     * none after the last. A missing "text" adds an empty item. For example,
     * [{"text":"a"},{"text":"b"}] gives "a\nb". Any exception returns "".
     */
    private String getArrayText(JSONObject mObj, String jsonName) {
        String text;
        try {
            JSONArray jsonArray = JSONArray.parseArray(mObj.getString(jsonName));
            text = "";
            for (int i = 0; i < jsonArray.size(); i++) {
                String tmpText = jsonArray.getJSONObject(i).getString("text");

                if (null == tmpText) {
                    tmpText = "";
                }
                text += tmpText;
                if (i != jsonArray.size() - 1) {
                    text += "\n";
                }
            }
        } catch (Exception e) {
            text = "";
        }

        return text;
    }

    /**
     * A non-empty firstTitle is returned as is. Otherwise the result is school + " " + type label,
     * with null school or unknown type becoming "". For example, school null and type "2" give "
     * 在校学生", and both absent give " ".
     */
    private String getTeacherType(JSONObject mObj) {
        String firstTitle = mObj.getString("firstTitle");

        if (null == firstTitle || "".equals(firstTitle)) {
            String type = mObj.getString("type");
            String school = mObj.getString("school");

            if (null == school) {
                school = "";
            }
            if (null == type) {
                type = "";
            } else if ("1".equals(type)) {
                type = TEACHER_TYPE1;
            } else if ("2".equals(type)) {
                type = TEACHER_TYPE2;
            } else if ("3".equals(type)) {
                type = TEACHER_TYPE3;
            } else {
                type = "";
            }

            firstTitle = school + " " + type;
        }

        return firstTitle;
    }

    /**
     * Takes row 0 as the default selection, in the column order 0 capacity, 1 plan, 2 time, 3 way,
     * 4 sku, 5 buyable count, 6 price and 7–10 stats. Unlike refreshData it does not set the
     * address from column 11. An empty or null skusData throws here; the exception is caught,
     * leaving the selection fields as they were.
     */
    private void resolveCheck() {
        try {
            mClassCap = skusData.getJSONArray(0).getString(0);
            mClassPlan = skusData.getJSONArray(0).getString(1);
            mClassTime = skusData.getJSONArray(0).getString(2);
            mClassWay = skusData.getJSONArray(0).getString(3);
            sku = skusData.getJSONArray(0).getString(4);
            canBuyCount = skusData.getJSONArray(0).getString(5);

            mtvMenoy.setText("¥ " + StringUtils.getMoneyDouble(skusData.getJSONArray(0).getDoubleValue(6)));
            mInfoCount.setText(skusData.getJSONArray(0).getString(7));
            mInfoScore.setText(skusData.getJSONArray(0).getString(8));
            mInfoEvaluation.setText(skusData.getJSONArray(0).getString(9));
            mInfoAge.setText(skusData.getJSONArray(0).getString(10));
            checkData(skusData.getJSONArray(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "2" shows female, "1" shows male, and any other value, including a missing one, shows "#".
     */
    private void setSex(JSONObject mObj) {
        if ("2".equals(mObj.getString("sex"))) {
            mSex.setText("女");
        } else if ("1".equals(mObj.getString("sex"))) {
            mSex.setText("男");
        } else {
            mSex.setText("#");
        }
    }

    private String getInstructions(JSONObject mObj) {
        return getArrayText(mObj, 0);
    }

    @Override
    public void onObjError() {
        goodsDetailsEduFragment.dismissProgressDialog();
        goodsDetailsEduFragment.popBackStack();
    }

    /**
     * Scans the rows in order and takes the first whose columns 0–3 all equal the current choices.
     * On a match it updates sku, count, price, stats and address and enables buying. If nothing
     * matches, buying is disabled while sku and canBuyCount keep their previous values. skusData
     * and all four choices must be non-null here.
     */
    public void refreshData() {
        for (int i = 0; i < skusData.size(); i++) {
            JSONArray tmpArray = skusData.getJSONArray(i);
            if (mClassCap.equals(tmpArray.getString(0)) && mClassPlan.equals(tmpArray.getString(1))
                    && mClassTime.equals(tmpArray.getString(2)) && mClassWay.equals(tmpArray.getString(3))) {
                sku = tmpArray.getString(4);
                canBuyCount = tmpArray.getString(5);
                mtvMenoy.setText("¥ " + StringUtils.getMoneyDouble(tmpArray.getDoubleValue(6)));
                mInfoCount.setText(tmpArray.getString(7));
                mInfoScore.setText(tmpArray.getString(8));
                mInfoEvaluation.setText(tmpArray.getString(9));
                mInfoAge.setText(tmpArray.getString(10));
                mInfoAddress.setText(tmpArray.getString(11));
                setEnableTrue();
                checkData(tmpArray);
                return;
            }
        }

        setEnableFalse();

    }

    /**
     * 上门 线下 线上 地址根据状态变化
     */
    private void checkData(JSONArray tmpArray) {
        // Column 3 holds the teaching-way label. Only these two labels clear the address; any
        // other way leaves it as set.
        if ("老师上门".equals(tmpArray.getString(3)) || "双方自行协商".equals(tmpArray.getString(3))) {
            mInfoAddress.setText("");
        }
    }

    /**
     * 设置 不可点击状态
     */
    private void setEnableFalse() {
        // Disables buying, evaluation and inquiries, and greys out their look. setEnableTrue
        // reverses each change.
        mtvBuy.setBackgroundResource(R.drawable.button_backgroud_gray);
        mtvBuy.setEnabled(false);
        mrlEvaluation.setEnabled(false);
        mbtnInquiries.setEnabled(false);
        mivEvaluation.setBackgroundResource(R.mipmap.service_valuation_gray);
        mtvEvaluation.setTextColor(-5459013);
    }

    private void setEnableTrue() {
        mtvBuy.setBackgroundResource(R.drawable.button_bule_selector);
        mtvBuy.setEnabled(true);
        mrlEvaluation.setEnabled(true);
        mbtnInquiries.setEnabled(true);
        mivEvaluation.setBackgroundResource(R.mipmap.service_valuation1);
        mtvEvaluation.setTextColor(-12301734);

    }

    /**
     * The adapter starts empty and is filled in onJsonObject through updateNotifyDataSetChanged.
     * Auto-scroll runs every 4000 ms from the moment the view is set up.
     */
    private void initBanner(View view) {
        AutoScrollViewPager auto_viewPager = (AutoScrollViewPager) view.findViewById(R.id.poster_pager);
        bannerAdapter = new AutoViewPagerAdapter(mContext);
        bannerAdapter.setType(4);
        auto_viewPager.setAdapter(bannerAdapter);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.bannerIndicator);
        pageIndicator.setViewPager(auto_viewPager);

        // 开始轮播
        auto_viewPager.setInterval(4000);
        auto_viewPager.startAutoScroll();
    }

    /**
     * Set by resolveCheck and refreshData, and null until one of them succeeds.
     */
    private String sku;

    public String getSku() {
        return sku;
    }


    public JSONObject getObj() {
        return obj;
    }

    public String getCanBuyCount() {
        return canBuyCount;
    }
}
