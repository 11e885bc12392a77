/*
 * Shows a comment form for one order and posts the rating and text to the server. getInstance
 * stores a JSON string in the arguments, onCreate parses it into mJsonObject, and initData reads
 * display fields from that object to fill the header views. A click on the submit button reads the
 * rating bar and comment box, adds ids taken from the same object, and sends them; a successful
 * response pops the fragment off the back stack.
 */
package cn.belvadex.qinzi.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class OrderCommentFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_order_name;
    private TextView tv_fromname;
    private TextView tv_price;
    private RatingBar ratingBar;
    private SimpleDraweeView ic_title;
    private EditText et_comment;
    private Button commit_add_new_comment;
    private CheckBox checkbox;

    /**
     * Parsed order data shared by initData and addNewComment. It stays null unless a non-empty
     * argument string was given, and both methods read it directly, so the fragment must be
     * created through getInstance with a JSON object string.
     */
    private JSONObject mJsonObject;


    /**
     * Carries the raw JSON string in the Bundle, so it survives fragment recreation and is parsed
     * again in onCreate. OrderDetailsPlayFragment passes its detail response after adding the
     * price, fromName, orderServiceType and orderId keys read here.
     */
    public static OrderCommentFragment getInstance(String jsonObjectString) {
        OrderCommentFragment fragment = new OrderCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("jsonObjectString", jsonObjectString);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_comment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each check guards the next step: no arguments, a missing key, or an empty string all
        // leave mJsonObject null instead of handing an empty string to the parser.
        if (getArguments() != null) {
            if (getArguments().containsKey("jsonObjectString")) {
                String jsonObjectString = getArguments().getString("jsonObjectString");
                if (!TextUtils.isEmpty(jsonObjectString)) {
                    JSONObject jsonObject = JSON.parseObject(jsonObjectString);
                    mJsonObject = jsonObject;
                }
            }
        }
    }


    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view, "订单评价");
        checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        commit_add_new_comment = (Button) view.findViewById(R.id.commit_add_new_comment);
        commit_add_new_comment.setOnClickListener(this);

        ic_title = (SimpleDraweeView) view.findViewById(R.id.ic_title);
        tv_order_name = (TextView) view.findViewById(R.id.order_name);
        tv_fromname = (TextView) view.findViewById(R.id.fromname);
        tv_price = (TextView) view.findViewById(R.id.price);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        et_comment = (EditText) view.findViewById(R.id.et_comment);
        // These keys must be present in the passed object; missing ones come back null and are
        // shown or parsed as such.
        String serviceName = mJsonObject.getString("serviceName");
        String serviceIconUrl = mJsonObject.getString("serviceIconUrl");
        String price = mJsonObject.getString("price");
        String fromName = mJsonObject.getString("fromName");
        LogManager.i("" + price);
        ic_title.setImageURI(Uri.parse(serviceIconUrl));
        tv_order_name.setText(serviceName);
        tv_fromname.setText(fromName);
        // The price string is shown as received after the currency sign, e.g. "12.50" becomes
        // "¥12.50".
        tv_price.setText("¥" + price);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_add_new_comment:
                addNewComment();
                break;
        }
    }

    /**
     * Builds the request map from the form and the order object, then posts it; nothing is sent
     * while the comment text is empty.
     */
    private void addNewComment() {
        HashMap<String, String> map = new HashMap<>();
        // The cast drops any fraction of the rating, so 3.5 stars are sent as 3.
        int star = (int) ratingBar.getRating();
        String content = et_comment.getText().toString().trim();
        // The text is trimmed first, so input of only spaces is rejected before any request.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showNormalShortToast("评价内容不能为空");
        } else {
            String type = mJsonObject.getString("orderServiceType");
            String orderNo = mJsonObject.getString("orderNo");
            String orderId = mJsonObject.getString("orderId");
            String serviceId;
            // Type "0" sends serviceId, any other value sends serviceSkuId; the same type string
            // is also sent as bcType.
            if ("0".equals(type)) {
                serviceId = mJsonObject.getString("serviceId");
            } else {
                serviceId = mJsonObject.getString("serviceSkuId");
            }
            String serviceName = mJsonObject.getString("serviceName");
            map.put("serviceId", serviceId);
            map.put("serviceName", serviceName);
            map.put("orderId", orderId);
            map.put("orderNo", orderNo);
            map.put("content", content);
            map.put("bcType", type);
            // The star count goes out as a string, e.g. 4 becomes "4"; experience is always sent
            // as "0".
            map.put("starCount", star + "");
            map.put("experience", "0");
            // Only the success callback leaves the page; the error callback shows a toast and
            // keeps the form so the user can submit again.
            PublicService.getInstance().postJsonObjectRequest(
                    ConfigUrls.ADD_NEW_COMMENT_ORDEREVA,
                    map, new JsonObjectListener() {
                        @Override
                        public void onJsonObject(JSONObject obj) {
                            ToastUtil.showNormalShortToast("评价成功！");
                            popBackStack();
                        }

                        @Override
                        public void onObjError() {
                            ToastUtil.showNormalShortToast("error");
                        }
                    });
        }

    }

    /**
     * onPageStart here and onPageEnd in onPause form a pair, so the analytics page time spans
     * exactly the time the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("服务评价");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("服务评价");
    }
}
