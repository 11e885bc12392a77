/*
 * Shows one merchant's detail page, built from the JSONObject that actionMerchandiseInfo stores in
 * the arguments under MERCHANDISE_ID. onViewCreated runs the init methods in turn. Each one reads
 * that object, fills in text, rating and banner images, and sends HomeService requests with this
 * fragment as the listener. The replies arrive in onMerchantPingList, onMerchantProductionList,
 * onIntroduce and onMerchantCouponList, which fill the adapters and make the hidden sections
 * visible. Clicks from the page, the action bar and the adapters all come to onClick. It picks the
 * action by view id and reads the data it needs from the view's tag, so the tag types set during
 * init must match the casts made there.
 */
package com.caltatia.view.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.amap.util.MapRouteUtil;
import com.caltatia.config.Config;
import com.caltatia.domain.moudle.listener.BusinessIntroduceListener;
import com.caltatia.domain.moudle.listener.MerchantCouponListListener;
import com.caltatia.domain.moudle.listener.MerchantPingListListener;
import com.caltatia.domain.moudle.listener.MerchantProductionListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.DateUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.Utility;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.adapter.BannerListAdapter;
import com.caltatia.view.adapter.HomeYouhuiListAdapter;
import com.caltatia.view.adapter.MerchandiseInfoServiceAdapter;
import com.caltatia.view.adapter.MerchandisePingListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.CustomLinearLayout;
import com.caltatia.view.customview.ScrollViewPager;
import com.caltatia.view.fragment.ActionSheetFragment;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.ShowPhotosFragment;
import com.caltatia.view.fragment.WebViewFragment;
import com.caltatia.view.fragment.personalcenter.DiscouponDetailFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;

