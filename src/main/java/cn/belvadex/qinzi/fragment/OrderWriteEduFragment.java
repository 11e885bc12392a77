/*
 * Builds the order form for a parent-child course and submits it for payment. initData binds the
 * views and listeners, then getOrderInfo creates the order on the server and fills the course
 * details, the saved student and parent fields and the price. It then chains into getPrivilege,
 * which may apply the first usable voucher. The amount shown in mtvMoney is the base for every
 * price sum. offPrice holds the current discount, set by getPrivilege or by refresh when the user
 * picks another voucher. On pay, checkText checks the form, then submitPay either settles a zero
 * amount directly or hands the params map to the cashier screen.
 */
package cn.belvadex.qinzi.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.OrderInfoAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ImageSizeUtils;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.view.PickerView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 亲子课程支付界面
 */
public class OrderWriteEduFragment extends BaseFragment implements Serializable, View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read in onCreate. They are also used as request
     * parameter names.
     */
    private static final String SERVICE_ID = "serviceId";
    private static final String SKU_ID = "skuId";
    //订单详情信息
    private SimpleDraweeView mivOrderTitle;
    private TextView mtvOrderTitle;
    private TextView mtvOrderMoney;
    private ListView mlvOrderInf;

    //报名信息
    private EditText metOrderName;
    private TextView mtvOrderAge;
    private ImageButton mbtnMan;
    private ImageButton mbtnWuman;
    private EditText metOrderParentname;
    private EditText metOrderPhone;

    //支付信息
    private TextView mtvMoney;
    private TextView mtvPrivilege;
    private AutoRelativeLayout mrlPrivilege;
    private ImageButton mbtPrivilege;
    private ImageButton mbtnDeclaraction;
    private TextView disclaimerStatement;
    private TextView mtvPayMoney;

    private Dialog agePicker;
    private PickerView mpvAge;

    /**
     * Empty until onCreate copies them from the arguments. They are sent unchanged in each
     * request.
     */
    private String serviceId = "";
    private String skuId = "";
    /**
     * Stays empty when no voucher is applied. A voucher id is set by getPrivilege or by refresh.
     */
    private String cardId = "";
    /**
     * Kept as a two-decimal string so getCurrentPrice can parse it before any voucher is known.
     */
    private String offPrice = "0.00";
    private String serviceName;

    private DecimalFormat df;
    private String serviceIconUrl;
    private String orderId;
    private String orderNo;
    private String WXPAY_FLAG = "weixin";
    private String ALIPAY_FLAG = "alipay";
    /**
     * Sent as payPlatform in submitPay. Nothing in this class changes it from WXPAY_FLAG.
     */
    private String payStatus = WXPAY_FLAG;
    /**
     * submitPay sends sexStatus / 10, so MAN_FLAG 2 becomes "0" and WUMAN_FLAG 12 becomes "1".
     */
    private int MAN_FLAG = 2;
    private int WUMAN_FLAG = 12;
    private int sexStatus = MAN_FLAG;
    private boolean mDeclaraction = true;
    private String PAYMONEY = "实付款：¥ ";
    private String MONEY = "¥ ";
    /**
     * Six labels paired by position with the six values built in getOrderInfo. getOrderInfo cuts
     * this to five labels unless the teaching mode is "2".
     */
    private String[] mOrderStr = {"授课老师", "授课方式", "课堂容量", "课时计划", "课堂时间", "上课地点 "};
    /**
     * Holds the last value picked in the age picker. showPickerDialog resets it to "9", so
     * confirming without scrolling sets age 9.
     */
    private String age = "9";
    private String returnUrl = "http://h5.example/weixin61/html/mianzhe.html";
    /**
     * Stays false while the form is first filled, so the name filter does not toast during
     * loading.
     */
    private boolean isStartCheck = false;
    /**
     * Created only when getPrivilege finds a voucher. It is passed to MyCouponFragment when the
     * coupon row is tapped, and is otherwise null.
     */
    private HashMap<String,Boolean> voucherstatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            serviceId = getArguments().getString(SERVICE_ID);
            skuId = getArguments().getString(SKU_ID);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_write_ordertalent, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // The dialog is dismissed in either callback of getOrderInfo.
        showProgressDialog(mContext);
        setTitle(view, R.string.write_order);
        setTitleColor(view, R.color.black_text);
        df = new DecimalFormat("#0.00");
        initOrderInfo(view);
        initSignInfo(view);
        initPayInfo(view);
        setOnClick(view);
        // The views must be bound by the three init calls above before listeners are attached.
        // getOrderInfo runs last because its callback writes into these views.
        setNameListener(metOrderName);
        setNameListener(metOrderParentname);
        setEditFocusListener();
        getOrderInfo();
    }

    /*
    * 获取订单详情
    * */
    private void getOrderInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put(SERVICE_ID, serviceId);
        params.put(SKU_ID, skuId);

        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.ORDER_CREATE_EDU, params, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                // Reads only the first order and the first sku entry. Their fields fill the detail
                // list in the same order as the mOrderStr labels.
                JSONObject orderInfo = obj.getJSONArray("orderList").getJSONObject(0);
                orderId = orderInfo.getString("orderId");
                List<String> list = new ArrayList<>();
                orderNo = orderInfo.getString("orderNo");
                list.add(orderInfo.getString("serviceProvider"));
                JSONObject skuInfo = orderInfo.getJSONArray("skuInfo").getJSONObject(0);
                String techingMode = skuInfo.getString("techingMode");
                list.add(getTechingMode(techingMode));
                list.add(skuInfo.getString("classCapacity") + "人班");
                list.add(skuInfo.getString("classTypeStr"));
                list.add(skuInfo.getString("classTime"));
                list.add(skuInfo.getString("classPlace"));
                // Only mode "2" (the student travels) keeps the sixth label, for the class place.
                if (!"2".equals(techingMode)) {
                    mOrderStr = new String[]{"授课老师", "授课方式", "课堂容量", "课时计划", "课堂时间"};
                }
                mlvOrderInf.setAdapter(new OrderInfoAdapter(mContext, list, mOrderStr));
                String studentName = orderInfo.getString("studentName");
                metOrderName.setText(getOrderName(studentName));
                String studentAge = orderInfo.getString("studentAge");
                // A server age of "0" leaves the field empty, so checkText will ask the user to
                // pick an age.
                if (!"0".equals(studentAge)) {
                    mtvOrderAge.setText(studentAge);
                }

                String customerName = orderInfo.getString("customerName");
                metOrderParentname.setText(getOrderName(customerName));
                metOrderPhone.setText(orderInfo.getString("customerPhone"));
                // Server sex "1" selects the female button. Any other value selects male.
                if ("1".equals(orderInfo.getString("studentSex"))) {
                    checkWuman();
                } else {
                    checkMan();
                }
                serviceName = orderInfo.getString("serviceName");
                mtvOrderTitle.setText(serviceName);
                // Formatted with "#0.00", so for example 120 becomes "120.00". This string is
                // placed after "¥ " in mtvMoney, which getBuyMoney later splits to get the base
                // price back.
                String oneMoney = df.format(orderInfo.getDoubleValue("servicePrice"));
                mtvOrderMoney.setText(MONEY + oneMoney);
                mtvMoney.setText(MONEY + oneMoney);
                mtvPayMoney.setText(PAYMONEY + oneMoney);
                serviceIconUrl = ImageSizeUtils.getImageUrl(orderInfo.getString("serviceIconUrl"), 150, 150);
                mivOrderTitle.setImageURI(Uri.parse(serviceIconUrl));
                // Set before getPrivilege so that later user edits to the names can show the
                // filter toast.
                isStartCheck = true;
                dismissProgressDialog();
                getPrivilege(oneMoney);
            }

            @Override
            public void onObjError() {
                dismissProgressDialog();
                // If the order cannot be created, the user returns to the previous screen.
                popBackStack();
            }
        });
    }

    /*
* 过滤name的特殊字符
* */
    private String getOrderName(String name) {
        // Returns the name only if filtering leaves it unchanged, and otherwise returns an empty
        // string. For example "Tom1" filters to "Tom", which differs, so the field starts empty.
        String stringFilter =  stringFilter(name);
        if(!name.equals(stringFilter)){
            stringFilter = "";
        }
        return stringFilter;
    }

    private String getTechingMode(String techingMode) {
        // Mode "1" means the teacher travels and "2" means the student travels. Any other value,
        // including null, means both sides arrange it.
        return "1".equals(techingMode) ? "老师上门" : "2".equals(techingMode) ? "学生上门" : "双方自行协商";
    }
    /**
     * 获取优惠券信息
     * @param oneMoney
     */
    private void getPrivilege(String oneMoney) {
        HashMap<String, String> params = new HashMap<>();
        params.put("buyCount", "1");
        params.put("price", oneMoney);
        // The sku id is sent under the serviceId key, not the service id.
        params.put(SERVICE_ID, skuId);
        params.put("serviceType", "1");
        params.put("skip", "0");
        params.put("size", "10");
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.GETORDERUSEVOUCHELIST, params, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                String voucherCount = obj.getString("voucherCount");
                // A missing or zero count hides the coupon arrow and leaves the coupon row
                // disabled, as set in setOnClick.
                if(StringUtils.isEmpty(voucherCount) || "0".equals(voucherCount)){
                    mtvPrivilege.setText("暂无可用优惠券");
                    mbtPrivilege.setVisibility(View.GONE);
                }else {
                    // Applies the first usable voucher automatically. For example a value of 30
                    // with a price of "120.00" sets offPrice to "30.00" and shows a pay amount of
                    // 90.00.
                    JSONObject voucher = obj.getJSONArray("allUsefulVoucheList").getJSONObject(0);
                    offPrice = df.format(Double.valueOf(voucher.getString("value")));
                    cardId = voucher.getString("objectId");
                    mtvPrivilege.setText("-" + offPrice);
                    mtvPayMoney.setText(PAYMONEY + getCurrentPrice());
                    voucherstatus = new HashMap<>();
                    // Marks the voucher at position "0" as selected for the coupon list.
                    voucherstatus.put("0",true);
                    mrlPrivilege.setEnabled(true);
                }
            }
            @Override
            public void onObjError() {

            }
        });
    }

    /**
     * The caller must pass both ids. onCreate reads them back, and getOrderInfo sends them.
     */
    public static OrderWriteEduFragment newInstance(String serviceId, String skuId) {
        OrderWriteEduFragment fragment = new OrderWriteEduFragment();
        Bundle args = new Bundle();
        args.putString(SERVICE_ID, serviceId);
        args.putString(SKU_ID, skuId);
        fragment.setArguments(args);
        return fragment;
    }

    /*
    * 设置键盘监听，监听关闭键盘的动作
    * */
    private void setEditFocusListener() {
        setSoftListener(metOrderParentname);
        setSoftListener(metOrderName);
        setSoftListener(metOrderPhone);
    }

    /**
     * 关闭键盘事件
     */

    private static void setSoftListener(final EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the Done action clears focus and hides the keyboard. Returning false lets
                // the default editor handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //处理事件
                    editText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }
                return false;
            }
        });
    }

    private void initOrderInfo(View view) {
        mivOrderTitle = (SimpleDraweeView) view.findViewById(R.id.iv_order_title);
        mtvOrderTitle = (TextView) view.findViewById(R.id.tv_order_title);
        mtvOrderMoney = (TextView) view.findViewById(R.id.tv_order_money);
        mlvOrderInf = (ListView) view.findViewById(R.id.lv_orderinfo);
    }

    private void setOnClick(View view) {
        mbtnMan.setOnClickListener(this);
        mbtnWuman.setOnClickListener(this);
        mtvOrderAge.setOnClickListener(this);
        mrlPrivilege.setOnClickListener(this);
        mbtnDeclaraction.setOnClickListener(this);
        disclaimerStatement.setOnClickListener(this);
        view.findViewById(R.id.tv_pay).setOnClickListener(this);
        // The coupon row stays disabled until getPrivilege finds at least one voucher.
        mrlPrivilege.setEnabled(false);
    }

    private void initPayInfo(View view) {
        mtvMoney = (TextView) view.findViewById(R.id.tv_money);
        mtvPrivilege = (TextView) view.findViewById(R.id.tv_privilege);
        mrlPrivilege = (AutoRelativeLayout) view.findViewById(R.id.rl_privilege);
        mbtPrivilege = (ImageButton) view.findViewById(R.id.btn_privilege);
        mbtnDeclaraction = (ImageButton) view.findViewById(R.id.btn_declaraction);
        disclaimerStatement = (TextView) view.findViewById(R.id.tv_disclaimerStatement);
        mtvPayMoney = (TextView) view.findViewById(R.id.tv_pay_money);
    }

    private void initSignInfo(View view) {
        metOrderName = (EditText) view.findViewById(R.id.et_order_name);
        mtvOrderAge = (TextView) view.findViewById(R.id.tv_order_age);
        mbtnMan = (ImageButton) view.findViewById(R.id.btn_man);
        mbtnWuman = (ImageButton) view.findViewById(R.id.btn_wuman);
        metOrderParentname = (EditText) view.findViewById(R.id.et_order_parentname);
        metOrderPhone = (EditText) view.findViewById(R.id.et_order_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                if(checkText()){
                    submitPay();
                }
                break;
            case R.id.tv_sure:
                // Copies the value from the picker's select listener into the age field, then
                // closes the dialog.
                setAge(age);
                agePicker.dismiss();
                break;
            case R.id.tv_cancel:
                agePicker.dismiss();
                break;
            case R.id.rl_privilege:
                MyCouponFragment myCouponFragment = new MyCouponFragment();
                // Passes this fragment as the target, so the coupon screen can call refresh with
                // the chosen voucher.
                myCouponFragment.newInstance(1, 1, Double.valueOf(Double.parseDouble(getBuyMoney())),
                        skuId, 1, this,voucherstatus);
                addToBackStack(myCouponFragment);
                break;
            case R.id.btn_declaraction:
                checkDecla();
                break;
            case R.id.tv_disclaimerStatement:
                addToBackStack(DisclaimerStatementFragment.newInstance(returnUrl));
                break;
            case R.id.tv_order_age:
                showPickerDialog();
                break;
            case R.id.btn_man:
                checkMan();
                break;
            case R.id.btn_wuman:
                checkWuman();
                break;
            default:
                break;
        }
    }

    /*
* 提交支付
*/
    private void submitPay() {

        HashMap<String, String> params = new HashMap<>();
        params.put("serviceId", serviceId);
        params.put("payPlatform", payStatus);
        params.put("orderId", orderId);
        params.put("orderType", "1");
        params.put("orderNo", orderNo);
        params.put(SKU_ID,skuId);
        params.put("buyCount", "1");
        params.put("cardId", cardId);
        params.put("openid", "111");
        params.put("customerName", getParentName());
        params.put("customerPhone", getBuyPhone());
        params.put("studentName", getBuyName());
        // Keeps only the text before "岁", so a value with that suffix is sent as digits alone.
        params.put("studentAge", mtvOrderAge.getText().toString().trim().split("岁")[0]);
        params.put("studentSex", sexStatus / 10 + "");
        params.put("price", getBuyMoney());
        params.put("originalMoney", getBuyMoney());
        params.put("discountMoney", offPrice);
        params.put("payMoney", getCurrentPrice());
        // A total cut to zero by a voucher is settled by a direct request. Any other amount goes
        // to the cashier screen with the same params.
        if("0.00".equals(getCurrentPrice())){
            sendRequest(ConfigUrls.ZERO_PAY_EDU, params);
        }else {
            addToBackStack(CashierFragment.newInstance(serviceIconUrl, getCurrentPrice(), serviceName, 1,orderId)
                    .putPayMap(params));
        }
    }

    /*
    * 发起支付请求
    * */
    private void sendRequest(String url, HashMap<String, String> params) {
        PublicService.getInstance().postJsonObjectRequest(url, params, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                ToastUtil.showNormalShortToast("支付成功");
                // Removes this form before pushing the details of the paid order.
                popBackStack();
                addToBackStack(OrderDetailsEduFragment.newInstance(orderId));
            }

            @Override
            public void onObjError() {

            }
        });
    }

    /**
     * 设置名称过滤
     * */
    private void setNameListener(final EditText name) {
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field, not just the changed part. Writing the filtered text back
                // triggers this watcher again, but by then the text matches and nothing more
                // happens.
                String editable = name.getText().toString();
                String str = stringFilter(editable);
                if (!editable.equals(str)) {
                    name.setText(str);
                    if (isStartCheck) {
                        ToastUtil.showNormalShortToast("姓名只能输入文字和字母");
                    }
                    //设置新的光标所在位置
                    name.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /*
     *过滤非法字符
     */
    public String stringFilter(String str)
            throws PatternSyntaxException {
        //清除掉所有特殊字符，允许中文
        String regEx = "[^a-zA-Z\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /*
    * 获取当前实际支付金额
    * */
    private String getCurrentPrice() {
        // For example a base of "120.00" and offPrice "150.00" gives -30. Any result at or below
        // zero is clamped to "0.00", which sends submitPay down the zero-pay path.
        double priceMoney = Double.parseDouble(getBuyMoney()) - Double.parseDouble(offPrice);
        return priceMoney <= 0 ? "0.00" : df.format(priceMoney);
    }

    private String getBuyMoney() {
        // Depends on mtvMoney having the form "¥ amount" set in getOrderInfo. Splitting "¥ 120.00"
        // gives "" and "120.00", and index 1 is the amount.
        return mtvMoney.getText().toString().split("¥ ")[1];
    }

    private String getParentName() {
        return metOrderParentname.getText().toString();
    }

    private String getBuyPhone() {
        return metOrderPhone.getText().toString();
    }

    private String getBuyName() {
        return metOrderName.getText().toString();
    }

    /**
     * 检查提交信息
     *
     * @return
     */
    private boolean checkText() {
        boolean f = false;
        String tempStr = getBuyName();
        // Checks run in form order. Only the first missing item is toasted, and true is returned
        // only when all checks pass.
        if ("选择学生年龄".equals(tempStr) || "".equals(tempStr)) {
            ToastUtil.showNormalShortToast("请输入学生姓名");
        } else {
            String tempAge = mtvOrderAge.getText().toString();
            if(StringUtils.isEmpty(tempAge)){
                ToastUtil.showNormalShortToast("请选择学生年龄");
            }else {
                String parentName = getParentName();
                if(StringUtils.isEmpty(parentName)){
                    ToastUtil.showNormalShortToast("请输入家长姓名");
                }else {
                    String str = metOrderPhone.getText().toString();
                    if (str == null || !isMobile(str)) {
                        ToastUtil.showNormalShortToast("请填写正确的手机号码");
                    } else {
                        if (!mDeclaraction) {
                            ToastUtil.showNormalShortToast("请阅读免责声明");
                        } else {
                            f = true;
                        }
                    }
                }
            }
        }
        return f;
    }

    /**
     * 验证手机格式
     */
    private boolean isMobile(String str) {
        //第一位为1，共11位数字
        String telRegex = "[1][0-9]{10}";

        Pattern pattern = Pattern.compile(telRegex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 设置免责声明同意
     */
    private void checkDecla() {
        // Each tap toggles the agreement. checkText blocks payment while it is false.
        mDeclaraction = !mDeclaraction;
        if (mDeclaraction) {
            mbtnDeclaraction.setImageResource(R.mipmap.read);
        } else {
            mbtnDeclaraction.setImageResource(R.mipmap.unread);
        }
    }

    private void checkWuman() {
        mbtnMan.setImageResource(R.mipmap.unchecked);
        mbtnWuman.setImageResource(R.mipmap.checked);
        sexStatus = WUMAN_FLAG;
    }

    private void checkMan() {
        mbtnMan.setImageResource(R.mipmap.checked);
        mbtnWuman.setImageResource(R.mipmap.unchecked);
        sexStatus = MAN_FLAG;
    }

    /**
     * 设置年龄
     *
     * @param age
     */
    public void setAge(String age) {
        mtvOrderAge.setText(age);
        mtvOrderAge.setTextColor(0xff444a5a);
    }

    /**
     * 显示年龄选择框
     */
    private void showPickerDialog() {

        // A new dialog is built on each tap, and the picker is reset to its data and default age.
        agePicker = new Dialog(getActivity(), R.style.ShareDialog);
        View view = View.inflate(getActivity(), R.layout.fragment_picker, null);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

        mpvAge = (PickerView) view.findViewById(R.id.pv_age);
        age = "9";
        setPicker();

        setDialog(view);
        agePicker.show();
    }

    /**
     * 显示底部dialog
     */
    private void setDialog(View view) {
        agePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        agePicker.setContentView(view, new AutoRelativeLayout.LayoutParams(AutoRelativeLayout.LayoutParams.MATCH_PARENT, AutoRelativeLayout.LayoutParams.WRAP_CONTENT));
        Window window = agePicker.getWindow();
        window.setWindowAnimations(R.style.Animation_up);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the screen height, together with the up animation, puts the dialog at the
        // bottom of the screen.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Applies the edited attributes to the dialog's window.
        agePicker.onWindowAttributesChanged(wl);
        agePicker.setCanceledOnTouchOutside(true);

    }

    /**
     * 设置年龄picker信息
     */
    private void setPicker() {
        List<String> data = new ArrayList<>();
        // Offers ages 0 to 18 inclusive, which is 19 entries.
        for (int i = 0; i < 19; i++) {
            data.add("" + i);
        }
        LogManager.i("" + data.size());
        mpvAge.setData(data);
        mpvAge.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                age = text;
            }
        });
    }

    /**
     * 优惠券回调方法 cardId 为优惠券id 为空则是未选择优惠券
     */
    public void refresh(String cardId, String offPrice) {
        // Called by the coupon screen. An empty offPrice means no voucher, so the discount is
        // reset to "0.00" before the pay amount is worked out again.
        this.cardId = cardId;
        if (StringUtils.isEmpty(offPrice)) {
            this.offPrice = "0.00";
            mtvPrivilege.setText("未使用优惠券");
        } else {
            this.offPrice = df.format(Double.valueOf(offPrice));
            mtvPrivilege.setText("-" + this.offPrice);
        }
        mtvPayMoney.setText(PAYMONEY + getCurrentPrice());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page tracking under this page name. The matching end call is in onPause.
        MobclickAgent.onPageStart("才艺类创建订单");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("才艺类创建订单");
    }
}
