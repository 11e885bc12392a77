/*
 * Binds one goods-detail JSON response to the views of a detail screen and manages a progress
 * dialog while it loads. initData must run first: it shows the dialog, looks up every view from
 * the root view and sets up the auto-scrolling picture banner. onJsonObject then fills those
 * views, builds three list adapters, hands the picture list to the banner and dismisses the
 * dialog. A parse error dismisses the dialog and pops the fragment's back stack, while a network
 * error only shows a toast. The last response and its stock value stay available through getters.
 */
package cn.belvadex.qinzi.net;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.AutoViewPagerAdapter;
import cn.belvadex.qinzi.adapter.GoodsInfoAdapter;
import cn.belvadex.qinzi.fragment.GoodsDetailsPlayFragment;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.utils.ImageSizeUtils;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.view.AutoScrollViewPager;
import cn.belvadex.qinzi.view.MyListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.viewpagerindicator.CirclePageIndicator;

public class GoodsDetailsAmsNetData extends JsonObjectListener {

    private final GoodsDetailsPlayFragment goodsDetailsPlayFragment;
    private ImageButton mFollow;
    /**
     * Last response received, null until onJsonObject has run.
     */
    private JSONObject obj;
    private AutoViewPagerAdapter bannerAdapter;
    private CirclePageIndicator pageIndicator;
    private TextView mInfoAge;
    private TextView mInfoInstructions;
    private MyListView mlvGoodsInfodetail;
    private MyListView mlvCarefuldetail;
    private MyListView mlvLightspot;
    private TextView mtvMenoy;
    /**
     * Raw stock string from the response, null before a response or when the key is absent.
     */
    private String stock;
    private TextView mInfoEvaluation;
    private TextView mInfoScore;
    private TextView mtvInfoCount;
    private TextView mtvInfoPhone;
    private Context mContext;
    private SimpleDraweeView mDesc;
    private TextView mDescTitle;
    private TextView mDescribe;
    private TextView mtvTitle;
    private TextView mtvShopTime;
    private TextView mtvShopAddress;

    public GoodsDetailsAmsNetData(Context mContext, GoodsDetailsPlayFragment goodsDetailsPlayFragment) {
        this.mContext = mContext;
        this.goodsDetailsPlayFragment = goodsDetailsPlayFragment;
    }

    /**
     * onJsonObject writes to every view found here, so this must be called before any response
     * arrives.
     */
    public void initData(View rootView) {
        goodsDetailsPlayFragment.showProgressDialog(mContext);
        mtvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mDescribe = (TextView) rootView.findViewById(R.id.tv_describe);

        mDesc = (SimpleDraweeView) rootView.findViewById(R.id.iv_desc);
        mDescTitle = (TextView) rootView.findViewById(R.id.tv_desc_title);

        mtvShopTime = (TextView) rootView.findViewById(R.id.tv_shop_time);
        mtvShopAddress = (TextView) rootView.findViewById(R.id.tv_shop_address);

        mtvInfoCount = (TextView) rootView.findViewById(R.id.tv_info_count);
        mInfoScore = (TextView) rootView.findViewById(R.id.tv_info_score);
        mInfoEvaluation = (TextView) rootView.findViewById(R.id.tv_info_evaluation);
        mtvInfoPhone = (TextView) rootView.findViewById(R.id.tv_info_phone);
        mInfoAge = (TextView) rootView.findViewById(R.id.tv_info_age);
        mInfoInstructions = (TextView) rootView.findViewById(R.id.tv_info_instructions);

        mlvGoodsInfodetail = (MyListView) rootView.findViewById(R.id.lv_goods_infodetail);
        mlvCarefuldetail = (MyListView) rootView.findViewById(R.id.lv_carefuldetail);
        mlvLightspot = (MyListView) rootView.findViewById(R.id.lv_lightspot);
        mtvMenoy = (TextView) rootView.findViewById(R.id.tv_menoy);

        mFollow = (ImageButton) rootView.findViewById(R.id.btn_add);

        initBanner(rootView);
    }