public class MerchandiseInfoFragment extends BaseFragment implements View.OnClickListener, MerchantPingListListener,
		MerchantProductionListListener, MerchantRatingFragment.RatingCallBack, OnActionViewClickListener,
		BusinessIntroduceListener, MerchantCouponListListener,ScrollViewPager.OnPageClickListener{
	/**
	 * Every method that reads this key checks containsKey first, so without it the page shows only
	 * the bare layout.
	 */
	private final static String MERCHANDISE_ID = "merchandise_info_id";

	private TextView merchandise_info_service_text;
	private TextView merchandise_ping_title;
	private View merchandise_info_service_partview;
	private View merchandise_info_ping_partview;
	private View merchandise_ping_rel;
	private View merchandise_info_youhui_partview;
	private View merchandise_info_youhui_view;
	private TextView merchandise_info_youhui_text;
	
	private MerchandisePingListAdapter pingAdapter;
	private HomeYouhuiListAdapter youhuiAdapter;
	private MerchandiseInfoServiceAdapter serviceAdapter;
	/**
	 * Filled from the merchant's albums array and handed to the banner adapter.
	 */
	ArrayList<String> imgList = new ArrayList<String>();

	private ScrollViewPager mScrollPager;
	private BannerListAdapter mBannerAdapter;
	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		setCustomActionBar(R.layout.actionbar_merchandise_info);
	}

	@Override
	public void onActionBarCreated(View actionbar) {
		super.onActionBarCreated(actionbar);
		Bundle bundle = getArguments();
		if (bundle.containsKey(MERCHANDISE_ID)) {
			JSONObject jsonObject = (JSONObject) bundle.getSerializable(MERCHANDISE_ID);

			actionbar.findViewById(R.id.apply).setOnClickListener(this);
			actionbar.findViewById(R.id.apply)
					.setTag(new Object[] { jsonObject.getString("objectId"), jsonObject.getString("consumption") });
			actionbar.findViewById(R.id.actionbar_back).setOnClickListener(this);
		}
	}

	/**
	 * The JSONObject is stored as a Serializable and cast back to JSONObject wherever the
	 * arguments are read.
	 */
	public static Fragment actionMerchandiseInfo(JSONObject obj) {
		MerchandiseInfoFragment fragment = new MerchandiseInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(MERCHANDISE_ID, obj);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Only inflates; all lookups and requests wait for onViewCreated.
		return inflater.inflate(R.layout.fragment_merchandise_info, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onIntroduce writes to merchandise_info_service_text and merchandise_ping_title, which
		// initServiceView and initPingView look up, so those fields must be set before that reply
		// is handled.
		initMerchandiseInfo(view);
		initImageSwitcher(view);
		initPingView(view);
		initServiceView(view);
		initYouhuiView(view);
	}

	private void initYouhuiView(View v) {
		merchandise_info_youhui_partview = v.findViewById(R.id.merchandise_info_youhui_partview);
		merchandise_info_youhui_view = v.findViewById(R.id.merchandise_info_youhui_view);
		CustomLinearLayout youhuiListview = (CustomLinearLayout) v.findViewById(R.id.merchandise_info_youhui_part_listview);
		youhuiAdapter = new HomeYouhuiListAdapter(getActivity());
		youhuiListview.setCustomAdapter(youhuiAdapter);
		youhuiAdapter.setOnActionViewClickListener(new OnActionViewClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject jsonObject = (JSONObject) v.getTag();
				// A coupon row's tag is its JSONObject, and the objectId and integer type it holds
				// open the coupon detail page.
				addToBackStack(DiscouponDetailFragment.newInstance(jsonObject.getString("objectId"),jsonObject.getIntValue("type")));
			}
		});

		Bundle bundle = getArguments();
		if (bundle.containsKey(MERCHANDISE_ID)) {
			JSONObject jsonObject = (JSONObject) bundle.getSerializable(MERCHANDISE_ID);
			// The reply goes to onMerchantCouponList, which shows the coupon section only if the
			// array is not empty.
			HomeService.getInstance().getMerchantCouponList(jsonObject.getString("objectId"), 0, 2, this);
			merchandise_info_youhui_view.setOnClickListener(this);
			// onClick passes this objectId on to HomeYouHuiFragment.
			merchandise_info_youhui_view.setTag(jsonObject.getString("objectId"));
		}
	}

	private void initMerchandiseInfo(View v) {
		Bundle bundle = getArguments();
		if (bundle.containsKey(MERCHANDISE_ID)) {
			JSONObject jsonObject = (JSONObject) bundle.getSerializable(MERCHANDISE_ID);

			HomeService.getInstance().getMerchantInfo(jsonObject.getString("objectId"), BabyUserManager.getUserID(mContext), this);
			TextView merchandise_info_title = (TextView) v.findViewById(R.id.merchandise_info_title);
			merchandise_info_title.setText(jsonObject.getString("merchantName"));

			TextView merchandise_description = (TextView) v.findViewById(R.id.merchandise_description);
			merchandise_description.setText(jsonObject.getString("address"));

			merchandise_info_youhui_text = (TextView) v.findViewById(R.id.merchandise_info_youhui_text);
			
			View special_introduce = v.findViewById(R.id.special_introduce);
			special_introduce.setOnClickListener(this);		
			// onClick's special_introduce case builds a web page address from index 0 and uses
			// index 1 as the title.
			special_introduce.setTag(new Object[] { jsonObject.getString("objectId"), jsonObject.getString("merchantName") });

			RatingBar ratingbar = (RatingBar) v.findViewById(R.id.ratingbar);
			// The division is on floats, so a score of 7 shows 3.5 stars and a score of 9 shows 4.5.
			ratingbar.setRating(jsonObject.getIntValue("score") / 2f);
			
			v.findViewById(R.id.map_position).setOnClickListener(this);		
			v.findViewById(R.id.dial_mobile).setOnClickListener(this);	
		}
	}

	private void initImageSwitcher(View v) {
		Bundle bundle = getArguments();
		if (bundle.containsKey(MERCHANDISE_ID)) {
			JSONObject jsonObject = (JSONObject) bundle.getSerializable(MERCHANDISE_ID);
			JSONArray albumsArray = jsonObject.getJSONArray("albums");
			imgList.clear();
			Iterator<Object> imgs = albumsArray.iterator();
			while (imgs.hasNext()) {
				// Each album entry is cast to String, so an entry of any other type throws
				// ClassCastException here.
				imgList.add((String) imgs.next());
			}
		}
		
		mScrollPager = (ScrollViewPager)v.findViewById(R.id.bannerPager);
		// The banner is as wide as the screen and two thirds as tall, using integer division: 1080
		// wide gives 720 tall.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Config.displayWidth, Config.displayWidth*2/3);
		mScrollPager.setLayoutParams(lp);
		mBannerAdapter = new BannerListAdapter(getActivity());
		mScrollPager.setOnPageClickListener(this);
	    mScrollPager.setAdapter(mBannerAdapter);
	    mScrollPager.setInterval(4500);
	    mScrollPager.startAutoScroll();
        CirclePageIndicator mIndicator = (CirclePageIndicator)v.findViewById(R.id.bannerIndicator);
        mIndicator.setViewPager(mScrollPager);
        // The image section stays hidden unless at least one album image was found.
        mBannerAdapter.notifyDataSetChanged(imgList);

		if (imgList.size() > 0) {
			v.findViewById(R.id.merchandise_info_image_partview).setVisibility(View.VISIBLE);
		}

	}

	private void initPingView(View v) {
		merchandise_ping_title = (TextView) v.findViewById(R.id.merchandise_ping_title);
		merchandise_info_ping_partview = v.findViewById(R.id.merchandise_info_ping_partview);
		merchandise_ping_rel = v.findViewById(R.id.merchandise_ping_rel);
		CustomLinearLayout pingList = (CustomLinearLayout) v.findViewById(R.id.pingList);
		pingAdapter = new MerchandisePingListAdapter(getActivity());
		// Row clicks from the review adapter come to this class's onClick, which picks the action
		// by view id.
		pingAdapter.setOnActionViewClickListener(this);
		pingList.setCustomAdapter(pingAdapter);

		Bundle bundle = getArguments();
		if (bundle.containsKey(MERCHANDISE_ID)) {
			JSONObject jsonObject = (JSONObject) bundle.getSerializable(MERCHANDISE_ID);
			merchandise_ping_rel.setOnClickListener(this);
			// The review-list page opened from onClick takes this objectId from the tag.
			merchandise_ping_rel.setTag(jsonObject.getString("objectId"));
			// 0 and 2 are the paging arguments, and the reply goes to onMerchantPingList.
			HomeService.getInstance().getMerchantPingList(jsonObject.getString("objectId"), 0, 2, this);
		}
	}

	private void initServiceView(View v) {
		merchandise_info_service_text = (TextView) v.findViewById(R.id.merchandise_info_service_text);
		merchandise_info_service_partview = v.findViewById(R.id.merchandise_info_service_partview);
		CustomLinearLayout mListview = (CustomLinearLayout)v.findViewById(R.id.lvUserPhotoList);
		
		serviceAdapter = new MerchandiseInfoServiceAdapter(getActivity());
		serviceAdapter.setOnActionViewClickListener(this);
		mListview.setCustomAdapter(serviceAdapter);
		Bundle bundle = getArguments();
		if (bundle.containsKey(MERCHANDISE_ID)) {
			JSONObject jsonObject = (JSONObject) bundle.getSerializable(MERCHANDISE_ID);
			// Asks with 0 and 100, and the reply goes to onMerchantProductionList, which shows the
			// section whatever the array holds.
			HomeService.getInstance().getMerchantProductionList(jsonObject.getString("objectId"), 0, 100, this);
		}
	}

	/**
	 * The review count shown in the title: onIntroduce sets it from the server, and onRatingSucess
	 * adds one after a new rating so the title updates without asking again.
	 */
	private int pCount = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				super.popBackStack();
				break;
			case R.id.apply:
				// Users who are not logged in get the login screen instead. Otherwise the rating
				// page gets this fragment as its RatingCallBack, so onRatingSucess runs after a
				// rating.
				if (!BabyUserManager.isLogin(getActivity())) {
					NewLoginActivity.actionToLoginWithAnimation(getActivity());
				} else {
					super.addToBackStack(MerchantRatingFragment.actionToRating((String) ((Object[]) v.getTag())[0], (String) ((Object[]) v.getTag())[1], this));
				}
				break;
			
			case R.id.map_position:
                // 高德地图检索
                Bundle mappositionBundle = getArguments();
                if (mappositionBundle.containsKey(MERCHANDISE_ID)) {
                    JSONObject jsonObject = (JSONObject) mappositionBundle.getSerializable(MERCHANDISE_ID);
                    if (jsonObject.containsKey("location")) {
                    	// The location string is parsed as a JSON array, and its elements 0 and 1
                    	// are the two coordinates passed on. When the key is present, the break
                    	// below skips the toast even if the array is empty; without the key or the
                    	// arguments, control falls through to the toast.
                    	JSONArray location = JSON.parseArray(jsonObject.getString("location"));
                    	if (null != location && location.size() > 0) {
                    		MapRouteUtil.mapRoute(getActivity(), location.getDouble(0), location.getDouble(1), jsonObject.getString("merchantName"));
                    	}
                    	break;
                    }
                }
                ToastUtil.showNormalLongToast(getActivity(), "没有提供商家经纬度");
                break;
			case R.id.dial_mobile:
                String phones = null;
                Bundle dialBundle = getArguments();
                if (dialBundle.containsKey(MERCHANDISE_ID)) {
                    JSONObject infoJsb = (JSONObject) dialBundle.getSerializable(MERCHANDISE_ID);
                    String phone = infoJsb.getString("phone");
                    if (phone != null) {
                        // Quotes and brackets are stripped, then the rest is split on spaces and
                        // commas. For example, ["123","456"] becomes "123,456" and then two
                        // entries. The index the action sheet reports goes straight into
                        // phonesArray.
                        phones = phone.replace("\"", "").replace("[", "").replace("]", "");
                    }
                }
                if (phones == null || "".equals(phones)) {
                    ToastUtil.showNormalLongToast(getActivity(), "没有提供联系电话");
                    break;
                }
                // Splits on runs of spaces or commas, so "123, 456" gives two numbers, which
                // become the action sheet's buttons.
                final String[] phonesArray = phones.split("[ ,]+");
                ActionSheetFragment.dialUserMobile(getActivity(), new ActionSheetFragment.ActionSheetListener() {
                	public void onOtherButtonClick(ActionSheetFragment actionSheet, int index) {
						// The button index from the action sheet picks the number to call from the
						// same array.
						Utility.makeCall(mContext, phonesArray[index]);
					}

					public void onDismiss(ActionSheetFragment actionSheet, boolean isCancel) {
						
					}
                }, phonesArray);
                break;
			case R.id.special_introduce:
				Object[] objs = ((Object[]) v.getTag());
				if (objs != null) {
					super.addToBackStack(WebViewFragment.actionInstanceByUrl("http://h5.app.example/pub/merchant/details/"+objs[0], (String) objs[1]));
				} 
				break;
			case R.id.merchandise_info_introduce_btn:
				super.addToBackStack(MerchandiseInfoIntroduceFragment.actionMerchandiseInfoIntroduceFragment((String) v.getTag()));
				break;
			case R.id.merchandise_ping_rel:
				super.addToBackStack(MerchandiseInfoPingFragment.actionMerchandiseInfoPingFragment((String) v.getTag()));
				break;
			case R.id.merchandise_info_youhui_view:
				super.addToBackStack(HomeYouHuiFragment.actionMerchantHomeYouhuiFragment((String) v.getTag()));
				break;
			case R.id.view_discover_friend_exp_imglin:
				// The tag's JSONArray is written back to JSON text and parsed as a list of
				// strings, and the photo viewer opens at the first image.
				super.addToBackStack(ShowPhotosFragment.actionPhotos(0 ,(ArrayList<String>) JSON.parseArray(((JSONArray) v.getTag()).toJSONString(), String.class)));
				break;
			case R.id.view_merchandise_info_service_rel:
				JSONObject obj = (JSONObject) v.getTag();
				if(obj!=null) {
					// 2015-10-10 之前创建的商品进入原生详情页，之后的按 isPay 打开网页详情页
					int isPay = obj.getIntValue("isPay");
					// createdAt is compared in milliseconds with the cutoff. isPay 1 uses the
					// overload that also gets the whole JSONObject and true; any isPay other than
					// 0 or 1 opens nothing.
					if( obj.getDate("createdAt").getTime() < DateUtil.formatTimeMinmills("2015-10-10 00:00:00")) {
						super.addToBackStack(MerchandiseInfoServiceFragment.actionMerchandiseInfoServiceFragment(obj.getString("objectId")));						
					} else {
						if(isPay==0){
							super.addToBackStack(WebViewFragment.actionInstanceByUrl("http://h5.app.example/pub/product/details/"+obj.getString("objectId"), obj.getString("title")));
						} else if(isPay==1){
							super.addToBackStack(WebViewFragment.actionInstanceByUrl("http://h5.app.example/pub/product/details/"+obj.getString("objectId"), obj, obj.getString("title"), true));
						}
					}					
				}
				break;
		}
	}

	@Override
	public void onMerchantPingList(int skipCount, JSONArray ping) {
		int size = ping.size();
		// An empty reply leaves the review section hidden. Neither this path nor onIntroduce ever
		// hides the more-reviews row once it is shown.
		if (size > 0) {
			if (size >= 5) {
				merchandise_ping_rel.setVisibility(View.VISIBLE);
			}
			merchandise_info_ping_partview.setVisibility(View.VISIBLE);
			// Skip 0 replaces the rows rather than appending them, so reloading after a rating
			// doesn't duplicate reviews.
			pingAdapter.notifyDataSetChanged(0, ping);
			pingAdapter.showEmpty(true);
		}
	}

	@Override
	public void onMerchantProductionList(int skip, JSONArray array) {
		// Unlike the review and coupon replies, this shows the section even for an empty array.
		merchandise_info_service_partview.setVisibility(View.VISIBLE);
		serviceAdapter.notifyDataSetChanged(skip, array);
	}

	@Override
	public void onMerchandProductionError() {
	}

	@Override
	public void onError() {

	}

	@Override
	public void onRatingSucess() {
		Bundle bundle = getArguments();
		if (bundle.containsKey(MERCHANDISE_ID)) {
			JSONObject jsonObject = (JSONObject) bundle.getSerializable(MERCHANDISE_ID);
			// The pre-increment updates the count before it is shown: with pCount 3, the title
			// shows 4. The first reviews are then fetched again.
			merchandise_ping_title.setText("共" + (++pCount) + "个点评");
			HomeService.getInstance().getMerchantPingList(jsonObject.getString("objectId"), 0, 2, this);
		}
	}

	@Override
	public void onIntroduce(int commentCount, int productionCount, int followCount) {
		merchandise_info_service_text.setText("共" + productionCount + "个商品/服务");
		merchandise_ping_title.setText("共" + commentCount + "个点评");
		pCount = commentCount;
		// Only two reviews are requested for this page, so a count of 3 or more brings up the row
		// that opens the full list.
		if (commentCount > 2) {
			merchandise_ping_rel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onIntroduceError() {

	}

	@Override
	public void onMerchantCouponList(int skip, JSONArray array) {
		if (array.size() > 0) {
			merchandise_info_youhui_partview.setVisibility(View.VISIBLE);
			// Coupons replace the list from position 0.
			youhuiAdapter.notifyDataSetChanged(0, array);
		} 
	}

	@Override
	public void onMerchantCouponError() {

	}

	@Override
	public void onPageClick(ScrollViewPager pager, int position) {
		// The photo viewer opens at the tapped banner position, over the images the banner adapter
		// holds.
		super.addToBackStack(ShowPhotosFragment.actionPhotos(position ,mBannerAdapter.getData()));
	}
}
