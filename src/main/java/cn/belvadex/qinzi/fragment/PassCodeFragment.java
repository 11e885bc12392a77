/*
 * Fetches the user's unused orders in one request and turns each order into a card view inside a
 * vertical flippable stack. initData finds the stack view, starts the request through putData and
 * then shows a progress dialog. On success the listener stores the returned array in the array
 * field and calls Init, which builds one card per order, hands the card list to the adapter and
 * dismisses the dialog. Orders with serviceType 1 get a teacher card layout and all others a goods
 * card layout; tapping a card opens an order-detail screen for its orderId.
 */
package cn.belvadex.qinzi.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.NoUsedGoodsAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ImageSizeUtils;
import cn.belvadex.qinzi.utils.StringUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bartoszlipinski.flippablestackview.FlippableStackView;
import com.bartoszlipinski.flippablestackview.StackPageTransformer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PassCodeFragment extends BaseFragment {

    /**
     * Holds the card views built by Init and is passed to the adapter; Init only appends to it.
     */
    private List<View> mList = new ArrayList<View>();
    private FlippableStackView stackView;
    private NoUsedGoodsAdapter adapter;
    /**
     * Holds the most recently inflated card; Init reuses it for every order, so after the loop it
     * holds the card for index 0.
     */
    private View view1;
    /**
     * Holds the orders from the latest response; it is null until the callback sets it, or when
     * the response lacks the key.
     */
    private JSONArray array;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_passcode, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        try {
            // Assigned before putData runs, because Init calls initStack and setAdapter on this
            // view when the response arrives.
            stackView = (FlippableStackView) view.findViewById(R.id.stack_view);

            putData(view);
            setTitle(view, "可使用订单");
            setTitleBackGroundColor(view, R.color.blue_text);
            hideTitleLine(view);
            setTitleColor(view, R.color.white);
            setCommonLeftImgBtn(view, R.mipmap.back);
            // The request is already in flight at this point. The dialog is closed either by Init
            // or by onObjError.
            super.showProgressDialog(getContext());
        } catch (Exception e) {

        }
    }

    public void putData(View view) {
        // Builds the request URL from the unused-order endpoint and the arguments "0" and "1000";
        // the request is posted with a null body.
        String url = StringUtils.makeUrl(ConfigUrls.GETALLUNUSEORDERLIST, "0", "1000");
        // Both callbacks end in a progress-dialog dismissal, the success path by way of Init.
        PublicService.getInstance().postJsonObjectRequest(url, null, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                // fastjson returns null for a missing key, and Init then builds no cards and only
                // dismisses the progress dialog.
                JSONArray jsonArray = obj.getJSONArray("usefulOrderListForPassCode");
                array = jsonArray;
                Init();

            }

            @Override
            public void onObjError() {
                dismissProgressDialog(200);
            }
        });
    }

    @SuppressLint("WrongViewCast")
    public void Init() {
        // The response can arrive after the fragment has left its activity; Init then builds no
        // cards and returns at once.
        if (getActivity() == null) {
            return;
        }
        LayoutInflater lf = getActivity().getLayoutInflater();
        lf = LayoutInflater.from(getContext());
        if (array != null) {
            // Walks the array from the last index down to 0, so mList holds the cards in reverse
            // of the server order: with three orders, mList ends up as [order 2, order 1, order
            // 0].
            for (int i = array.size() - 1; i > -1; i--) {
                JSONObject object = array.getJSONObject(i);
                // Declared final, as orderId is, because the anonymous click listener below
                // captures it.
                final int orderServiceType = object.getInteger("serviceType");
                String serviceId = object.getString("serviceId");
                final String orderId = array.getJSONObject(i).getString("orderId");
                String serviceIconUrl = object.getString("serviceIconUrl");
                String serviceName = object.getString("serviceName");
                // buyCount and unUseCount feed both the "total/remaining" text and the progress
                // bar.
                int buyCount = array.getJSONObject(i).getInteger("buyCount");
                int unUseCount = array.getJSONObject(i).getInteger("unUseCount");

                // serviceType 1 selects the teacher card; every other value, including 2, falls
                // through to the goods card.
                if (orderServiceType == 1) {
                    String teachName = object.getString("teachName");
                    String gender = object.getString("gender");
                    String teachUrl = object.getString("teachUrl");
                    /**拿到老师类型代码*/
                    int type = object.getInteger("type");
                    /**拿到学历代号*/
                    int education = object.getInteger("education");
                    String age = object.getString("age");
                    String classTime = object.getString("classTime");
                    String techingMode = object.getString("techingMode");
                    /**班级容量*/
                    int classCapacity = object.getInteger("classCapacity");
                    int hour = object.getInteger("hour");
                    int times = object.getInteger("times");
                    String school = object.getString("school");
                    int ofSchoolAge = object.getInteger("ofSchoolAge");
                    String typeStr = null;
                    // Converts the teaching-mode codes "1" to "3" into display text; an empty
                    // string stays empty, and any other value is shown as received.
                    switch (techingMode) {
                        case "1":
                            techingMode = "老师上门";
                            break;
                        case "2":
                            techingMode = "学生上门";
                            break;
                        case "3":
                            techingMode = "双方自行协商";
                            break;
                        case "":
                            techingMode = "";
                            break;
                    }
                    // Maps teacher type codes 1 to 5 to the label shown after the school name.
                    switch (type) {
                        case 1:
                            typeStr = "专职老师";
                            break;
                        case 2:
                            typeStr = "在校学生";
                            break;
                        case 3:
                            typeStr = "硕士研究生";
                            break;
                        case 4:
                            typeStr = "博士研究生";
                            break;
                        case 5:
                            typeStr = "专业达人";
                            break;

                    }
                    // Inflated without a parent; the adapter receives the finished view through
                    // mList.
                    view1 = lf.inflate(R.layout.adapter_nousedteacher, null);
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view1.findViewById(R.id.passcode_img_cy);
                    // Each image URL goes through ImageSizeUtils with a target width and height:
                    // 670×300 for the banner and 150×150 for the teacher photo.
                    simpleDraweeView.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(serviceIconUrl, 670, 300)));
                    SimpleDraweeView simpleDraweeView3 = (SimpleDraweeView) view1.findViewById(R.id.passcod_img_teacher);
                    simpleDraweeView3.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(teachUrl, 150, 150)));
                    TextView title = (TextView) view1.findViewById(R.id.passcod_cy_title);
                    title.setText(serviceName);
                    TextView passcod_cy_techingMode = (TextView) view1.findViewById(R.id.passcod_cy_techingMode);
                    passcod_cy_techingMode.setText(techingMode);
                    TextView passcod_cy_classCapacity = (TextView) view1.findViewById(R.id.passcod_cy_classCapacity);
                    passcod_cy_classCapacity.setText(classCapacity + "人班");
                    TextView passcod_cy_hour_time = (TextView) view1.findViewById(R.id.passcod_cy_hour_time);
                    passcod_cy_hour_time.setText("共" + hour + "小时，共" + times + "次课");
                    TextView passcod_cy_classTime = (TextView) view1.findViewById(R.id.passcod_cy_classTime);
                    passcod_cy_classTime.setText(classTime);
                    TextView passcod_cy_teachname = (TextView) view1.findViewById(R.id.passcod_cy_teachname);
                    passcod_cy_teachname.setText(teachName);


                    TextView txt_passcode_canorused1 = (TextView) view1.findViewById(R.id.txt_passcode_canorused);
                    // For example, buyCount 5 and unUseCount 2 produce "本订单共5次/剩余2次".
                    txt_passcode_canorused1.setText("本订单共" + buyCount + "次/剩余" + unUseCount + "次");

                    TextView passcod_cy_ofSchoolAge = (TextView) view1.findViewById(R.id.passcod_cy_ofSchoolAge);
                    passcod_cy_ofSchoolAge.setText("教龄" + ofSchoolAge + "年");
                    TextView passcod_cy_school = (TextView) view1.findViewById(R.id.passcod_cy_school);
                    passcod_cy_school.setText(school + "  " + typeStr);
                } else {
                    // The goods card shows a validity range built as start, dash, end, plus the
                    // opening time, the address and serviceName as the store name.
                    String salestarttime = object.getString("salestarttime");
                    String saleendtime = object.getString("saleendtime");
                    String openTime = object.getString("openTime");
                    String bcName = object.getString("bcName");
                    String bcIcon = object.getString("bcIcon");
                    String address = object.getString("address");

                    view1 = lf.inflate(R.layout.adapter_nousedgoods, null);
                    TextView time = (TextView) view1.findViewById(R.id.passcod_SEtime);
                    time.setText("有效期  " + salestarttime + "-" + saleendtime);

                    TextView runtime = (TextView) view1.findViewById(R.id.passcode_runingtime);
                    runtime.setText(openTime);
                    TextView address1 = (TextView) view1.findViewById(R.id.passcode_address);
                    address1.setText(address);
                    TextView storename = (TextView) view1.findViewById(R.id.passcode_storename);
                    storename.setText(serviceName);
                    TextView txt_passcode_canorused = (TextView) view1.findViewById(R.id.txt_passcode_canorused);
                    txt_passcode_canorused.setText("本订单共" + buyCount + "次/剩余" + unUseCount + "次");
                    SimpleDraweeView simpleDraweeView1 = (SimpleDraweeView) view1.findViewById(R.id.passcode_img_c);
                    simpleDraweeView1.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(bcIcon, 30, 30)));

                    SimpleDraweeView simpleDraweeView2 = (SimpleDraweeView) view1.findViewById(R.id.passcode_serviceIcon);
                    simpleDraweeView2.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(serviceIconUrl, 670, 300)));

                }
                // The bar is looked up by the same id after either branch, so both card layouts
                // must contain R.id.progress_.
                ProgressBar bar = (ProgressBar) view1.findViewById(R.id.progress_);
                // Progress is the remaining share in percent: 3 unused of 4 bought gives 0.75, so
                // setProgress(75). The step is skipped when buyCount is 0, and the bar keeps its
                // layout value.
                if (buyCount != 0) {
                    float i1 = (float) unUseCount;
                    i1 = i1 / buyCount;
                    bar.setProgress((int) (i1 * 100));
                }

                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only serviceType 2 opens the play detail screen. Type 1 and every other
                        // value open the education detail screen, so a type that is neither 1 nor
                        // 2 shows a goods card but opens education details.
                        if (orderServiceType == 2) {
                            addToBackStack(OrderDetailsPlayFragment.newInstance(orderId));
                        } else {
                            addToBackStack(OrderDetailsEduFragment.newInstance(orderId));
                        }
                    }
                });
                mList.add(view1);
            }

            // The adapter is created once per Init call, after all cards exist.
            adapter = new NoUsedGoodsAdapter(mList);
            // Configures the stack before the adapter is attached: 4 stacked pages, vertical
            // orientation and top gravity. The three floats are passed unchanged to the page
            // transformer.
            stackView.initStack(4,
                    StackPageTransformer.Orientation.VERTICAL, 0.95f,
                    0.000001f, 0.98f, StackPageTransformer.Gravity.TOP);
            stackView.setAdapter(adapter);
            // The dialog is dismissed here when an array was received, and in the else branch
            // otherwise.
            dismissProgressDialog(200);

        } else {
            dismissProgressDialog(200);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to analytics as page "Passcode订单"; onPause ends a page under the
        // same name, so the two strings must match.
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart("Passcode订单");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
        MobclickAgent.onPageEnd("Passcode订单");
    }
}
