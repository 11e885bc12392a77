/*
 * Publish page for an activity invitation, built on BasePublishFragment. It adds a title entry row
 * and three property rows: category, start time and place. Each row tap stores the chosen value in
 * a field and shows it through buildPropertyStr. The category list comes from getDataFromNet, the
 * time from a date-time picker and the place from AMapAddressPoiFragment. doPublish sends those
 * fields with the inherited description and image URLs to PublishService. When the server returns
 * an objectId, it either hands an ActivityPublishEntity to the listener or opens
 * HomeActivityFragment.
 */
package com.caltatia.view.fragment.publish;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.PoiItem;
import com.caltatia.data.CateGoryBean;
import com.caltatia.domain.LocationCity;
import com.caltatia.domain.moudle.listener.GsonObjectListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.PublishService;
import com.caltatia.domain.publish.ActivityPublishEntity;
import com.caltatia.domain.publish.CategoryEntity;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.GsonTools;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.customview.CommonDrawer;
import com.caltatia.view.customview.slidedatetimepicker.SlideDateTimeListener;
import com.caltatia.view.customview.slidedatetimepicker.SlideDateTimePicker;
import com.caltatia.view.fragment.home.HomeActivityFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动邀约
 *
 */
@SuppressLint("ValidFragment")
public class ActivityInviteFragment extends BasePublishFragment {
	/**
	 * Category id and name are set together by the category drawer and read by doPublish.
	 */
	private String firstCateGoryId;
	/**
	 * Start time as text in the pattern yyyy-MM-dd HH:mm, set by the time picker.
	 */
	private String startTime;
	private String areaCode;
	/**
	 * Title of the chosen place, sent as the address field.
	 */
	private String areaName;
	private String firstCateGoryName;

	public static ActivityInviteFragment newInstance() {
		ActivityInviteFragment fragment = new ActivityInviteFragment();
		return fragment;
	}
	public static ActivityInviteFragment newInstance(PublishListener listener) {
		ActivityInviteFragment fragment = new ActivityInviteFragment(listener);
		return fragment;
	}

	/**
	 * With this constructor the listener stays null, so a successful publish ends on
	 * HomeActivityFragment.
	 */
	public ActivityInviteFragment(){}
	public ActivityInviteFragment(PublishListener listener) {
		super();
		// The listener field is inherited; doPublish calls it on success.
		this.listener = listener;
	}

	private HashMap<String, Integer> activityType;
	private int activityTypeInt;



	@Override
	protected boolean isNeedImgs(){
		// False tells the base page that this form needs no images.
		return false;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// etDesp is the inherited description box; only its hint changes here.
		etDesp.setHint("请简要说明活动内容与亮点");

	}

	BasePublishFragment.OnPropertyLayoutClickListener clickListener = new BasePublishFragment.OnPropertyLayoutClickListener() {

		private CommonDrawer.Builder builder;

		@Override
		public void onclick(View v, String property, int position) {

			// The positions follow the insertion order of getPropertyData: 0 for type, 1 for time,
			// 2 for place.
			switch (position) {
				case 0:

					// firstCateGoryBeans is inherited and filled only after getDataFromNet
					// succeeds; until then a tap only shows an error toast.
					if ( firstCateGoryBeans != null && firstCateGoryBeans.size() > 0 ) {
						// 活动类型
						builder = new CommonDrawer.Builder();
						builder.createSingleRowDrawerWithCateGory(getActivity(), new CommonDrawer.OnListItemClickListenerWithId() {
							@Override
							public void onItemClick(String message, int itemId, String id, CateGoryBean cateGoryBean) {
								firstCateGoryId = id;
								firstCateGoryName = message;
								buildPropertyStr(0,message);
							}
						}, firstCateGoryBeans).show(v);
					} else {
						ToastUtil.showNormalLongToast(getActivity(), "加载活动类型出错！");
					}
					break;
				case 1:
					// 活动时间

					new SlideDateTimePicker.Builder(ActivityInviteFragment.this.getActivity().getSupportFragmentManager())
							.setMinDate(new Date())
							.setListener(new SlideDateTimeListener() {
								@Override
								public void onDateTimeSet(Date date) {

									String dateStr = CalendarUtil.formateDate("yyyy-MM-dd HH:mm",date);
									startTime = dateStr;
									buildPropertyStr(1,dateStr);
								}
							}).setInitialDate(new Date()).build().show();

					break;
				case 2:
					// 活动地点
					addToBackStack(AMapAddressPoiFragment.actionToAmapPoi(new AMapAddressPoiFragment.OnItemClick() {
						@Override
						public void onClick(PoiItem poiItem) {
								String addressName = poiItem.getTitle();
								buildPropertyStr(2, addressName);
								areaName = addressName;
						}
					}));
					break;
			}


		}
	};



	@Override
	protected HashMap<String, Integer> getPropertyData() {
		// A LinkedHashMap keeps the row order that the click positions depend on; a new map is
		// built on each call.
		propertyData = new LinkedHashMap<>();
		propertyData.put("活动类型", R.drawable.publish_type);
		propertyData.put("活动时间", R.drawable.pubish_activity_time);
		propertyData.put("活动地点", R.drawable.publish_address);
		return propertyData;
	}