    @Override
    public void onJsonObject(JSONObject obj) {

        // Stored before the views are filled so getObj returns the same object the screen shows.
        this.obj = obj;

        mtvTitle.setText(obj.getString("serviceName"));
        mDescribe.setText(getArrayText(obj, "serviceInfoStr"));

        // If businessInfo is missing or any step here throws, the rest of this block is skipped
        // silently and the lines after the catch still run.
        try {
            JSONObject businessInfo = obj.getJSONObject("businessInfo");
            mtvShopAddress.setText(businessInfo.getString("address"));
            mtvShopTime.setText(businessInfo.getString("openTime"));

            JSONArray phones = businessInfo.getJSONArray("phones");
            // Only the first phone number is shown; an empty or missing list leaves the text
            // unchanged.
            if (phones != null && phones.size() > 0) {
                mtvInfoPhone.setText(phones.getString(0));
            }

            mDescTitle.setText(businessInfo.getString("bcName"));
            // The shop icon is requested at 150 by 150 through ImageSizeUtils.
            mDesc.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(businessInfo.getString("bcIcon"), 150, 150)));
        } catch (Exception e) {

        }

        mtvInfoCount.setText(obj.getString("saleCount"));
        mInfoScore.setText(obj.getString("starCount"));
        mInfoEvaluation.setText(obj.getString("commentCount"));
        mInfoAge.setText(obj.getString("age"));
        stock = obj.getString("stock");
        // The one-argument overload joins the plain strings under guarantees, one per line.
        mInfoInstructions.setText(getArrayText(obj));
        // Flags 0, 1 and 2 select the features, infoStr and tipsStr arrays in getAdapter.
        mlvLightspot.setAdapter(getAdapter(obj, 0));
        mlvGoodsInfodetail.setAdapter(getAdapter(obj, 1));
        mlvCarefuldetail.setAdapter(getAdapter(obj, 2));
        mtvMenoy.setText("¥ " + StringUtils.getMoneyDouble(obj.getDoubleValue("priceStr")));

        // A missing or unparsable pics value falls back to an empty array, so the banner adapter
        // always gets a non-null list.
        JSONArray jsonArray = JSONArray.parseArray(obj.getString("pics"));
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }

        // The indicator is hidden only for exactly one picture; zero or several pictures leave it
        // visible.
        if (jsonArray != null && jsonArray.size() == 1) {
            pageIndicator.setVisibility(View.INVISIBLE);
        }
        bannerAdapter.updateNotifyDataSetChanged(jsonArray);

        goodsDetailsPlayFragment.dismissProgressDialog();
    }

    /**
     * Any flag other than 0, 1 or 2 keeps the initial empty array, and a null parse result is also
     * replaced by an empty array, so the adapter never receives null.
     */
    private GoodsInfoAdapter getAdapter(JSONObject obj, int flag) {

        JSONArray array = new JSONArray();

        if (flag == 0) {
            array = JSONArray.parseArray(obj.getString("features"));
        } else if (flag == 1) {
            array = JSONArray.parseArray(obj.getString("infoStr"));
        } else if (flag == 2) {
            array = JSONArray.parseArray(obj.getString("tipsStr"));
        }

        if (array == null) {
            array = new JSONArray();
        }

        return new GoodsInfoAdapter(mContext, array, flag);
    }

    /**
     * Joins the text field of each object in the array with newlines and no trailing newline; a
     * null text becomes empty but still gets its separator, so [{"text":"a"},{},{"text":"b"}]
     * gives "a\n\nb", and a missing key gives "".
     */
    private String getArrayText(JSONObject obj, String key) {
        JSONArray array = JSONArray.parseArray(obj.getString(key));
        String s = "";
        if (array == null) {
            s = "";
        } else {
            for (int i = 0; i < array.size(); i++) {
                String string = array.getJSONObject(i).getString("text");
                s = s + (string == null ? "" : string);
                if (i != array.size() - 1) {
                    s = s + "\n";
                }
            }
        }
        return s;
    }

    /**
     * Any exception, including a missing guarantees key that leaves array null, turns the result
     * into "", discarding lines already joined.
     */
    private String getArrayText(JSONObject obj) {
        String s = "";
        try {
            JSONArray array = JSONArray.parseArray(obj.getString("guarantees"));
            for (int i = 0; i < array.size(); i++) {
                String string = array.getString(i);
                s = s + (string == null ? "" : string);
                if (i != array.size() - 1) {
                    s = s + "\n";
                }
            }
        } catch (Exception e) {
            s = "";
        }
        return s;
    }

    /**
     * Appends a newline after every element, including the last, so ["x","y"] gives "x\ny\n".
     */
    private String getInstructions(JSONObject obj) {
        JSONArray jsonArray = obj.getJSONArray("guarantees");
        String s = "";
        for (Object anJsonArray : jsonArray) {
            s = s + anJsonArray + "\n";
        }

        return s;
    }

    /**
     * The dialog is dismissed before the back stack is popped so it does not outlive the screen.
     */
    @Override
    public void onObjError() {
        goodsDetailsPlayFragment.dismissProgressDialog();
        goodsDetailsPlayFragment.popBackStack();
    }

    public JSONObject getObj() {
        return obj;
    }

    /**
     * Only a long toast is shown; the dialog and the screen are left as they are.
     */
    @Override
    public void onNetError() {
        ToastUtil.showNormalLongToast("网络加载失败");
    }

    /**
     * Returns the view holding the first phone number; null until initData has run.
     */
    public TextView getMtvInfoPhone() {
        return mtvInfoPhone;
    }

    /**
     * 初始化图片轮播
     */
    private void initBanner(View mRootView) {
        // The banner starts scrolling every 4000 ms right away, before any pictures arrive;
        // pictures are supplied later in onJsonObject.
        AutoScrollViewPager auto_viewPager = (AutoScrollViewPager) mRootView.findViewById(R.id.poster_pager);

        bannerAdapter = new AutoViewPagerAdapter(mContext);
        bannerAdapter.setType(4);
        auto_viewPager.setAdapter(bannerAdapter);
        pageIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.bannerIndicator);
        pageIndicator.setViewPager(auto_viewPager);

        auto_viewPager.setInterval(4000L);
        auto_viewPager.startAutoScroll();
    }

    public String getStock() {
        return stock;
    }
}
