/*
 * Shows an order summary and takes the user through creating and paying for the order with the
 * Alipay SDK. The two actionInstance factories fill the arguments: either a product JSON bean or
 * separate fields with an optional existing order id. Whichever is present decides both what
 * onViewCreated shows and what onClick does. Tapping confirm checks login and shows a progress
 * dialog, then either creates the order through HomeService before paying, or pays an existing
 * order. toPay gets the signed parameters, pay runs PayTask on a worker thread, and mHandler
 * handles the result and then opens the order list and order detail for the shared orderID field.
 */
package com.caltatia.view.fragment.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.personalcenter.OrderListFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 订单支付，支付宝支付
 */
public class OrderPayFragment extends BaseFragment implements View.OnClickListener {
	private ImageButton order_pay_z;// 支付宝
	private TextView order_signup;// 确认支付
	/**
	 * Channel name passed to payOrder; only "alipay" makes toPay continue into pay(), and tapping
	 * order_pay_z sets it to that value again.
	 */
	private String payState = "alipay";// 默认支付宝

	/**
	 * Argument keys; whether ORDER_BEAN is present decides which branch onViewCreated and onClick
	 * take.
	 */
	private static final String ORDER_BEAN = "order_bean";
	private static final String ORDER_PAY_TITLE = "order_pay_title";
	private static final String ORDER_PAY_PRICE = "order_pay_price";
	private static final String ORDER_PAY_NUM = "order_pay_num";
	private static final String ORDER_PAY_PHONE = "order_pay_phone";
	private static final String ORDER_PAY_TOTALPRICE = "order_pay_totalprice";
	private static final String ORDER_PAY_ORDER_ID = "order_pay_orderid";
	private static final String ORDER_PAY_PRODUCTID = "order_pay_productid";
	private static final String ORDER_PAY_MERCHANTID = "order_pay_merchantid";
	private static final String ORDER_PAY_NICKNAME = "order_pay_nickname";
	private static final String ORDER_PAY_MERCHANT_TYPE = "order_pay_merchant_type";
	/**
	 * Values for Message.what on mHandler: SDK_PAY_FLAG comes from the pay thread, SDK_CHECK_FLAG
	 * shows msg.obj in a toast, and sendMsg uses PAY_STATE_FLAG.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int PAY_STATE_FLAG = 3;
	/**
	 * Starts empty and is set either from the arguments in onViewCreated or from the objectId of a
	 * newly created order; the pay result handler and the free/member path read it to open the
	 * order detail.
	 */
	private String orderID = "";

