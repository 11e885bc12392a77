/*
 * A publish form for two kinds of friend-circle posts, baby photos and product recommendations.
 * The kind lives in the static currentBiz. The factory methods set it before construction, and the
 * plain constructors leave it as last set. The title, the text hint, the tagCode sent to the
 * server and the tags on the returned entity all follow it. doPublish sends the text, the optional
 * album URLs, the user and the location city to PublishService. When the server returns an
 * objectId, it hands a locally built entity to the listener, if there is one, and closes the page.
 */
package com.caltatia.view.fragment.publish;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.LocationCity;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.PublishService;
import com.caltatia.domain.publish.FriendCirlePublishEntity;
import com.caltatia.utility.BabyCityManager;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.GsonTools;
import com.caltatia.utility.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FriendsCircleFragment extends BasePublishFragment {
	public FriendsCircleFragment(PublishListener publishListener) {
		this.listener = publishListener;
	}

	public FriendsCircleFragment() {
	}

	/**
	 * Static, so every instance shares one value and the latest factory call or restored state
	 * wins.
	 */
	public static String currentBiz;

	public static final String GOOD_RECOMMEND = "100001";
	public static final String BABY_PHOTO = "100002";

	/**
	 * The kind is set on the shared field rather than in arguments, so it must be set before the
	 * page is created.
	 */
	public static FriendsCircleFragment newInstanceBabyPhoto() {
		currentBiz = BABY_PHOTO;
		return new FriendsCircleFragment();
	}

	public static FriendsCircleFragment newInstanceRecommendGood() {
		currentBiz = GOOD_RECOMMEND;
		return new FriendsCircleFragment();
	}

	public static FriendsCircleFragment newInstanceBabyPhoto(PublishListener publishListener) {
		currentBiz = BABY_PHOTO;
		return new FriendsCircleFragment(publishListener);
	}

	public static FriendsCircleFragment newInstanceRecommendGood(
			PublishListener publishListener) {
		currentBiz = GOOD_RECOMMEND;
		return new FriendsCircleFragment(publishListener);
	}

	/**
	 * The kind goes with the page's saved state, so a page the system makes again after the
	 * process was gone has it back; before super.onCreate, which builds the title from it.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			currentBiz = savedInstanceState.getString("currentBiz");
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Pairs with onCreate: the kind saved here is the one read back there.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentBiz", currentBiz);
	}

	@Override
	protected OnPropertyLayoutClickListener getClickListener() {

		return null;
	}

	@Override
	protected HashMap<String, Integer> getPropertyData() {

		return null;
	}

	@Override
	protected String getFragmentPageTilte() {
		// Any value other than BABY_PHOTO gets the recommendation title.
		return currentBiz.equals(BABY_PHOTO) ? "天天来晒娃" : "妈妈都说好";
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// An unknown kind keeps the layout's own hint.
		if (BABY_PHOTO.equals(currentBiz)) {
			etDesp.setHint("写下萌照背后的精彩故事吧~");
		} else if (GOOD_RECOMMEND.equals(currentBiz)) {
			etDesp.setHint("晒出这件宝贝的购物心得吧~");
		}
	}

	@Override
	protected void doPublish() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("userId", BabyUserManager.getUserID(getActivity()));
		params.put("content", this.desp);
		params.put("tagCode", currentBiz);
		// Albums are sent only when at least one URL exists, as one JSON string. A text-only post
		// has no albums key.
		if (this.urls != null && this.urls.size() > 0) {
			params.put("albums", GsonTools.listToJson(this.urls));
		}
		// The area goes up as a JSON string holding the city code and name from the stored
		// location city.
		LocationCity locationCity = BabyCityManager.getLocationCity(getActivity());

		Map<String, Object> map = new HashMap<>();
		map.put("code", locationCity.getCityCode());
		map.put("areaname", locationCity.getCityName());
		params.put("area", new JSONObject(map).toJSONString());
		PublishService.getInstance().publishFriendCicle(params, new JsonObjectListener() {

			@Override
			public void onObjError() {
				dismissProgressDialog();
				ToastUtil.showNormalShortToast(getActivity(), "发布失败！");
			}

			@Override
			public void onJsonObject(int total, JSONObject obj) {
				dismissProgressDialog();
				// Success is judged only by a non-empty objectId. A reply without one dismisses
				// the progress dialog but shows no message and keeps the page open.
				String objID = obj.getString("objectId");
				if (!TextUtils.isEmpty(objID)) {
					ToastUtil.showNormalShortToast(getActivity(), "发布成功！");
					if (listener != null) {
						// The entity is built from the form's own urls and desp plus the server's
						// objectId and createdAt, so the caller can show the post without fetching
						// it again.
						FriendCirlePublishEntity publishEntity = new FriendCirlePublishEntity();
						publishEntity.setObjectId(objID);
						publishEntity.setAlbums(urls);
						publishEntity.setContent(desp);
						publishEntity.setUserId(BabyUserManager.getUserID(getActivity()));
						publishEntity.setCreatedAt(obj.getString("createdAt"));
						ArrayList<String> tags = new ArrayList<String>();
						if (currentBiz.equals(BABY_PHOTO)) {
							tags.add(BABY_PHOTO);
							publishEntity.setTags(tags);
						} else {
							tags.add(GOOD_RECOMMEND);
							publishEntity.setTags(tags);
						}
						listener.onPublish(publishEntity);
						popBackStack();
					} else {
						if (currentBiz.equals(BABY_PHOTO)) {
							popBackStack();
						} else {
							popBackStack();
						}
					}
				}
			}
		});
	}

}