	@Override
	protected OnPropertyLayoutClickListener getClickListener() {
		return clickListener;
	}

	@Override
	protected String getFragmentPageTilte() {
		return "约上一起玩";
	}

	@Override
	protected void doPublish() {
		// tv is the EditText built in addExtraLayout, so addExtraLayout must run before
		// publishing.
		String activityTitle = tv.getText().toString();
		// An empty title stops here with a toast, and no request is sent.
		if ( TextUtils.isEmpty(activityTitle)){
			ToastUtil.showNormalShortToast(getActivity(),"活动标题不允许为空！");
		} else {
			HashMap<String, Object> map = new HashMap<>();
			map.put("userId", BabyUserManager.getUserID(getActivity()));
			map.put("content", desp);
			if (urls != null && urls.size() > 0 ) {
				// Albums are sent only when the inherited urls list holds at least one entry.
				map.put("albums", GsonTools.listToJson(urls));
			}
			map.put("title", activityTitle);

			// The area field holds the located city's code and name as a JSON string, separate
			// from the picked place in address.
			Map<String, Object> cityMap = new HashMap<>();
			LocationCity locationCity = BabyCityManager.getLocationCity(getActivity());
			cityMap.put("code", locationCity.getCityCode());
			cityMap.put("areaname", locationCity.getCityName());

			map.put("area", new JSONObject(cityMap).toJSONString());
			// Category, time and place are put in even when not picked, so they may be null.
			map.put("oneLevel",firstCateGoryId);
			map.put("startTime", startTime);
			map.put("address", areaName);

			PublishService.getInstance().publishActivityInvite(map, new JsonObjectListener() {

				@Override
				public void onObjError() {
					dismissProgressDialog();
					ToastUtil.showNormalShortToast(getActivity(),"发布活动失败！");
				}

				@Override
				public void onJsonObject(int skip, com.alibaba.fastjson.JSONObject obj) {
					dismissProgressDialog();
					// Success is judged only by a non-empty objectId; otherwise the dialog closes
					// and nothing else happens.
					String objID = obj.getString("objectId");
					if (!TextUtils.isEmpty(objID)) {
						ToastUtil.showNormalShortToast(getActivity(), "发布活动成功！");
						if ( listener != null ) {
							// 返回一个  ActivityPublishEntity 发布的约上一起玩数据
							ActivityPublishEntity entity = new ActivityPublishEntity();
							entity.setObjectId(objID);
							entity.setAlbums(urls);
							entity.setContent(desp);
							entity.setUserId(BabyUserManager.getUserID(getActivity()));

							ArrayList<CategoryEntity> categoryEntities = new ArrayList<>();
							// The category list holds one entry when a category was picked, and is
							// empty otherwise.
							if ( !TextUtils.isEmpty(firstCateGoryId)) {
								CategoryEntity categoryEntity = new CategoryEntity();
								categoryEntity.setId(firstCateGoryId);
								categoryEntity.setName(firstCateGoryName);
								categoryEntities.add(categoryEntity);
							}
							entity.setCategory(categoryEntities);
							entity.setCreatedAt(obj.getString("createdAt"));
							entity.setAddress(areaName);
							entity.setStartTime(startTime);
							entity.setTitle(activityTitle);
							listener.onPublish(entity);
							// The invite page is popped after the listener receives the new
							// entity.
							popBackStack();
						} else {
							popBackStack();
							// Without a listener, the page is replaced by the activity home list.
							addToBackStack(new HomeActivityFragment());
						}
					}
				}
			});
		}
	}

	private TextView tv;

	@Override
	protected void addExtraLayout() {

		// Adds a 1dp divider, the title box and a second divider, in that order, to the inherited
		// extra layout.
		llExtraLayout.setVisibility(View.VISIBLE);
		View view1 = new View(getActivity());
		view1.setBackgroundColor(getResources().getColor(R.color.common_line));
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionPixelUtil.dip2px(getActivity(),1.0F));
		view1.setLayoutParams(lp1);

		// 添加活动名称 的 可填写的一行内容：有一个EditText
		tv = new EditText(getActivity());
		tv.setBackgroundColor(getResources().getColor(R.color.white));

		tv.setHint("为您的活动添加一个名称");
		tv.setTextSize(14);

		// 10dp of padding, turned into pixels, is applied on all four sides of the title box.
		int p = DimensionPixelUtil.dip2px(getActivity(),10.0F);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

		tv.setPadding(p,p,p,p);
		tv.setLayoutParams(lparams);
		View view2 = new View(getActivity());

		view2.setBackgroundColor(getResources().getColor(R.color.common_line));
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionPixelUtil.dip2px(getActivity(),1.0F));
		view2.setLayoutParams(lp2);


		llExtraLayout.addView(view1);
		llExtraLayout.addView(tv);
		llExtraLayout.addView(view2);

	}

	@Override
	protected void getDataFromNet() {
		super.getDataFromNet();
		PublishService.getInstance().getCategoryData("0", "http://api.app.example/api/app/v3/userActivity/categoryList", new GsonObjectListener<CateGoryBean>() {
			@Override
			public void onsucess(List<CateGoryBean> list) {
				// The loaded categories go to the inherited buildMap, which the category row
				// relies on.
				buildMap(list);
			}

		}, CateGoryBean.class);
	}
}
