/*
 * Drives the order form for one service. Once the views are bound, it posts the service id to load
 * a pre-created order and fills in the name, phone, title, icon and unit price. It then posts the
 * current count and total to fetch usable vouchers and applies the first one. Money state lives
 * partly in view text and partly in string fields: mtvMoney shows the total that getBuyMoney
 * parses back, offPrice holds the discount, and getCurrentPrice subtracts one from the other.
 * Count edits recompute the totals and re-query vouchers, and refresh swaps the voucher. The pay
 * button validates the name, the phone and the disclaimer toggle, then submits a zero-amount
 * request or opens the cashier with the same parameter map.
 */
package cn.belvadex.qinzi.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ImageSizeUtils;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 创建订单界面
 */
public class OrderWritePlayFragment extends BaseFragment implements Serializable,
		View.OnClickListener {
	/**
	 * Serves both as the argument key and as the request parameter name sent to the server.
	 */
	private static final String SERVICE_ID = "serviceId";
	private ImageButton mbtPrivilege;
	private EditText metOrderName, metOrderCount, metOrderPhone;
	private TextView mtvMoney;
	private ImageButton mbtnOrderAdd, mbtnOrderSub;
	private AutoRelativeLayout mrlPrivilege;
	private ImageButton mbtnDeclaraction;
	private TextView mtvPayMoney;
	private SimpleDraweeView mivOrderTitle;
	private TextView mtvOrderTitle, mtvOrderMoney, mtvPrivilege;
	private TextView disclaimerStatement;

	/**
	 * Stays empty when the fragment was created without arguments.
	 */
	private String serviceId = "";

	private String orderId;
	private String orderNo;
	/**
	 * An empty card id is sent when no voucher applies; getPrivilege and refresh overwrite it.
	 */
	private String cardId = "";
	/**
	 * Discount kept as a two-decimal string, because getCurrentPrice and the count watcher parse
	 * it back with Double.parseDouble.
	 */
	private String offPrice = "0.00";
	private String WXPAY_FLAG = "weixin";
	private String ALIPAY_FLAG = "alipay";
	/**
	 * The shown code never reassigns this, so every payment request sends the WeChat flag.
	 */
	private String payStatus = WXPAY_FLAG;
	private String serviceName, serviceIconUrl;
	private DecimalFormat df;
	private int mBuyCount = 1;
	/**
	 * Starts as checked; checkText refuses payment while it is false.
	 */
	private boolean mDeclaraction = true;
	/**
	 * MONEY must stay identical to the separator getBuyMoney splits on, or the total can no longer
	 * be parsed.
	 */
	private String PAYMONEY = "实付款：¥ ", MONEY = "¥ ";
	private String oneMoney = "0.00";
	private String returnUrl = "http://h5.example/weixin61/html/mianzhe.html";
	/**
	 * Stays false until the loaded customer name is set, so the name watcher does not warn about
	 * server-provided text.
	 */
	private boolean isStartCheck = false;

	/**
	 * Handed to the coupon picker; key "0" is set to true once usable vouchers exist.
	 */
	private HashMap<String, Boolean> voucherstatus = new HashMap<String, Boolean>();

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_write_orderamusement,
				container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			serviceId = getArguments().getString(SERVICE_ID);
		}
	}

	@Override
	protected void initData(View view, Bundle savedInstanceState) {
		showProgressDialog(mContext);
		setTitle(view, R.string.write_order);
		setTitleColor(view, R.color.black_text);
		// Always two decimals with at least one integer digit, e.g. 12.5 becomes "12.50" and 0.456
		// becomes "0.46".
		df = new DecimalFormat("#0.00");
		// Must run before setCountListener and setEditFocusListener, because it binds
		// metOrderCount, which those use.
		initOrderTitle(view);
		metOrderName = (EditText) view.findViewById(R.id.et_order_name);
		metOrderPhone = (EditText) view.findViewById(R.id.et_order_phone);
		mtvMoney = (TextView) view.findViewById(R.id.tv_money);
		mtvPrivilege = (TextView) view.findViewById(R.id.tv_privilege);
		mrlPrivilege = (AutoRelativeLayout) view.findViewById(R.id.rl_privilege);
		mbtPrivilege = (ImageButton) view.findViewById(R.id.btn_privilege);
		mbtnDeclaraction = (ImageButton) view.findViewById(R.id.btn_declaraction);
		mtvPayMoney = (TextView) view.findViewById(R.id.tv_pay_money);
		disclaimerStatement = (TextView) view.findViewById(R.id.tv_disclaimerStatement);
		// Besides attaching click handlers, this disables the voucher row until getPrivilege finds
		// vouchers.
		setOnClick(view);
		setNameListener();
		setCountListener();
		setEditFocusListener();
		// Called last so every view the response handler writes to is already bound.
		getOrderInfo();

	}

	private void getOrderInfo() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(SERVICE_ID, serviceId);
		PublicService.getInstance().postJsonObjectRequest(
				ConfigUrls.ORDER_CREATE_PLAY, params, new JsonObjectListener() {

					@Override
					public void onObjError() {
						dismissProgressDialog();
						// A server-side error closes this screen instead of leaving an empty form.
						popBackStack();
					}

					@Override
					public void onJsonObject(JSONObject obj) {

						// Only the first order in the list is used.
						JSONObject orderInfo = obj.getJSONArray("orderList")
								.getJSONObject(0);
						orderId = orderInfo.getString("orderId");
						orderNo = orderInfo.getString("orderNo");
						metOrderName.setText(orderInfo.getString("customerName"));
						metOrderPhone.setText(orderInfo.getString("customerPhone"));
						serviceName = orderInfo.getString("serviceName");
						mtvOrderTitle.setText(serviceName);

						// For example, a servicePrice of 58 becomes "58.00".
						oneMoney = df.format(orderInfo.getDoubleValue("servicePrice"));
						mtvOrderMoney.setText(MONEY + oneMoney);

						// 更新支付金额
						mtvMoney.setText(MONEY + oneMoney);
						// getCurrentPrice parses the mtvMoney text set just above, so this line
						// has to come after it.
						mtvPayMoney.setText(PAYMONEY + getCurrentPrice());
						serviceIconUrl = ImageSizeUtils.getImageUrl(
								orderInfo.getString("serviceIconUrl"), 150, 150);
						mivOrderTitle.setImageURI(Uri.parse(serviceIconUrl));
						// Enabled only after the name was filled in, so the pre-filled value never
						// triggers the warning toast.
						isStartCheck = true;
						dismissProgressDialog();
						// Chained here because the voucher query needs the price already written
						// into mtvMoney.
						getPrivilege();

					}

					@Override
					public void onNetError() {
						ToastUtil.showNormalLongToast("网络加载失败");

					}
				});

	}

	private void getPrivilege() {

		HashMap<String, String> params = new HashMap<String, String>();

		// An empty count field is sent as 0 here.
		params.put("buyCount", (getBuyCount() + ""));
		params.put("price", getBuyMoney());
		params.put(SERVICE_ID, serviceId);
		params.put("serviceType", "0");
		params.put("skip", "0");
		params.put("size", "10");

		PublicService.getInstance().postJsonObjectRequest(
				ConfigUrls.GETORDERUSEVOUCHELIST, params, new JsonObjectListener() {

					@Override
					public void onObjError() {

					}

					@Override
					public void onJsonObject(JSONObject obj) {
						String voucherCount = obj.getString("voucherCount");

						// With no vouchers, the discount is reset, so the pay amount equals the
						// total.
						if (StringUtils.isEmpty(voucherCount)
								|| "0".equals(voucherCount)) {
							mtvPrivilege.setText("无可用优惠券");
							mbtPrivilege.setVisibility(View.GONE);
							offPrice = "0.00";
							cardId = "";
							mtvPayMoney.setText(PAYMONEY + getCurrentPrice());
						} else {

							JSONObject voucher = obj.getJSONArray(
									"allUsefulVoucheList").getJSONObject(0);
							// The first voucher is applied automatically; a value of "10" with a
							// total of "58.00" gives a pay amount of "48.00".
							offPrice = df.format(Double.valueOf(voucher.getString("value")));
							cardId = voucher.getString("objectId");
							mtvPrivilege.setText("-" + offPrice);
							mtvPayMoney.setText(PAYMONEY + getCurrentPrice());

							voucherstatus.put("0", true);
							// Enables the row so the user can open the voucher picker.
							mrlPrivilege.setEnabled(true);

						}

					}
				});

	}

	private void setEditFocusListener() {
		setSoftListener(metOrderCount);
		setSoftListener(metOrderName);
		setSoftListener(metOrderPhone);

	}

	// 键盘完成键监听
	private static void setSoftListener(final EditText editText) {
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// 隐藏输入法
					editText.clearFocus();
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
				}
				// Returning false lets the default editor-action handling run after the keyboard
				// is hidden.
				return false;
			}
		});
	}

	private void initOrderTitle(View view) {
		mivOrderTitle = (SimpleDraweeView) view.findViewById(R.id.iv_order_title);
		mtvOrderTitle = (TextView) view.findViewById(R.id.tv_order_title);
		mtvOrderMoney = (TextView) view.findViewById(R.id.tv_order_money);
		mbtnOrderAdd = (ImageButton) view.findViewById(R.id.btn_order_add);
		mbtnOrderSub = (ImageButton) view.findViewById(R.id.btn_order_sub);
		metOrderCount = (EditText) view.findViewById(R.id.et_order_count);
	}

	private void setNameListener() {
		metOrderName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The filtered text is written back into the field. The setText call fires this
				// watcher again, but the filtered string already equals itself, so the recursion
				// stops after one pass.
				String str = metOrderName.getText().toString();
				String chinese = stringFilter(str);
				if (!str.equals(chinese)) {
					metOrderName.setText(chinese);
					metOrderName.setSelection(chinese.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();

				String chinese = stringFilter(str);
				// Warns only once loading has finished, as set by isStartCheck.
				if (!str.equals(chinese) && isStartCheck) {
					ToastUtil.showNormalShortToast("姓名只能输入文字和字母");
				}
			}
		});
	}

	public String stringFilter(String str) throws PatternSyntaxException {
		// Matches anything that is neither an ASCII letter nor a CJK unified ideograph. These are
		// removed and the result is trimmed, e.g. "Li 3" becomes "Li".
		String regEx = "[^a-zA-Z\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();

	}

	private void setCountListener() {
		metOrderCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String str = metOrderCount.getText().toString().trim();

				try {
					if (str != null && !"".equals(str)) {
						// For example, oneMoney "58.00" with count "3" gives 174.00, and a
						// discount of "10.00" then leaves 164.00. A non-numeric or overflowing
						// count throws, and the catch block below shows a toast.
						double money = Double.parseDouble(oneMoney)
								* Integer.parseInt(str);
						mtvMoney.setText(MONEY + df.format(money));

						double payMoney = money - Double.parseDouble(offPrice);
						if (payMoney <= 0) {
							mtvPayMoney.setText(PAYMONEY + "0.00");

						} else {
							mtvPayMoney.setText(PAYMONEY + df.format(payMoney));

						}

						// Vouchers are re-queried because eligibility depends on the count and the
						// price; the response may rewrite the pay amount and the selected voucher.
						getPrivilege();

					} else {

						// An empty field shows zero totals and skips the voucher query.
						mtvMoney.setText(MONEY + "0.00");
						mtvPayMoney.setText(PAYMONEY + "0.00");
					}
				} catch (Exception e) {

					ToastUtil.showNormalShortToast("输入有错误");
				}

			}
		});
	}

	/**
	 * The service id travels in the arguments bundle and is read back in onCreate.
	 */
	public static OrderWritePlayFragment newInstance(String serviceId) {
		OrderWritePlayFragment fragment = new OrderWritePlayFragment();
		Bundle args = new Bundle();
		args.putString(SERVICE_ID, serviceId);
		fragment.setArguments(args);
		return fragment;
	}

	private void setOnClick(View view) {
		mbtnOrderAdd.setOnClickListener(this);
		mbtnOrderSub.setOnClickListener(this);
		mrlPrivilege.setOnClickListener(this);
		mbtnDeclaraction.setOnClickListener(this);
		disclaimerStatement.setOnClickListener(this);
		view.findViewById(R.id.tv_pay).setOnClickListener(this);

		// Stays disabled until getPrivilege reports at least one voucher.
		mrlPrivilege.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay:
			if (checkText()) {
				submitPay();
			}
			break;
		case R.id.btn_order_add:
			// The count is re-read from the field so typed values are respected; the buttons keep
			// it within 1..999, but an empty field reads as 0, so "add" makes it 1.
			mBuyCount = getBuyCount();
			if (mBuyCount < 999) {
				mBuyCount++;
			}
			// Setting the text fires the count watcher, which recomputes the totals and re-queries
			// vouchers.
			metOrderCount.setText(mBuyCount + "");

			break;
		case R.id.btn_order_sub:
			mBuyCount = getBuyCount();
			if (mBuyCount > 1) {
				mBuyCount--;
			}
			metOrderCount.setText(mBuyCount + "");
			break;
		case R.id.rl_privilege:
			MyCouponFragment myCouponFragment = new MyCouponFragment();

			// Passes the current total, the service id, this fragment and the voucher-status map
			// to the picker.
			myCouponFragment.newInstance(1, 1, Double.valueOf(Double
					.parseDouble(getBuyMoney())), serviceId, 0, this, voucherstatus);
			addToBackStack(myCouponFragment);
			break;
		case R.id.btn_declaraction:
			checkDecla();
			break;

		case R.id.tv_disclaimerStatement:
			addToBackStack(DisclaimerStatementFragment.newInstance(returnUrl));
			break;
		}
	}

	private void submitPay() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(SERVICE_ID, serviceId);
		params.put("payPlatform", payStatus); // 支付平台;微信:weixin,支付宝:alipay
		params.put("orderId", orderId); // 订单ID
		params.put("orderType", "0"); // 订单类型
		params.put("orderNo", orderNo); // 订单号

		params.put("buyCount", getBuyCount() + ""); // 购买数量
		params.put("cardId", cardId); // 卡券ID，未使用卡券传空字符
		params.put("openid", "111"); // openid

		params.put("customerName", getBuyName()); // 姓名
		params.put("customerPhone", getBuyPhone()); // 手机号
		params.put("price", oneMoney); // 单价
		params.put("originalMoney", getBuyMoney()); // 原价
		params.put("discountMoney", offPrice); // 折扣金额
		params.put("payMoney", getCurrentPrice()); // 成交金额

		// A zero total skips the cashier; the comparison works on the formatted string that
		// getCurrentPrice returns.
		if ("0.00".equals(getCurrentPrice()))
			sendRequest(ConfigUrls.ZERO_PAY_PLAY, params);
		else
			addToBackStack(CashierFragment.newInstance(serviceIconUrl,
					getCurrentPrice(), serviceName, 0, orderId).putPayMap(params));

	}

	private void sendRequest(String url, HashMap<String, String> params) {

		PublicService.getInstance().postJsonObjectRequest(url, params,
				new JsonObjectListener() {

					@Override
					public void onObjError() {
					}

					@Override
					public void onJsonObject(JSONObject obj) {
						LogManager.i("----------------------" + obj.toString());
						ToastUtil.showNormalShortToast("支付成功");
						// This screen is popped before the details screen is pushed, so going back
						// does not return to the filled form.
						popBackStack();

						addToBackStack(OrderDetailsPlayFragment.newInstance(orderId));
					}
				});

	}

	private void checkDecla() {
		mDeclaraction = !mDeclaraction;
		if (mDeclaraction) {
			mbtnDeclaraction.setImageResource(R.mipmap.read);
		} else {
			mbtnDeclaraction.setImageResource(R.mipmap.unread);
		}
	}

	private boolean checkText() {

		String tempStr = getBuyName();

		// The name must be non-empty and already unchanged by stringFilter, so a name with digits
		// or symbols is rejected.
		if (tempStr != null && !"".equals(tempStr) && tempStr.equals(stringFilter(tempStr))) {
			String tempPhone = metOrderPhone.getText().toString();
			if (tempPhone != null && isMobile(tempPhone)) {

				if (!mDeclaraction) {
					ToastUtil.showNormalShortToast("请阅读免责声明");
				} else {
					return true;
				}
			} else
				ToastUtil.showNormalShortToast("请填写正确的手机号码");
		} else
			ToastUtil.showNormalShortToast("请输入姓名");
		return false;
	}

	private boolean isMobile(String str) {
		// matches() requires the whole string to be 11 digits starting with 1, so a leading
		// country code or any spaces fail.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(str);

		return matcher.matches();
	}

	private String getCurrentPrice() {

		// The result never goes below zero; for example, a total of "58.00" with a discount of
		// "70.00" returns "0.00".
		double price = Double.parseDouble(getBuyMoney())
				- Double.parseDouble(offPrice);

		if (price <= 0) {
			return "0.00";
		} else
			return df.format(price);
	}

	private String getBuyPhone() {
		return metOrderPhone.getText().toString().trim();
	}

	private String getBuyName() {
		return metOrderName.getText().toString();
	}

	private String getBuyMoney() {

		String str = mtvMoney.getText().toString().trim();
		// The text "¥ 174.00" splits into an empty string and "174.00", and index 1 is the amount.
		// This relies on every write to mtvMoney using the MONEY prefix.
		return str.split("¥ ")[1];
	}

	private int getBuyCount() {
		String str = metOrderCount.getText().toString().trim();
		if ("".equals(str)) {
			// An empty field reads as 0, not as an error.
			return 0;
		}
		return Integer.parseInt(str);
	}

	/**
	 * Applies a voucher id and discount supplied by the caller; an empty discount resets to none,
	 * and the pay amount is recalculated from the current total.
	 */
	public void refresh(String cardId2, String offPrice2) {
		cardId = cardId2;
		if (StringUtils.isEmpty(offPrice2)) {
			offPrice = "0.00";
			mtvPrivilege.setText("未使用优惠券");
		} else {
			offPrice = df.format(Double.valueOf(offPrice2));

			mtvPrivilege.setText("-" + offPrice);
		}
		mtvPayMoney.setText(PAYMONEY + getCurrentPrice());

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page; onPause below ends it under the same name.
		MobclickAgent.onPageStart("游乐类创建订单");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("游乐类创建订单");
	}
}
