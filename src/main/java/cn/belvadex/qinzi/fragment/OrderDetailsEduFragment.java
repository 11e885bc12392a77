/*
 * Shows the details of one order that the server returns for a stored order id, and lets the user
 * act on it. onResume and refresh call sendRequest, whose success callback keeps the JSON
 * response, fills the header, the list views and the price rows, and stores the ids that later
 * clicks need. loadTitle then reads orderStatus and calls showButton, which first hides every
 * action button and then shows only those that fit the status, the refund flag and whether the
 * order is for a video course. onClick sends the user to other fragments using those stored ids,
 * or calls the server to cancel the order or unlock playback. Views must be bound by initData and
 * initButton before any response arrives, because the callbacks write to them directly.
 */
package cn.belvadex.qinzi.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.OrderInfoAdapter;
import cn.belvadex.qinzi.adapter.PayInfoAdapter;
import cn.belvadex.qinzi.adapter.RecordAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.listener.OnActionViewClickListener;
import cn.belvadex.qinzi.mvp.vod.ui.OrderWriteVodFragment;
import cn.belvadex.qinzi.mvp.vod.ui.VodFragment;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ImageSizeUtils;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderDetailsEduFragment extends BaseFragment implements View.OnClickListener,OnActionViewClickListener {

    private static final String ORDERID = "orderId";
    private static final String ORDERSTATUS = "orderStatus";

    private TextView mtvOrderTitle,mtvOrderMoney,mtvOrderStatus,mtvIdCode,mtvServiceNote,mtvAttentionNote,mtvToPay,mtvBuyagain2;
    private SimpleDraweeView mivOrderTitle;
    private ListView mlvOrderInfo,mlvSignInfo,mlvApplyInfo,mlvRecordInfo;
    private AutoRelativeLayout mrlOrderPay,rl_record_gone,rl_vod_gone;
    private RelativeLayout rl_quitorder;
    private TextView mtvQuitorder,mtvRefund,mtvBuyagain1,mtvEvaluation;
    private String orderId;
    private String canBeRefund;
    private String skuId;
    /**
     * Set from the response by loadTitle; until a response arrives, clicks that open other screens
     * pass this empty value.
     */
    private String serviceId="";
    private String orderNo;
    private String payPlatForm;
    private String paidAmount,location;
    private int orderStatus=0;
    private String serviceIconUrl,serviceName;
    /**
     * Currency prefix placed before each formatted amount in the price rows.
     */
    private String MONEYSTR="¥ ";
    private JSONObject mobj;
    private AlertDialog.Builder builder;
    private AlertDialog cancelDialog;
    /**
     * Five labels, one for each of the five values that loadPayInfo adds, in the same order.
     */
    private String[] mPayInfo  ={"课程金额","数量","合计","优惠","实际支付"};
    /**
     * Five labels that line up one to one with the five values loadSignInfo adds.
     */
    private String[] mSignInfo ={"学生姓名","学生年龄","性别","家长姓名","联系手机"};
    /**
     * Nine labels for the nine values in loadOrderInfo; that method may swap in an eight-label
     * array, and the swap persists on this field for later refreshes.
     */
    private String[] mOrderInfo={"订单编号","下单时间","课程名称","授课老师","授课方式","课堂容量","课堂计划","课堂时间","上课地点 "};
    /**
     * Eight labels that match the eight values loadOrderInfoVod adds, the fourth being the fixed
     * refund text.
     */
    private String[] mOrderInfoVod= {"订单编号", "下单时间", "课程名称", "服务承诺", "授课老师", "授课方式", "视频时长", "有效期至"};
    private String TECHINGMODE1="老师上门";
    private String TECHINGMODE2="学生上门";
    private String TECHINGMODE3="双方自行协商";
    private String TECHINGMODE6="视频点播";
    /**
     * Set to true when the response's techingMode is "6"; it chooses the video layout and changes
     * what the buy-again and play buttons do.
     */
    private boolean isVod = false;
    /**
     * True when the response's expiredFlag is "1"; the button helpers then show the grey
     * course-ended style in place of the play style.
     */
    private boolean expiredFlag = false;
    /**
     * Set only by setOrderStatu4, so on that path a video order's buy-again button opens a new
     * order instead of starting playback.
     */
    private boolean isBuyAgain = false;
    private String videoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments orderId stays null, so the fragment should be created through
        // newInstance.
        if (getArguments() != null) {
            orderId = getArguments().getString(ORDERID);
        }
    }

    public static OrderDetailsEduFragment newInstance(String id) {
        OrderDetailsEduFragment fragment = new OrderDetailsEduFragment();
        Bundle args = new Bundle();
        args.putString(ORDERID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Uses the same layout as the talent order screen; its video-only views start hidden until
        // sendRequest shows them.
        return inflater.inflate(R.layout.fragment_orderdetails_talent, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setMyTitle(view,"订单详情");
        setTitleColor(view, R.color.black_text);
        // Tapping the header opens the goods details page, using the skuId and serviceId that
        // loadTitle saved.
        view.findViewById(R.id.rl_order_title).setOnClickListener(this);
        mivOrderTitle=(SimpleDraweeView)view.findViewById(R.id.iv_order_title);
        mtvOrderTitle=(TextView)view.findViewById(R.id.tv_order_title);
        mtvOrderMoney=(TextView)view.findViewById(R.id.tv_order_money);
        mtvOrderStatus=(TextView)view.findViewById(R.id.tv_order_status);
        mtvIdCode=(TextView)view.findViewById(R.id.tv_id_code);
        mtvIdCode.setOnClickListener(this);
        mlvOrderInfo=(ListView)view.findViewById(R.id.lv_orderinfo);
        mlvSignInfo=(ListView)view.findViewById(R.id.lv_signinfo);
        mtvServiceNote=(TextView)view.findViewById(R.id.tv_service_note);
        mtvAttentionNote=(TextView)view.findViewById(R.id.tv_attention_note);
        mlvApplyInfo=(ListView)view.findViewById(R.id.lv_apply_info);
        mlvRecordInfo=(ListView)view.findViewById(R.id.lv_record_info);
        mrlOrderPay=(AutoRelativeLayout) view.findViewById(R.id.rl_order_pay);
        rl_vod_gone = view.findViewById(R.id.rl_vod_gone);
        rl_record_gone = view.findViewById(R.id.rl_record_gone);
        tv_vod_flag = view.findViewById(R.id.tv_vod_flag);
        tv_order_desc = view.findViewById(R.id.tv_order_desc);
        iv_play_vod = view.findViewById(R.id.iv_play_vod);
        iv_play_vod.setOnClickListener(this);

        // Binds the action buttons separately; showButton depends on them being non-null.
        initButton(view);
    }

    /**
     * Picks the buttons after loadTitle has stored orderStatus, canBeRefund and, for video orders,
     * the flags set earlier in the callback. For example, status 2 on a normal order shows the
     * cancel area, refund, buy-again and ID code through setOrderStatu2, but if canBeRefund is "1"
     * the refund check below hides the refund button again.
     */
    private void showButton(){
        // Resets every button to hidden first, so each branch below only has to turn on what it
        // needs.
        setInitStatus();

        if(orderStatus==0||orderStatus==3){
            setOrderStatu1();
            setMyTitle("订单待付款");
            mtvOrderStatus.setVisibility(View.GONE);
        }else if(orderStatus ==2||orderStatus==9){
            setOrderStatu2();
            setMyTitle("订单已付款");
        }else if(orderStatus ==10){
            setOrderStatu3();
            setMyTitle("订单服务中");
            mtvOrderStatus.setText("服务中");
        }else if(orderStatus ==4){
            setOrderStatu4();
            setMyTitle("订单已取消");
        }else if(orderStatus ==5){
            setOrderStatu4();
            mtvOrderStatus.setVisibility(View.GONE);
            setMyTitle("订单已超时");
        }else if(orderStatus ==11){
            setOrderStatu5();
            setMyTitle("订单已完成");
        }else if(orderStatus ==12){
            setOrderStatu6();
            setMyTitle("订单已评价");
        }else{
            if(orderStatus ==6) {
                setMyTitle("订单已退款");
                mtvOrderStatus.setVisibility(View.GONE);
            }
            if(orderStatus ==7) {
                setMyTitle("订单退款中");
                mtvOrderStatus.setVisibility(View.GONE);
            }
            mrlOrderPay.setVisibility(View.GONE);
        }

        // Runs after the status branch, so a canBeRefund of "0" shows the refund button even for
        // statuses whose helper hid it, and any other value hides it.
        if("0".equals(canBeRefund)){
            rl_quitorder.setVisibility(View.VISIBLE);
            mtvRefund.setVisibility(View.VISIBLE);
        }else{
            mtvRefund.setVisibility(View.GONE);
        }

        // Video orders never show refund or the consumed text, whatever the status branches chose.
        if (isVod) {
            mtvRefund.setVisibility(View.GONE);
            mtvOrderStatus.setVisibility(View.GONE);
        }
    }


    /**
     * Also makes the status text and the pay bar visible again, since earlier branches may have
     * hidden them.
     */
    private void setInitStatus(){
        rl_quitorder.setVisibility(View.GONE);
        mtvQuitorder.setVisibility(View.GONE);
        mtvBuyagain2.setVisibility(View.GONE);
        mtvEvaluation.setVisibility(View.GONE);
        mtvBuyagain1.setVisibility(View.GONE);
        mtvRefund.setVisibility(View.GONE);
        mtvToPay.setVisibility(View.GONE);
        mtvIdCode.setVisibility(View.GONE);
        mtvOrderStatus.setVisibility(View.VISIBLE);
        mrlOrderPay.setVisibility(View.VISIBLE);

    }

    /**
     * Paid state: for video orders the second buy-again button becomes a play or course-ended
     * button, and the ID code link is shown only for other orders.
     */
    private void setOrderStatu2(){
        rl_quitorder.setVisibility(View.VISIBLE);
        mtvRefund.setVisibility(View.VISIBLE);
        mtvBuyagain2.setVisibility(View.VISIBLE);

        if (isVod) {
            if (expiredFlag) {
                mtvBuyagain2.setText("课程结束");
                mtvBuyagain2.setBackgroundResource(R.drawable.button_backgroud_gray);
            } else {
                mtvBuyagain2.setText("开始播放");
                mtvBuyagain2.setBackgroundResource(R.drawable.button_bule_selector);
            }
            mtvBuyagain2.setTextColor(getResources().getColor(R.color.white));
            mtvIdCode.setVisibility(View.GONE);
        } else {
            mtvIdCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unpaid state: shows cancel and pay, and nothing else.
     */
    private void setOrderStatu1(){
        rl_quitorder.setVisibility(View.VISIBLE);
        mtvQuitorder.setVisibility(View.VISIBLE);
        mtvToPay.setVisibility(View.VISIBLE);

    }

    /**
     * Same buttons as setOrderStatu2.
     */
    private void setOrderStatu3(){
        rl_quitorder.setVisibility(View.VISIBLE);
        mtvRefund.setVisibility(View.VISIBLE);
        mtvBuyagain2.setVisibility(View.VISIBLE);

        if (isVod) {
            if (expiredFlag) {
                mtvBuyagain2.setText("课程结束");
                mtvBuyagain2.setBackgroundResource(R.drawable.button_backgroud_gray);
            } else {
                mtvBuyagain2.setText("开始播放");
                mtvBuyagain2.setBackgroundResource(R.drawable.button_bule_selector);
            }
            mtvBuyagain2.setTextColor(getResources().getColor(R.color.white));
            mtvIdCode.setVisibility(View.GONE);
        } else {
            mtvIdCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the buy-again button's text unchanged and sets isBuyAgain so onClick creates a new
     * video order.
     */
    private void setOrderStatu4(){
        mtvBuyagain2.setVisibility(View.VISIBLE);
        isBuyAgain = true;
    }

    /**
     * Finished state uses the first buy-again button and the evaluation button; on video orders
     * the first one becomes play or course-ended.
     */
    private void setOrderStatu5(){
        mtvBuyagain1.setVisibility(View.VISIBLE);
        mtvEvaluation.setVisibility(View.VISIBLE);

        if (isVod) {
            if (expiredFlag) {
                mtvBuyagain1.setText("课程结束");
                mtvBuyagain1.setBackgroundResource(R.drawable.button_backgroud_gray);
            } else {
                mtvBuyagain1.setText("开始播放");
                mtvBuyagain1.setBackgroundResource(R.drawable.button_bule_selector);
            }
            mtvBuyagain1.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * On normal orders the button is restored to the buy-again text and white style, since an
     * earlier layout may have changed it.
     */
    private void setOrderStatu6(){
        mtvBuyagain2.setVisibility(View.VISIBLE);

        if (isVod) {
            if (expiredFlag) {
                mtvBuyagain2.setText("课程结束");
                mtvBuyagain2.setBackgroundResource(R.drawable.button_backgroud_gray);
            } else {
                mtvBuyagain2.setText("开始播放");
                mtvBuyagain2.setBackgroundResource(R.drawable.button_bule_selector);
            }
            mtvBuyagain2.setTextColor(getResources().getColor(R.color.white));
        } else {
            mtvBuyagain2.setText("再次购买");
            mtvBuyagain2.setBackgroundResource(R.drawable.button_white_selector);
            mtvBuyagain2.setTextColor(getResources().getColor(R.color.gray_text));
        }
    }





    /**
     * Every action button routes to onClick in this class.
     */
    private void initButton(View view){
        mtvQuitorder =(TextView)view.findViewById(R.id.tv_quitorder);
        rl_quitorder=(RelativeLayout) view.findViewById(R.id.rl_quitorder);
        mtvRefund =(TextView)view.findViewById(R.id.tv_refund);
        mtvBuyagain1=(TextView)view.findViewById(R.id.tv_buyagain1);
        mtvEvaluation=(TextView)view.findViewById(R.id.tv_evaluation);
        mtvToPay=(TextView)view.findViewById(R.id.tv_toapply);
        mtvBuyagain2=(TextView)view.findViewById(R.id.tv_buyagain2);
        mtvQuitorder.setOnClickListener(this);
        mtvBuyagain2.setOnClickListener(this);
        mtvEvaluation.setOnClickListener(this);
        mtvBuyagain1.setOnClickListener(this);
        mtvRefund.setOnClickListener(this);
        mtvToPay.setOnClickListener(this);
    }


    /**
     * Sends orderId both in the URL and as a post field. On success the video branch and the
     * normal branch each set serviceIconUrl before loadTitle runs, because loadTitle loads that
     * URL into the header image.
     */
    private void sendRequest(){
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.ORDER_DETAIL_EDU, orderId),
                params, new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        mobj=obj;
                        // techingMode "6" marks a video order: it gets the video info rows and
                        // cover image, and the record and sign-up sections are hidden.
                        if ("6".equals(obj.getString("techingMode"))) {
                            isVod = true;
                            if ("1".equals(obj.getString("expiredFlag"))) {
                                expiredFlag = true;
                            }
                            loadOrderInfoVod(obj);
                            // The cover image is requested at 150 by 150, the same size as the
                            // service icon in the other branch.
                            serviceIconUrl=ImageSizeUtils.getImageUrl(obj.getString("videoCover"),150,150);

                            tv_order_desc.setText(obj.getString("serviceDesc"));
                            tv_vod_flag.setVisibility(View.VISIBLE);
                            rl_record_gone.setVisibility(View.GONE);
                            rl_vod_gone.setVisibility(View.GONE);
                            iv_play_vod.setVisibility(View.VISIBLE);

                        } else {
                            serviceIconUrl=ImageSizeUtils.getImageUrl(obj.getString("serviceIconUrl"),150,150);
                            loadOrderInfo(obj);
                            loadSignInfo(obj);
                            loadNotice(obj);
                            loadRecord(obj);
                        }
                        // Must run after the branch above so the header and buttons see the final
                        // isVod and expiredFlag.
                        loadTitle(obj);
                        loadPayInfo(obj);
                    }

                    @Override
                    public void onObjError() {
                        // When the server returns no usable object, the screen closes and the user
                        // goes back.
                        popBackStack();
                    }

                    @Override
                    public void onNetError() {
                        ToastUtil.showNormalLongToast("网络加载失败");
                    }
                });
    }

    /**
     * A null servicePledge clears only the service note; the attention note is left as it was.
     */
    private void loadNotice(JSONObject obj){
        JSONArray array = JSONArray.parseArray(obj.getString("servicePledge"));
        if(array == null){
            mtvServiceNote.setText("");
        }else {
            for (int i = 0; i < array.size(); i++) {
                // The note is set only when some entry equals "service2"; otherwise the old text
                // stays.
                if("service2".equals(array.getString(i))){
                    mtvServiceNote.setText("1.正式开课之前，无条件全额退款");
                }
            }

            mtvAttentionNote.setText(getArrayText(obj, "purchaseNotes"));
        }
    }

    /**
     * Joins the "text" field of each array element with newlines and no trailing newline. Elements
     * "a", "b" and "c" give "a\nb\nc". Any exception while parsing or reading gives an empty
     * string.
     */
    private String getArrayText(JSONObject obj,String key){
        String notes="";
        try {
            JSONArray array = JSONArray.parseArray(obj.getString(key));
            for (int i = 0; i < array.size(); i++) {
                notes=notes+array.getJSONObject(i).getString("text");
                if(i!=array.size()-1){
                    notes=notes+"\n";
                }
            }
        }catch (Exception e){
            notes="";
        }
        return notes;
    }

    private void loadRecord(JSONObject obj){
        try {
            // Any exception here is swallowed, so the record list keeps whatever adapter it had.
            JSONArray recordList=obj.getJSONArray("expensesRecord");
            mlvRecordInfo.setAdapter(new RecordAdapter(mContext,recordList,"1",""));
        }catch (Exception e){

        }
    }
    /**
     * Builds the five price rows in the order of mPayInfo. The discount row carries a minus sign
     * and no currency prefix. paidAmount is also saved for submitPay.
     */
    private void loadPayInfo(JSONObject obj){
        List<String>list=new ArrayList<>();
        list.add(MONEYSTR+ StringUtils.getMoneyDouble(obj.getDoubleValue("singlePrice")));
        list.add(obj.getString("orderCounts")+"份");
        list.add(MONEYSTR+StringUtils.getMoneyDouble(obj.getDoubleValue("totalPrice")));
        list.add( "-"+StringUtils.getMoneyDouble(obj.getDoubleValue("discounted")));
        paidAmount=StringUtils.getMoneyDouble(obj.getDoubleValue("paidAmount"));
        list.add(MONEYSTR+ paidAmount);
        mlvApplyInfo.setAdapter(new PayInfoAdapter(mContext,list,mPayInfo));
    }
    private void loadSignInfo(JSONObject obj){
        List<String>list=new ArrayList<>();
        list.add(obj.getString("stuName"));
        list.add(obj.getString("stuAge")+"岁");
        // Despite the name, this returns the sex label.
        String stuSex = setAge(obj);
        list.add(stuSex);
        list.add(obj.getString("parentName"));
        list.add(obj.getString("parentMobile"));
        mlvSignInfo.setAdapter(new OrderInfoAdapter(mContext,list,mSignInfo));
    }

    @NonNull
    private String setAge(JSONObject obj) {
        String stuSex=obj.getString("stuSex");
        if("0".equals(stuSex)){
            stuSex="男孩";
        }else {
            stuSex="女孩";
        }
        return stuSex;
    }

    /**
     * Adds nine values in the order of mOrderInfo. The location is saved for the class address
     * click.
     */
    private void loadOrderInfo(JSONObject obj){
        List<String>list=new ArrayList<>();
        list.add(obj.getString("orderNo"));
        list.add(obj.getString("orderTime"));
        list.add(obj.getString("serviceName"));
        list.add(obj.getString("teachName"));
        String techingMode = setTeachingMode(obj);
        list.add(techingMode);
        list.add(obj.getString("classCapacity")+"人班");
        list.add("共计"+obj.getString("hour")+"小时，分"+obj.getString("times")+"次课完成");
        list.add(obj.getString("classTime"));
        list.add(obj.getString("classPlace"));

        location=obj.getString("location");
        // The compared text is the same as TECHINGMODE2; for any other mode the label array loses
        // its last label, while the value list still has nine entries.
        if(!"学生上门".equals(techingMode)){
            mOrderInfo=new String[]{"订单编号","下单时间","课程名称","授课老师","授课方式","课堂容量","课堂计划","课堂时间"};
        }
        OrderInfoAdapter adapter = new OrderInfoAdapter(mContext, list, mOrderInfo);
        // The adapter is given this fragment as its OnActionViewClickListener.
        adapter.setOnActionViewClickListener(this);
        mlvOrderInfo.setAdapter(adapter);

    }

    private void loadOrderInfoVod(JSONObject obj) {
        List<String>list=new ArrayList<>();
        list.add(obj.getString("orderNo"));
        list.add(obj.getString("orderTime"));
        list.add(obj.getString("serviceName"));
        // The fourth row is fixed text, not a value from the response.
        list.add("不可退");
        list.add(obj.getString("teachName"));
        String techingMode = setTeachingMode(obj);
        list.add(techingMode);
        list.add("约"+obj.getString("videoMinute")+"分钟");
        list.add(obj.getString("expiredTime"));

        OrderInfoAdapter adapter = new OrderInfoAdapter(mContext, list, mOrderInfoVod);
        adapter.setOnActionViewClickListener(this);
        mlvOrderInfo.setAdapter(adapter);
    }

    /**
     * Maps "1", "2" and "6" to their constants; any other value, null included, falls back to
     * TECHINGMODE3.
     */
    private String setTeachingMode(JSONObject obj) {
        String techingMode=obj.getString("techingMode");
        if("1".equals(techingMode)){
            techingMode=TECHINGMODE1;
        }else if("2".equals(techingMode)){
            techingMode=TECHINGMODE2;
        } else if ("6".equals(techingMode)) {
            techingMode = TECHINGMODE6;
        } else {
            techingMode=TECHINGMODE3;
        }
        return techingMode;
    }

    /**
     * Stores the ids used by the click handlers and fills the header. The response must carry
     * orderStatus: getInteger returns null when it is missing, and the unboxing into the int field
     * then throws.
     */
    private void loadTitle(JSONObject obj){
        serviceId=obj.getString("serviceId");
        orderNo=obj.getString("orderNo");
        skuId=obj.getString("serviceSkuId");
        payPlatForm=obj.getString("payPlatForm");
        canBeRefund=obj.getString("canBeRefund");
        serviceName = obj.getString("serviceName");
        videoUrl = obj.getString("videoUrl");

        mtvOrderTitle.setText(serviceName);
        mtvOrderMoney.setText("¥ "+StringUtils.getMoneyDouble(obj.getDoubleValue("singlePrice")));
        // An unUseCount of "0" picks the first text; any other value, including a missing one,
        // picks the second.
        mtvOrderStatus.setText("0".equals(obj.getString("unUseCount"))?"已消费":"未消费");
        orderStatus=obj.getInteger("orderStatus");
        // Must come after orderStatus and canBeRefund are set, since showButton reads both.
        showButton();
        mivOrderTitle.setImageURI(Uri.parse(serviceIconUrl));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_order_title:
                addToBackStack(GoodsDetailsEduFragment.newInstance(skuId,serviceId));
                break;
            case R.id.iv_play_vod:
                playVod();
                break;
            case R.id.tv_id_code:
                addToBackStack(BarCodeFragment.newInstance(2,orderId));
                break;
            case R.id.tv_quitorder:
                dialog();
                break;
            case R.id.tv_refund:
                addToBackStack(RefundFragment.newInstance(orderId,"1",serviceName,serviceIconUrl));
                break;
            case R.id.tv_buyagain1:
                if (isVod) {
                    playVod();
                } else {
                    addToBackStack(OrderWriteEduFragment.newInstance(serviceId, skuId));
                }
                break;
            case R.id.tv_evaluation:
                turnToEvaluation();
                break;
            case R.id.tv_toapply:
                submitPay();
                break;
            case R.id.tv_buyagain2:
                if (isVod) {
                    // On a video order the button either reorders, when setOrderStatu4 set
                    // isBuyAgain, or plays.
                    if (isBuyAgain)
                        addToBackStack(OrderWriteVodFragment.newInstance(serviceId, skuId));
                    else
                        playVod();
                } else {
                    addToBackStack(OrderWriteEduFragment.newInstance(serviceId, skuId));
                }
                break;
            case R.id.btn_class_address:
                // location is parsed as a JSON array whose first element is passed as longitude
                // and second as latitude, so openMapApp receives them as address, lat, lon.
                if(location!=null&&!"".equals(location)){
                    JSONArray array = JSONArray.parseArray(location);
                    String lon=array.getString(0);
                    String lat=array.getString(1);
                    openMapApp(mobj.getString("gaodeAddress"),lat,lon);
                }
                break;
        }
    }

    private ImageView iv_play_vod;
    private TextView tv_order_desc;
    private TextView tv_vod_flag;

    /**
     * Asks the server with orderId and skuId first, and opens the player with the saved videoUrl
     * only when that call succeeds. An object error does nothing, so the user stays on this page.
     */
    private void playVod() {
            HashMap<String, String> params = new HashMap<>();
            params.put("orderId", orderId);
            params.put("skuId", skuId);
            PublicService.getInstance().postJsonObjectRequest(ConfigUrls.PLAY_VOD, params, new JsonObjectListener() {
                @Override
                public void onJsonObject(JSONObject obj) {
                    addToBackStack(VodFragment.newInstance(videoUrl));
                }

                @Override
                public void onObjError() {

                }
            });
    }

    /**
     * Adds keys to the stored response in place and sends the whole object as a string to the
     * comment screen. The next sendRequest replaces mobj, so these keys do not last. The price is
     * the raw paidAmount string, not the formatted field.
     */
    private void turnToEvaluation(){
        mobj.put("price", mobj.getString("paidAmount"));
        mobj.put("fromName",mobj.getString("teachName"));
        mobj.put("orderServiceType","1");
        mobj.put("orderId",orderId);
        mobj.put("serviceIconUrl",serviceIconUrl);
        String s=mobj.toString();
        addToBackStack(OrderCommentFragment.getInstance(s));
    }

    /**
     * Sends the cashier the saved paidAmount and a map of the order ids; loadTitle and loadPayInfo
     * must have run first or these values are null.
     */
    private void submitPay(){
        HashMap<String,String> params = new HashMap<>();
        params.put("serviceId",serviceId);
        params.put("orderId",orderId);
        params.put("orderType","1");
        params.put("orderNo",orderNo);
        params.put("skuId",skuId);
        addToBackStack(CashierFragment.newInstance(serviceIconUrl,paidAmount,serviceName,4,orderId).putPayMap(params));
    }
    protected void dialog() {
        // A new builder and dialog are made on each call, and onKeyDown reads both fields.
        builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确认取消此订单？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request runs asynchronously; the dialog is closed right away without waiting
                // for the result.
                cancelOrder();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        cancelDialog = builder.create();
        cancelDialog.show();
    }

    /**
     * Sends a null parameter map, with orderId and "1" built into the URL. A success of 1 closes
     * this screen.
     */
    private void cancelOrder(){
        PublicService.getInstance().postJsonObjectRequest(StringUtils.
                        makeUrl(ConfigUrls.CANCEL_ORDER,orderId,"1"), null,
                new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        Integer success=obj.getInteger("success");
                        // Assumes the response carries success; a missing value is null, and the
                        // comparison with 1 throws when it unboxes.
                        if(success==1){
                            ToastUtil.showNormalShortToast("订单已取消");
                            popBackStack();
                        }else {
                            ToastUtil.showNormalShortToast("取消失败");
                        }
                    }

                    @Override
                    public void onObjError() {
                        ToastUtil.showNormalShortToast("网络错误");
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once a cancel dialog has been built, the first back press (repeat count 0) dismisses it.
        // Either way the key goes to super and its result is returned.
        if (builder != null) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && event.getRepeatCount() == 0) {
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
            }
            return super.onKeyDown(keyCode, event);
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void refresh() {
        sendRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the order every time the fragment resumes, so status changes made on the refund,
        // cashier or comment screens show up when the user returns.
        sendRequest();
        MobclickAgent.onPageStart("才艺订单详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the same Umeng page name that onResume started, keeping the analytics start and end
        // calls paired.
        MobclickAgent.onPageEnd("才艺订单详情");
    }
}
