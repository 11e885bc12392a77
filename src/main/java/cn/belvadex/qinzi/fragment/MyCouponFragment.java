/*
 * Shows the user's coupons in a ViewPager, with a sliding line under the tab labels, in one of two
 * modes chosen by intentFlag. When intentFlag is 1 it acts as a picker for an order: it fetches
 * only the usable-voucher count for the given service, price and quantity, hides every tab but the
 * first, and hosts one child list that receives the calling order fragment. Any other intentFlag
 * shows three child lists (unused, used, expired) with counts from a single request, plus an add
 * action. One of the newInstance overloads must be called before the fragment is shown, because
 * initData reads the fields they set. After that, the labels, the pager and the tab line stay in
 * step through setLocation and the page-change listener, which share currentIndex, screenWidth and
 * lp.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.FragmentAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.mvp.vod.ui.OrderWriteVodFragment;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCouponFragment extends BaseFragment implements View.OnClickListener,BaseFragment.OnCommonFinishClickListener{

    private List<Fragment> mFragmentList = new ArrayList<>();
    private TextView txt_nopused,txt_havused,txt_out,txt_shu;
    private FragmentAdapter mFragmentAdapter;
    /**
     * intentFlag 1 selects picker mode wherever it is tested. serviceType 0 selects the
     * writeAFragment child, and serviceType is also sent to the server as a request field.
     */
    private int intentFlag,serviceType;
	private ViewPager mPageVp;
	private ImageView mTabLineIv;
	/**
	 * Layout params of the tab line, cached by initTabLineWidth and reused by setLocation, so
	 * setLocation must not run before initData.
	 */
	private LinearLayout.LayoutParams lp;
	/**
	 * currentIndex is the page last reported by onPageSelected and is the base from which
	 * onPageScrolled offsets the tab line. screenWidth is read once in initTabLineWidth and stays
	 * 0 until then.
	 */
	private int currentIndex, screenWidth;

    private SonMyCouponFragment couponFragment;

    private OrderWritePlayFragment writeAFragment;

    private  String serviceId;
    private Double price;
    private int buyCount;
	private OrderWriteEduFragment writeTFragment;
	private OrderWriteVodFragment writeVFragment;
	/**
	 * Passed unchanged to the picker-mode child; this class does not read it.
	 */
	private HashMap<String, Boolean> states_;

	/**
	 * Not static: it stores the order arguments on this instance and returns it, so the caller
	 * creates the fragment first and chains this call before showing it. Pairs with serviceType 0,
	 * the only branch in initData that reads writeAFragment.
	 */
	public MyCouponFragment newInstance(int intentFlag,int buyCount,Double price,String serviceId,int serviceType,
										OrderWritePlayFragment writeAFragment, HashMap<String, Boolean> states_){
		this.buyCount=buyCount;
		this.intentFlag=intentFlag;
		this.price=price;
		this.serviceId=serviceId;
		this.serviceType=serviceType;
		this.writeAFragment=writeAFragment;
		this.states_ = states_;
		return this;
	}

	/**
	 * Sets the same fields as the overload above but keeps the order fragment in writeTFragment.
	 * initData hands it to the child when serviceType is not 0 and writeVFragment is null.
	 */
	public MyCouponFragment newInstance(int intentFlag,int buyCount,Double price,String serviceId,int serviceType,
										OrderWriteEduFragment writeTFragment, HashMap<String, Boolean> states_){
		this.buyCount=buyCount;
		this.intentFlag=intentFlag;
		this.price=price;
		this.serviceId=serviceId;
		this.serviceType=serviceType;
		this.writeTFragment=writeTFragment;
		this.states_ = states_;
		return this;
	}
	/**
	 * Same again for OrderWriteVodFragment callers, whose course is of serviceType 1 too.
	 */
	public MyCouponFragment newInstance(int intentFlag,int buyCount,Double price,String serviceId,int serviceType,
										OrderWriteVodFragment writeVFragment, HashMap<String, Boolean> states_){
		// writeVFragment is set first because the delegated call assigns only writeTFragment (here
		// null) and leaves writeVFragment untouched. The cast picks the OrderWriteEduFragment
		// overload, so the null argument is not ambiguous.
		this.writeVFragment=writeVFragment;
		return newInstance(intentFlag, buyCount, price, serviceId, serviceType, (OrderWriteEduFragment) null, states_);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mycoupon, container, false);
	}
	@Override
	protected void initData(View view, Bundle savedInstanceState) {
		try {
			// InIt binds the labels, pager and tab line that every later step here uses.
			InIt(view);
			if (intentFlag== 1) {
				getOneData(buyCount,price,serviceId,serviceType);
			}else {
				getData();
			}
			// Must run before any tab tap, because it caches lp and screenWidth, which setLocation
			// and onPageScrolled read.
			initTabLineWidth();
			if (intentFlag== 1) {
				// serviceType 0 passes writeAFragment and any other value writeVFragment if set, else
				// writeTFragment. The caller must have used the matching newInstance overload, or the
				// child gets null.
				if (serviceType==0) {
					couponFragment = new SonMyCouponFragment().setFlag(SonMyCouponFragment.FLAG_ONCLICK,buyCount,price,serviceId,serviceType, writeAFragment,states_);
					mFragmentList.add(couponFragment);
				}else if (writeVFragment != null) {
					couponFragment = new SonMyCouponFragment().setFlag(SonMyCouponFragment.FLAG_ONCLICK,buyCount,price,serviceId,serviceType, writeVFragment,states_);
					mFragmentList.add(couponFragment);
				}else{
					couponFragment = new SonMyCouponFragment().setFlag(SonMyCouponFragment.FLAG_ONCLICK,buyCount,price,serviceId,serviceType, writeTFragment,states_);
					mFragmentList.add(couponFragment);
				}
			}else {
				// The order of these three adds fixes page indices 0, 1 and 2, which onClick,
				// setLocation and setStartLocation map to the unused, used and expired labels.
				couponFragment = new SonMyCouponFragment().setFlag(SonMyCouponFragment.FLAG_NOUSED);
				mFragmentList.add(couponFragment);
				couponFragment = new SonMyCouponFragment().setFlag(SonMyCouponFragment.FLAG_USED);
				mFragmentList.add(couponFragment);
				couponFragment = new SonMyCouponFragment().setFlag(SonMyCouponFragment.FLAG_OUTTIME);
				mFragmentList.add(couponFragment);
			}
			// The adapter is built on the child fragment manager, so the lists are owned by this
			// fragment.
			mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
			mPageVp.setAdapter(mFragmentAdapter);
			mPageVp.setCurrentItem(0);
			mPageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
					// While the user drags, the margin is a fraction (offset) of a step added to a
					// base that depends on currentIndex. screenWidth / 5 is integer division: with
					// screenWidth 1080 it gives 216, so for currentIndex 1, position 1 and offset
					// 0.5 the margin is 0.5 * 216 + 216 * 2.53 = 654 after truncation. Index and
					// position pairs not listed keep the previous margin.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
					// When position equals currentIndex, the drag is toward the next page and
					// offset grows from 0. When position is one less, the drag is toward the
					// previous page and -(1 - offset) gives a negative step.
					if (currentIndex == 0 && position == 0) {
						lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 4));
					}
					if (currentIndex == 0 && position == 1) {
						lp.leftMargin = (int) (-(1.0f - offset) * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 4));
					} else if (currentIndex == 1 && position == 0) {
						lp.leftMargin = (int) (-(1.0f - offset) * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 5 * 2.53));
					} else if (currentIndex == 1 && position == 1) {
						lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5* 2.53));
					} else if (currentIndex == 1 && position == 2) {
						lp.leftMargin = (int) (-(1.0f - offset) * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5* 2.53));
					} else if (currentIndex == 2 && position == 1) {
						lp.leftMargin = (int) (-(1.0f - offset) * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5* 1.85));
					} else if (currentIndex == 2 && position == 2) {
						lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 5) + currentIndex * (screenWidth / 5* 1.85));
					}
					mTabLineIv.setLayoutParams(lp);
				}

				@Override
				public void onPageSelected(int position) {
					// All labels are reset first so that only the new page's label ends up
					// highlighted. currentIndex is updated last, so later scroll callbacks use the
					// new page as their base.
					resetTextView();
					setStartLocation(position);
					currentIndex = position;
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			}catch (Exception e){
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_finish:
			this.addToBackStack(new AddCouponFragment());
			break;
		case R.id.txt_nopused:
			setLocation(0);
			break;
		case R.id.txt_havused:
			setLocation(1);
			break;
		case R.id.txt_out:
			setLocation(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackStackChanged(){
		// Refetches the counts with the same mode branch as initData each time the back stack
		// changes.
		super.onBackStackChanged();
		if (intentFlag== 1) {
			getOneData(buyCount,price,serviceId,serviceType);
		}else{
			getData();
		}
	}

    private void InIt(View view) {
        setTitle(view, "我的优惠券");
        setTitleColor(view, R.color.black_text);
        setCommonFinishClick(view,this);
        setTitleBackGroundColor(view, R.color.activity_bg);
        hideTitleLine(view);
        txt_nopused=(TextView)view.findViewById(R.id.txt_nopused);
        txt_havused=(TextView)view.findViewById(R.id.txt_havused);
        txt_out=(TextView)view.findViewById(R.id.txt_out);
        txt_shu=(TextView)view.findViewById(R.id.txt_shu);
        txt_nopused.setOnClickListener(this);
        txt_havused.setOnClickListener(this);
        txt_out.setOnClickListener(this);
		mPageVp=(ViewPager)view.findViewById(R.id.id_page_coupon);
		mTabLineIv=(ImageView)view.findViewById(R.id.id_tab_line_coupon);
		// Picker mode leaves only the first tab visible, so the tab line and txt_shu are hidden as
		// well. The add action is set up only outside picker mode.
		if (intentFlag==1) {
			txt_havused.setVisibility(View.GONE);
			txt_out.setVisibility(View.GONE);
			mTabLineIv.setVisibility(View.GONE);
			txt_shu.setVisibility(View.GONE);
		}else {
			setCommonFinish(view,"添加");
		}
    }

	//数据（选中）
	private void getOneData(int buyCount,Double price, String serviceId,int serviceType) {
		// Requests the vouchers usable on this order, first page only (skip 0, size 10). A null
		// price is sent as the text null because of string concatenation. Only voucherCount is
		// read, and on error the label keeps its previous text.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("buyCount", buyCount + "");
		hashMap.put("price", price + "");
		hashMap.put("serviceId", serviceId);
		hashMap.put("serviceType", serviceType + "");
		hashMap.put("skip", "0");
		hashMap.put("size", "10");
		PublicService
				.getInstance()
				.postJsonObjectRequest(ConfigUrls.GETORDERUSEVOUCHELIST,
						hashMap, new JsonObjectListener() {
					@Override
					public void onJsonObject(JSONObject obj) {
						String unUsedCount = obj.getString("voucherCount");
						if (StringUtils.isEmpty(unUsedCount)) {
							unUsedCount = "0";
						}
						txt_nopused.setText("未使用(" + unUsedCount + ")");
					}
					@Override
					public void onObjError() {
					}
				});
	}

	//数据（非选中）
    private void getData() {
        // Fetches all three counts in one request with no parameters. Unlike getOneData there is
        // no fallback to 0, so a missing key shows as null in its label.
        String url= ConfigUrls.GETVOUCHERCOUNT;
        PublicService
				.getInstance()
				.postJsonObjectRequest(url,
						null, new JsonObjectListener() {
							@Override
							public void onJsonObject(JSONObject obj) {
								txt_nopused.setText("未使用("+obj.getString("unUsedCount") +")");
								txt_havused.setText("已使用("+obj.getString("usedCount") +")");
								txt_out.setText("已过期("+obj.getString("timeOutCount") +")");
							}
							@Override
							public void onObjError() {
							}
						});
    }

	/**
	 * Highlights the label for the given page. Positions outside 0 to 2 change nothing.
	 */
	private void setStartLocation(int position) {
		switch (position) {
		case 0:
			txt_nopused.setTextColor(getContext().getResources().getColor(R.color.black_text));
			break;
		case 1:
			txt_havused.setTextColor(getContext().getResources().getColor(R.color.black_text));
			break;
		case 2:
			txt_out.setTextColor(getContext().getResources().getColor(R.color.black_text));
			break;
		default:
			break;
		}
	}
	private void resetTextView() {
		txt_nopused.setTextColor(getContext().getResources().getColor(R.color.qinase));
		txt_havused.setTextColor(getContext().getResources().getColor(R.color.qinase));
		txt_out.setTextColor(getContext().getResources().getColor(R.color.qinase));
	}
	private void initTabLineWidth() {
		// The tab line is one fifth of the screen width, e.g. 216 px on a 1080 px screen.
		// getActivity() must be non-null here, so this works only while attached.
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		lp.width = screenWidth / 5;
		mTabLineIv.setLayoutParams(lp);
	}
	public void setLocation(int index) {
		switch (index) {
		case 0:
			// The cast truncates before the multiplication by index. With screenWidth 1080: index
			// 0 gives 0, index 1 gives (int)(216 * 2.6) = 561, and index 2 gives (int)(216 * 1.9)
			// * 2 = 820.
			lp.leftMargin = (int) (screenWidth / 5 * 1.9) * index;
			break;
		case 1:
			lp.leftMargin = (int) (screenWidth / 5 * 2.6) * index;
			break;
		case 2:
			lp.leftMargin = (int) (screenWidth / 5 * 1.9) * index;
			break;
		default:
			break;
		}
		// When the page actually changes, this fires onPageSelected, which recolors the labels and
		// updates currentIndex.
		mPageVp.setCurrentItem(index);
		mTabLineIv.setLayoutParams(lp);

	}

	//数据（非选中）
	public void putSoneData(JSONObject response) {
		// Public so another object can pass in an already fetched response. It writes the labels
		// the same way as getData's callback.
		String unUsedCount = response.getString("unUsedCount");
		String usedCount = response.getString("usedCount");
		String timeOutCount = response.getString("timeOutCount");
		txt_nopused.setText("未使用("+unUsedCount +")");
		txt_havused.setText("已使用("+usedCount +")");
		txt_out.setText("已过期("+timeOutCount +")");
	}

	//数据（选中）
	public void putOneSoneData(JSONObject response) {
		// Picker-mode counterpart: reads voucherCount with the same empty-to-0 fallback as
		// getOneData.
		String unUsedCount = response.getString("voucherCount");
		if (StringUtils.isEmpty(unUsedCount)){
			unUsedCount="0";
		}
		txt_nopused.setText("未使用("+unUsedCount +")");
	}

	@Override
	public void onResume(){
		super.onResume();
		// Start and end use the same page name so the Umeng analytics SDK can pair them.
		MobclickAgent.onPageStart("优惠券列表");
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("优惠券列表");
	}
}
