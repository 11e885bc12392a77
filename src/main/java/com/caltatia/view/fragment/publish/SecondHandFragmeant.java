/*
 * Publishes a second-hand item. Four property slots (category, age range, condition, price) are
 * filled through drawers or a separate price page, and each choice is stored in a field and shown
 * with buildPropertyStr. doPublish sends those fields with the description, image urls and located
 * city to PublishService. On success it either builds a SecondHandPublishEntity for the listener
 * and closes, or closes and opens HomeUseredFragment. getDataFromNet loads the category list that
 * the category drawer needs.
 */
package com.caltatia.view.fragment.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.data.CateGoryBean;
import com.caltatia.domain.LocationCity;
import com.caltatia.domain.moudle.listener.GsonObjectListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.PublishService;
import com.caltatia.domain.publish.CategoryEntity;
import com.caltatia.domain.publish.SecondHandPublishEntity;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.CommonDataBuilder;
import com.caltatia.utility.GsonTools;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.customview.CateGoryTwoRowView;
import com.caltatia.view.customview.CommonDrawer;
import com.caltatia.view.fragment.CommonPriceFragment;
import com.caltatia.view.fragment.home.HomeUseredFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SecondHandFragmeant extends BasePublishFragment {
	/**
	 * Number matching the chosen age label, sent as range; 0 until a choice is made.
	 */
	private int ageLevelInt;
	private HashMap<String, Integer> ageLevel;
	private HashMap<String, Integer> conditionLevel;
	/**
	 * Number matching the chosen condition label, sent as newer; 0 until a choice is made.
	 */
	private int conditionLevelInt;
	/**
	 * Price text read back from the price page; null until one is set.
	 */
	private String price;
	/**
	 * Category ids are what gets sent; the names only go into the entity handed to the listener.
	 */
	private String firstCateGoryId;
	private String firstCateGoryName;
	private String secondCateGoryId;
	private String secondCateGoryName;

	public SecondHandFragmeant(PublishListener publishListener){
		this.listener = publishListener;
	}

	public SecondHandFragmeant() {
	}

	public static SecondHandFragmeant newInstance() {
		return new SecondHandFragmeant();
	}

	public static SecondHandFragmeant newInstance(PublishListener publishListener){
		return new SecondHandFragmeant(publishListener);
	}

	@Override
	protected OnPropertyLayoutClickListener getClickListener() {
		return clickListener;
	}

	/*************************************************** 数据 *************************************************************/
	@Override
	protected HashMap<String, Integer> getPropertyData() {
		// Slots 0 to 3 used by clickListener and buildPropertyStr follow this put order, which
		// LinkedHashMap keeps, so reordering the puts changes which slot each handler updates.
		propertyData = new LinkedHashMap<String, Integer>();
		propertyData.put("类别", R.drawable.publish_type);
		propertyData.put("适龄", R.drawable.publish_age_level);
		propertyData.put("成色", R.drawable.publish_condition);
		propertyData.put("金额", R.drawable.publish_price);
		return propertyData;
	}

	@Override
	protected String getFragmentPageTilte() {
		return "二手物市集";
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		etDesp.setHint("请说明该物品的特点、使用感受与注意事项");
	}

	@Override
	protected void doPublish() {
		// Values go out as strings or JSON text; unset category ids and price are put as null.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", BabyUserManager.getUserID(getActivity()));
		params.put("content", desp);
		// albums is sent only when at least one image url exists, as a JSON array.
		if (urls != null && urls.size() > 0) {
			params.put("albums", GsonTools.listToJson(urls));
		}
		LocationCity locationCity = BabyCityManager
				.getLocationCity(getActivity());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", locationCity.getCityCode());
		map.put("areaname", locationCity.getCityName());
		// area is JSON text holding the located city's code and name.
		params.put("area", new JSONObject(map).toJSONString());
		// Ints go out as strings, e.g. ageLevelInt 2 becomes "2".
		params.put("range", "" + ageLevelInt);
		params.put("newer", "" + conditionLevelInt);
		params.put("price", price);
		params.put("oneLevel", firstCateGoryId);
		params.put("twoLevel", secondCateGoryId);

		PublishService.getInstance().publishSecondHand(params,
				new JsonObjectListener() {
					@Override
					public void onObjError() {
						dismissProgressDialog();
						ToastUtil.showNormalShortToast(getActivity(),
								"发布二手失败！");
					}

					@Override
					public void onJsonObject(int skip, JSONObject obj) {
						dismissProgressDialog();
						// Only a non-empty objectId counts as success; otherwise the dialog closes
						// with no toast and the page stays open.
						String objID = obj.getString("objectId");
						if (!TextUtils.isEmpty(objID)) {
							ToastUtil.showNormalShortToast(getActivity(),
									"发布二手成功！");
							if(listener != null){
								// The entity is filled from this page's own fields; only objectId
								// and createdAt come from the reply.
								SecondHandPublishEntity publishEntity = new SecondHandPublishEntity();
								publishEntity.setObjectId(objID);
								publishEntity.setAlbums(urls);
								publishEntity.setNewer(conditionLevelInt);
								publishEntity.setRange(ageLevelInt);
								publishEntity.setContent(desp);
								publishEntity.setUserId(BabyUserManager.getUserID(getActivity()));
								publishEntity.setPrice(price);

								// Each level is added only when its id is set, so the list holds
								// zero to two entries, first level first.
								ArrayList<CategoryEntity> categorys = new ArrayList<CategoryEntity>();
								if (!TextUtils.isEmpty(firstCateGoryId)) {
									CategoryEntity bean = new CategoryEntity();
									bean.setId(firstCateGoryId);
									bean.setName(firstCateGoryName);
									categorys.add(bean);
								}
								if (!TextUtils.isEmpty(secondCateGoryId)) {
									CategoryEntity bean = new CategoryEntity();
									bean.setId(secondCateGoryId);
									bean.setName(secondCateGoryName);
									categorys.add(bean);
								}
								publishEntity.setCategory(categorys);
								publishEntity.setCreatedAt(obj.getString("createdAt"));
								listener.onPublish(publishEntity);
								popBackStack();
							}else{
								// Without a listener the page closes and the user's
								// HomeUseredFragment opens instead.
								popBackStack();
								addToBackStack(new HomeUseredFragment());
							}
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// A non-empty key_price extra replaces the price and is shown in slot 3; other results
			// leave the price as it was.
			String price = data.getStringExtra("key_price");
			if (!TextUtils.isEmpty(price)) {
				this.price = price;
				if (!TextUtils.isEmpty(price)) {
					buildPropertyStr(3, price);
				}
			}
		}
	}

	/**
	 * position is the tapped slot from getPropertyData: 0 category, 1 age, 2 condition, 3 price.
	 */
	OnPropertyLayoutClickListener clickListener = new OnPropertyLayoutClickListener() {
		@Override
		public void onclick(View v, String property, final int position) {
			final CommonDrawer.Builder builder = new CommonDrawer.Builder();
			if (position == 0) {
				// Categories come from getDataFromNet; until they arrive, a tap only shows a
				// toast.
				if (firstCateGoryBeans != null
						&& firstCateGoryBeans.size() > 0) {
					// More than one entry in maps selects the two-level drawer; otherwise a single
					// list of first-level categories is shown.
					if (maps != null && maps.size() > 1) {
						final CateGoryTwoRowView view = new CateGoryTwoRowView(
								getActivity(), firstCateGoryBeans, maps);
						final CommonDrawer.Builder builder1 = new CommonDrawer.Builder();
						builder1.createTwoRowDrawer(getActivity(), view);
						builder1.show(v);
						view.setOnSelectListener(new CateGoryTwoRowView.OnSelectListener() {
							@Override
							public void getValue(String categoryName,
									String categoryId, CateGoryBean cateGoryBean,String showText) {
								builder1.hide();
								firstCateGoryId = categoryId;
								firstCateGoryName = categoryName;
								// A second-level pick shows its text, while a first-level-only
								// pick clears the second level so an earlier choice is not sent.
								if(cateGoryBean != null){
									secondCateGoryId = cateGoryBean.getObjectId();
									secondCateGoryName = showText;
									buildPropertyStr(position, showText);
								}else{ //解决有一级分类，但没有二级分类的情况
									secondCateGoryId = null;
									secondCateGoryName = null;
									buildPropertyStr(position, firstCateGoryName);
								}
							}
						});
					} else {
						builder.createSingleRowDrawerWithCateGory(
								getActivity(),
								new CommonDrawer.OnListItemClickListenerWithId() {
									@Override
									public void onItemClick(String data,
											int position, String categoryId,
											CateGoryBean cateGoryBean) {
										// This list sets only the first level.
										firstCateGoryId = categoryId;
										firstCateGoryName = data;
										buildPropertyStr(0, data);
									}
								},firstCateGoryBeans).show(v);
					}

				} else {
					ToastUtil.showNormalLongToast(getActivity(), "加载二手分类信息失败");
				}
			} else if (position == 1) {
				// The drawer lists the map's keys, and the chosen label is looked up again to get
				// the number to send.
				ageLevel = CommonDataBuilder.getAgeLevel();
				List<String> listData = new ArrayList<String>(
						ageLevel.keySet());
				builder.createSingleRowDrawer(getActivity(),
						new CommonDrawer.OnListItemClickListener() {
							@Override
							public void onItemClick(String data, int position) {
								buildPropertyStr(1, data);
								ageLevelInt = ageLevel.get(data);
							}
						}, listData).show(v);
			} else if (position == 2) {
				conditionLevel = CommonDataBuilder.getConditionLevel();
				List<String> listData = new ArrayList<String>(
						conditionLevel.keySet());
				builder.createSingleRowDrawer(getActivity(),
						new CommonDrawer.OnListItemClickListener() {
							@Override
							public void onItemClick(String data, int position) {
								buildPropertyStr(2, data);
								conditionLevelInt = conditionLevel.get(data);
							}
						}, listData).show(v);
			} else if (position == 3) {
				// The price is entered on another page and read in onActivityResult.
				addToBackStack(new CommonPriceFragment());
			}
		}
	};

	@Override
	protected void getDataFromNet() {
		super.getDataFromNet();
		// On success buildMap prepares the categories that slot 0 uses.
		PublishService.getInstance().getCategoryData("1",
				new GsonObjectListener<CateGoryBean>() {

					@Override
					public void onsucess(List<CateGoryBean> t) {
						buildMap(t);
					}

					@Override
					public void onError() {
						super.onError();
					}
				}, CateGoryBean.class);
	}

}