	/**
	 * Fixed suffix that pay() appends after the signature.
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Expects the server response to carry "params" and "sign". The signature is URL-encoded as
	 * UTF-8 so characters such as + / = keep their meaning in the query string. If encoding
	 * throws, the raw sign is used. Example: params a="1" with sign x+y gives
	 * a="1"&sign="x%2By"&sign_type="RSA".
	 */
	public void pay(JSONObject jsonObject) {
		final String orderInfo = jsonObject.getString("params");
		String sign = jsonObject.getString("sign");
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		// PayTask.pay blocks while the Alipay screen is shown, so it runs on a new thread and
		// hands its raw result string to mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(getActivity());
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the fragment,
	 * and the result is handled there instead of on the pay thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw SDK string, and getResultStatus yields the status code
				// compared below.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Code "9000" shows no toast, "8000" shows a "result being confirmed" toast, and
				// any other code shows a payment-failed toast. In every case the flow continues
				// below.
				if (TextUtils.equals(resultStatus, "9000")) {
					
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				// Whatever the status, the dialog is dismissed after 500 ms and the order list is
				// pushed and then the order detail, so the detail ends up on top; orderID must
				// already be set by then.
				showProgressDialog(mContext);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						addToBackStack(OrderListFragment.actionInstance());
						addToBackStack(OrderInfoFragment.actionInstance(orderID));
					}
				}, 500);
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(getActivity(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.order_pay_title);
	}

	/**
	 * Bean-based factory. The JSONObject is stored with putSerializable, and the ORDER_BEAN key it
	 * adds selects the bean branch later.
	 */
	public static Fragment actionInstance(JSONObject bean, int num, String phone, String nickname) {
		OrderPayFragment fragment = new OrderPayFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ORDER_BEAN, bean);
		bundle.putInt(ORDER_PAY_NUM, num);
		bundle.putString(ORDER_PAY_PHONE, phone);
		bundle.putString(ORDER_PAY_NICKNAME, nickname);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Field-based factory. An empty orderid means no order exists yet, so confirm creates one; a
	 * non-empty id is paid directly.
	 */
	public static Fragment actionInstance(String title, double price, int num, String phone,
			double totalPrice, String orderid, String nickName, String productid,
			String merchantid, int type) {
		OrderPayFragment fragment = new OrderPayFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ORDER_PAY_TITLE, title);
		bundle.putDouble(ORDER_PAY_PRICE, price);
		bundle.putInt(ORDER_PAY_NUM, num);
		bundle.putString(ORDER_PAY_PHONE, phone);
		bundle.putDouble(ORDER_PAY_TOTALPRICE, totalPrice);
		bundle.putString(ORDER_PAY_ORDER_ID, orderid);
		bundle.putString(ORDER_PAY_NICKNAME, nickName);
		bundle.putString(ORDER_PAY_PRODUCTID, productid);
		bundle.putString(ORDER_PAY_MERCHANTID, merchantid);
		bundle.putInt(ORDER_PAY_MERCHANT_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_pay, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View order_payaway_view = view.findViewById(R.id.order_payaway_view);
		order_signup = (TextView) view.findViewById(R.id.order_signup);
		order_signup.setOnClickListener(this);
		Bundle bundle = getArguments();
		// Bean branch: the total is currentPrice times the quantity, formatted by
		// StringUtils.getDouble; for example 12.5 × 3 gives 37.5, shown as "37.5元".
		if (bundle.containsKey(ORDER_BEAN)) {
			JSONObject jsonObject = (JSONObject) bundle.getSerializable(ORDER_BEAN);
			((TextView) view.findViewById(R.id.order_name)).setText(jsonObject.getString("title"));
			((TextView) view.findViewById(R.id.order_currentprice)).setText(jsonObject
					.getDouble("currentPrice")
					+ "元");
			((TextView) view.findViewById(R.id.order_phone)).setText(bundle
					.getString(ORDER_PAY_PHONE));
			((TextView) view.findViewById(R.id.order_num)).setText(bundle.getInt(ORDER_PAY_NUM)
					+ "个");
			((TextView) view.findViewById(R.id.order_totalprice)).setText(StringUtils
					.getDouble(jsonObject.getDouble("currentPrice") * bundle.getInt(ORDER_PAY_NUM))
					+ "元");
			((TextView) view.findViewById(R.id.order_nickname)).setText(bundle
					.getString(ORDER_PAY_NICKNAME));
			// 会员类型(3)或免费时无需选择支付方式
			if (jsonObject.getIntValue("type") == 3
					|| jsonObject.getDouble("currentPrice") == 0) {
				// INVISIBLE hides the payment-method area but keeps its space in the layout; the
				// button then reads as a sign-up confirmation.
				order_payaway_view.setVisibility(View.INVISIBLE);
				order_signup.setText("确认报名");
			}
		} else {
			// Field branch: each view is filled only when its key was supplied, otherwise the
			// layout's own text stays.
			if (bundle.containsKey(ORDER_PAY_TITLE))
				((TextView) view.findViewById(R.id.order_name)).setText(bundle
						.getString(ORDER_PAY_TITLE));
			if (bundle.containsKey(ORDER_PAY_PRICE))
				((TextView) view.findViewById(R.id.order_currentprice)).setText(bundle
						.getDouble(ORDER_PAY_PRICE) + "元");
			if (bundle.containsKey(ORDER_PAY_PHONE))
				((TextView) view.findViewById(R.id.order_phone)).setText(bundle
						.getString(ORDER_PAY_PHONE));
			if (bundle.containsKey(ORDER_PAY_NUM))
				((TextView) view.findViewById(R.id.order_num)).setText(bundle.getInt(ORDER_PAY_NUM)
						+ "个");
			if (bundle.containsKey(ORDER_PAY_TOTALPRICE))
				((TextView) view.findViewById(R.id.order_totalprice)).setText(bundle
						.getDouble(ORDER_PAY_TOTALPRICE) + "元");
			if (bundle.containsKey(ORDER_PAY_NICKNAME))
				((TextView) view.findViewById(R.id.order_nickname)).setText(bundle
						.getString(ORDER_PAY_NICKNAME));
			if (bundle.containsKey(ORDER_PAY_ORDER_ID)) {
				orderID = bundle.getString(ORDER_PAY_ORDER_ID);
			}
			// getInt and getDouble return 0 for missing keys, so a missing price also hides the
			// payment-method area.
			if (bundle.getInt(ORDER_PAY_MERCHANT_TYPE) == 3
					|| bundle.getDouble(ORDER_PAY_PRICE) == 0) {
				order_payaway_view.setVisibility(View.INVISIBLE);
			}
		}

		order_pay_z = (ImageButton) view.findViewById(R.id.order_pay_z);
		order_pay_z.setOnClickListener(this);
	}

	private void sendMsg() {
		Message msg = mHandler.obtainMessage();
		msg.what = PAY_STATE_FLAG;
		msg.obj = payState;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_pay_z:
			payState = "alipay";
			sendMsg();
			break;
		case R.id.order_signup:
			// Returns before the progress dialog is shown, so nothing is left on screen when the
			// login page opens.
			if (!BabyUserManager.isLogin(getActivity())) {
				NewLoginActivity.actionToLoginWithAnimation(getActivity());
				return;
			}
			// Dismissed by the callbacks in toPay or createOrderAndPay.
			super.showProgressDialog(getActivity());
			Bundle bundle = getArguments();
			if (bundle.containsKey(ORDER_BEAN)) {
				JSONObject jsonObject = (JSONObject) bundle.getSerializable(ORDER_BEAN);
				if (jsonObject != null) {
					// Falls back to objectId when targetId is absent, and likewise to merchant
					// when merchantId is absent.
					String targetID = jsonObject.getString("targetId");
					if (targetID == null)
						targetID = jsonObject.getString("objectId");
					String merchantID = jsonObject.getString("merchantId");
					if (merchantID == null)
						merchantID = jsonObject.getString("merchant");
					// Both amount and payAmount are currentPrice × quantity; for example price 20
					// and quantity 2 send 40 for each.
					createOrderAndPay(bundle.getInt(ORDER_PAY_NUM),
							jsonObject.getDouble("currentPrice"),
							jsonObject.getDouble("currentPrice") * bundle.getInt(ORDER_PAY_NUM),
							targetID,
							jsonObject.getDouble("currentPrice") * bundle.getInt(ORDER_PAY_NUM),
							bundle.getString(ORDER_PAY_PHONE), jsonObject.getString("title"),
							merchantID, bundle.getString(ORDER_PAY_NICKNAME),
							jsonObject.getIntValue("type"));
				}
			} else {
				// An empty stored id creates the order first; any other id goes straight to
				// payment.
				if (bundle.containsKey(ORDER_PAY_ORDER_ID)) {
					String order_ID = bundle.getString(ORDER_PAY_ORDER_ID);
					if ("".equals(order_ID)) {
						createOrderAndPay(bundle.getInt(ORDER_PAY_NUM),
								bundle.getDouble(ORDER_PAY_PRICE),
								bundle.getDouble(ORDER_PAY_TOTALPRICE),
								bundle.getString(ORDER_PAY_PRODUCTID),
								bundle.getDouble(ORDER_PAY_TOTALPRICE),
								bundle.getString(ORDER_PAY_PHONE),
								bundle.getString(ORDER_PAY_TITLE),
								bundle.getString(ORDER_PAY_MERCHANTID),
								bundle.getString(ORDER_PAY_NICKNAME),
								bundle.getInt(ORDER_PAY_MERCHANT_TYPE));
					} else {
						toPay(order_ID);
					}
				}
			}
			break;
		}
	}

	/**
	 * Asks the server for payment parameters for this order and channel. The parameter shadows the
	 * orderID field. An error only dismisses the dialog; success dismisses it after 200 ms and,
	 * for "alipay", passes the response to pay().
	 */
	private void toPay(String orderID) {
		HomeService.getInstance().payOrder(payState, BabyUserManager.getUserID(getActivity()),
				orderID, new JsonObjectListener() {
					@Override
					public void onObjError() {
						dismissProgressDialog();
					}

					@Override
					public void onJsonObject(int skip, JSONObject obj) {
						dismissProgressDialog(200);
						if (payState.equals("alipay")) {
							pay(obj);
						}
					}
				});
	}

	/**
	 * price and type are final because the callback reads them.
	 */
	private void createOrderAndPay(int quantity, final double price, double amount, String productId,
			double payAmount, String mobile, String productName, String merchantId,
			String nickname, final int type) {
		HomeService.getInstance().createOrder(quantity, price, amount,
				BabyUserManager.getUserID(getActivity()), productId, payAmount, mobile, productName,
				merchantId, nickname, new JsonObjectListener() {
					@Override
					public void onObjError() {
						dismissProgressDialog();
						ToastUtil.showNormalShortToast(getActivity(), "生成订单失败");
					}

					@Override
					public void onJsonObject(int skip, JSONObject obj) {
						// Stores the new order id in the field, which the pay result handler later
						// uses to open the detail.
						orderID = obj.getString("objectId");
						if (!TextUtils.isEmpty(orderID)) {
							// 若会员或者免费，则无需支付
							if (type != 3 && price != 0) {
								toPay(orderID);
							} else {
								dismissProgressDialog();
								addToBackStack(OrderListFragment.actionInstance());
								addToBackStack(OrderInfoFragment.actionInstance(orderID));
							}
						} else {
							// An empty objectId counts as failure, and the server's "msg" is shown
							// only when the response contains it.
							dismissProgressDialog();
							if (obj.containsKey("msg"))
								ToastUtil.showNormalShortToast(getActivity(), obj.getString("msg"));
						}
					}
				});
	}
}
