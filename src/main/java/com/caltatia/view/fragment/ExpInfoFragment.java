/*
 * Shows one experience post as a list: a header with the author, photo, text and tags, the post's
 * comments below it, and a bottom bar for reading count, comment, like and more. onCreateView
 * builds the views, then asks HomeService for the post and its comments, passing this fragment as
 * the callback for both. onJsonObject keeps the post in myObj and fills the header and bar, and
 * onJsonArray hands the comments to the adapter. Clicks all go through onClick by view id, reading
 * their data from the tags set when the views were filled. Like and favourite results update
 * myObj, retag the bar views and are forwarded to the optional IsFavouriteCallBackListener.
 */
package com.caltatia.view.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.config.Config;
import com.caltatia.domain.IndexHomeExpDataBean;
import com.caltatia.domain.Tag;
import com.caltatia.domain.moudle.listener.DelCommentListener;
import com.caltatia.domain.moudle.listener.ExpCommentListener;
import com.caltatia.domain.moudle.listener.IsFavouriteCallBackListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.listener.LikeExpListener;
import com.caltatia.domain.moudle.listener.SaveExpListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.InputUtil;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.adapter.ExpCommentAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.FixLinearLayout;
import com.caltatia.view.customview.SimplePopWindow;
import com.caltatia.view.fragment.bbs.BBSGroupShareListFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and touch listener and as the target of every HomeService callback used
 * here, so all results come back to this instance.
 */
public class ExpInfoFragment extends BaseFragment implements
		OnActionViewClickListener, View.OnTouchListener, JsonArrayListener,
		JsonObjectListener, SaveExpListener, LikeExpListener,
		ExpCommentListener, DelCommentListener {

	/**
	 * Argument key for the serialized bean; only actionInstance writes it, and nothing here reads
	 * it back except onSaveInstanceState.
	 */
	private static final String INTENT_EXP = "exp";

	/**
	 * Argument key for the post id; onCreateView and onSendComment read it, so every factory sets
	 * it.
	 */
	private static final String INTENT_EXP_ID = "exp_id";

	private FootHolder mFootHolder;

	private HeadHolder mHolder;

	private ListView mListView;

	private ExpCommentAdapter mAdapter;

	/**
	 * Menu opened from the "more" cell; it is built in mode 0 and receives the cell's Object[] tag
	 * through setMyTag.
	 */
	private SimplePopWindow popWindow = null;
	/**
	 * Second popup, built in mode 1; pop_del dismisses it once a delete request is sent.
	 */
	private SimplePopWindow popWindowDel = null;
	/**
	 * Last post object from onJsonObject; null until the first load, and onLike and onSaveExp
	 * write their results into it.
	 */
	private JSONObject myObj = null;
	/**
	 * Set only by the listener constructor; when present it is told of like and favourite changes.
	 */
	private IsFavouriteCallBackListener backListener = null;

	public ExpInfoFragment() {
	}

	/**
	 * A fragment recreated by the framework goes through the empty constructor, so it then has no
	 * listener to report to.
	 */
	public ExpInfoFragment(IsFavouriteCallBackListener listener) {
		this.backListener = listener;
	}

	/**
	 * Stores both the bean and its id; loading only uses the id, so the page is always fetched
	 * fresh from HomeService.
	 */
	public static Fragment actionInstance(IndexHomeExpDataBean exp) {
		Fragment fragment = new ExpInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT_EXP, exp);
		bundle.putString(INTENT_EXP_ID, exp.getExpId());
		fragment.setArguments(bundle);
		return fragment;
	}

	public static Fragment actionInstanceByID(String expID) {
		Fragment fragment = new ExpInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_EXP_ID, expID);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Same as the one-argument form but keeps the listener so like and favourite changes reach the
	 * caller.
	 */
	public static Fragment actionInstanceByID(String expID,
			IsFavouriteCallBackListener listener) {
		Fragment fragment = new ExpInfoFragment(listener);
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_EXP_ID, expID);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only one key is carried over, and INTENT_EXP wins when both are present; the arguments,
		// which come back with the page, keep INTENT_EXP_ID.
		super.onSaveInstanceState(outState);
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey(INTENT_EXP)) {
			outState.putSerializable(INTENT_EXP, bundle.getSerializable(
					INTENT_EXP));
		} else if (bundle != null && bundle.containsKey(INTENT_EXP_ID)) {
			outState.putString(INTENT_EXP_ID, bundle.getString(INTENT_EXP_ID));
		}
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		super.setCommonActionBar(R.string.title_expinfo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable
	ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Merges the saved keys back into the arguments so onCreateView finds the post id after
		// recreation; this relies on arguments being non-null, which every factory ensures.
		if (savedInstanceState != null) {
			getArguments().putAll(savedInstanceState);
		}
		View view = inflater.inflate(R.layout.fragment_expinfo, container,
				false);
		mListView = (ListView) view.findViewById(R.id.lvExpInfo);

		// The list is passed as parent only so the header gets list layout params; addHeaderView
		// attaches it.
		View headview = inflater.inflate(R.layout.view_expinfo_head, mListView,
				false);
		mListView.addHeaderView(headview);
		// Drops the left and right padding from the layout while keeping top and bottom, so the
		// header spans the full width.
		headview.setPadding(0, headview.getPaddingTop(), 0,
				headview.getPaddingBottom());
		popWindow = new SimplePopWindow(getActivity(), 0);
		popWindowDel = new SimplePopWindow(getActivity(), 1);
		popWindowDel.setShareVisibile(true);
		mAdapter = new ExpCommentAdapter(getActivity());
		mAdapter.setOnActionViewClickListener(this);
		initHeadView(headview);
		initBottomView(view);
		// Fills the bar with defaults so it shows labels before the post arrives.
		initBottomViewData();

		// Closed by onJsonObject on success or by either error callback.
		super.showProgressDialog(getActivity());
		String expID = getArguments().getString(INTENT_EXP_ID);
		// The two requests run independently and may answer in either order; the header and the
		// comments are filled by separate callbacks.
		HomeService.getInstance().getExpInfo(expID,
				BabyUserManager.getUserID(getActivity()), this);
		HomeService.getInstance().getExpInfoComments(expID,
				BabyUserManager.getUserID(getActivity()), this);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Setting the adapter here keeps it after addHeaderView, which older Android versions
		// require.
		mListView.setAdapter(mAdapter);
	}

	/**
	 * The comment, like and more cells reuse the same inner ids, so each child is looked up inside
	 * its own cell view.
	 */
	private void initBottomView(View view) {
		mFootHolder = new FootHolder();
		View readView = view.findViewById(R.id.view_expinfo_read);
		mFootHolder.readView = readView;
		mFootHolder.read = (Button) readView.findViewById(R.id.option_item_read);

		View commentView = view.findViewById(R.id.view_expinfo_comment);
		mFootHolder.commentView = commentView;
		mFootHolder.comment = (ImageButton) commentView
				.findViewById(R.id.option_item_img);
		mFootHolder.commentText = (TextView) commentView
				.findViewById(R.id.option_item_title);

		View likeView = view.findViewById(R.id.view_expinfo_like);
		mFootHolder.likeView = likeView;
		mFootHolder.like = (ImageButton) likeView
				.findViewById(R.id.option_item_img);
		mFootHolder.likeText = (TextView) likeView
				.findViewById(R.id.option_item_title);

		View moreView = view.findViewById(R.id.view_expinfo_more);
		mFootHolder.moreView = moreView;
		mFootHolder.more = (ImageButton) moreView
				.findViewById(R.id.option_item_img);
		mFootHolder.moreText = (TextView) moreView
				.findViewById(R.id.option_item_title);
	}

	private void initBottomViewData() {
		mFootHolder.read.setText("123人阅读");

		mFootHolder.comment.setImageResource(R.drawable.btn_comment_selector);
		mFootHolder.commentText.setText("评论");

		mFootHolder.like.setImageResource(R.drawable.btn_like_selector);
		mFootHolder.likeText.setText("赞");

		mFootHolder.more.setImageResource(R.drawable.btn_like_selector);
		mFootHolder.moreText.setText("更多");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hides the keyboard and restores the soft input mode before default back handling, whose
		// result is still returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InputUtil.hideSoftInput(getActivity(), mFootHolder.edit);
			super.switchSoftInputMode(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.layout_expcomment_post_edt:
			super.switchSoftInputMode(true);
			break;
		}
		// Returning false lets the EditText keep its own touch handling for focus and cursor.
		return false;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		// Not logged in opens the login screen instead; otherwise the send button's tag is passed
		// on as the fourth argument of sendExpCommentAdd.
		case R.id.layout_expcomment_post_send:
			if (!BabyUserManager.isLogin(getActivity())) {
				LoginActivity.actionToLogin(getActivity());
			} else {
				onSendComment(v.getTag());
			}
			break;
		case R.id.view_commonexp_item_avatar:
		case R.id.view_expcomment_item_left_avatar:
			// Avatar tags hold a user id, such as the one refreshHeadView sets; a null tag is
			// ignored.
			String userId = (String) v.getTag();
			if (userId != null) {
				super.addToBackStack(UserFragment.acitonUserByID(userId));
			}
			break;
		case R.id.view_commonexp_item_lookat:
			String expId = (String) v.getTag();
			super.addToBackStack(ExpJoinListFragment.actionInstance(expId));
			break;
		case R.id.share_bbs:
			popWindow.dismiss();
			super.addToBackStack(new BBSGroupShareListFragment());
			break;
		// The tag is the Object[] {expId, isFavourite, url} built in refreshHeadView or onSaveExp;
		// isFavourite 0 sends saveExp, anything else sends removeExp, and onSaveExp gets the
		// result.
		case R.id.pop_add_exp:
			popWindow.dismiss();
			Object[] objs = (Object[]) v.getTag();
			int isFavourite = (Integer) objs[1];
			if (isFavourite == 0) {
				HomeService.getInstance().saveExp((String) objs[0],
						BabyUserManager.getUserID(getActivity()), this);
			} else {
				HomeService.getInstance().removeExp((String) objs[0],
						BabyUserManager.getUserID(getActivity()), this);
			}
			break;
		case R.id.pop_report:
			popWindow.dismiss();
			// Reports the post id at index 0 of the menu tag; no callback is passed.
			HomeService.getInstance().reportExp(
					BabyUserManager.getUserID(getActivity()),
					(String) ((Object[]) v.getTag())[0]);
			break;
		case R.id.pop_del:
			// Index 0 of the tag is the comment id; the popup is dismissed only when a tag is
			// present, and onDelComment receives the outcome.
			Object[] obj = (Object[]) v.getTag();
			if (obj != null) {
				HomeService.getInstance().delExpComment(
						BabyUserManager.getUserID(getActivity()),
						(String) obj[0], this);
				popWindowDel.dismiss();
			}
			break;
		case R.id.pop_cancel:
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
			if (popWindowDel != null && popWindowDel.isShowing()) {
				popWindowDel.dismiss();
			}
			break;
		case R.id.view_expinfo_comment:
			super.addToBackStack(new ExpCommentFragment());
			break;
		case R.id.view_expinfo_like:
			// The tag is the post JSON set in refreshHeadView or onLike.
			JSONObject itemExp = (JSONObject) v.getTag();
			boolean loginLike = BabyUserManager.isLogin(getActivity());
			if (!loginLike) {
				LoginActivity.actionToLogin(getActivity());
			} else {
				// Selection flips at once for feedback, but the request is chosen by isLike in the
				// tagged JSON. Example: isLike 0 sends addExpInfoLike, onLike then stores 1, and
				// the next tap sends removeExpInfoLike.
				boolean liked = v.isSelected();
				v.setSelected(!liked);
				if (itemExp.getIntValue("isLike") == 0) {
					HomeService.getInstance().addExpInfoLike(
							BabyUserManager.getUserID(getActivity()),
							itemExp.getString("expId"), this);
				} else {
					HomeService.getInstance().removeExpInfoLike(
							BabyUserManager.getUserID(getActivity()),
							itemExp.getString("expId"), this);
				}
			}
			break;
		case R.id.view_expinfo_more:
			boolean isLogin = BabyUserManager.isLogin(getActivity());
			if (!isLogin) {
				LoginActivity.actionToLogin(getActivity());
			} else {
				// A second tap on "more" closes the open menu; otherwise the menu is given the
				// cell's current tag before it is shown.
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
				} else {
					popWindow.setMyTag((Object[]) v.getTag());
					popWindow.setOnActionViewClickListener(this);
					popWindow.showPopWindow();
				}
			}
			break;
		case R.id.view_tag_text:
			// Types come from getExpTags. For types 1, 3 and 4 the arrays hold the name at index 0
			// and the id at index 1; type 2 opens nothing.
			Tag expTag = (Tag) v.getTag();
			if (expTag != null) {
				String[] more;
				switch (expTag.getType()) {
				case 1:
					more = new String[2];
					more[0] = expTag.getTagName();
					more[1] = expTag.getTagId();
					super.addToBackStack(ExperienceListFragment
							.actionInstanceByTagID(more[1], more[0]));
					break;
				case 2:
					break;
				case 3:
					String[] brands = new String[2];
					brands[0] = expTag.getTagName();
					brands[1] = expTag.getTagId();
					super.addToBackStack(DiscoverBrandFragment
							.actionInstance(brands));
					break;
				case 4:
					String[] kinds = new String[2];
					kinds[0] = expTag.getTagName();
					kinds[1] = expTag.getTagId();
					super.addToBackStack(DiscoverKindFragment
							.actionInstance(kinds));
					break;
				}
			}
			break;
		}
	}

	private void onSendComment(Object obj) {
		String content = mFootHolder.edit.getText().toString();
		String expID = getArguments().getString(INTENT_EXP_ID);
		// Nothing happens when the text or the post id is empty.
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(expID)) {
			// Clears the box and the send tag before sending, so the next comment starts with no
			// tag.
			mFootHolder.edit.setText("");
			mFootHolder.edit.setHint("评论");
			mFootHolder.send.setTag(null);
			InputUtil.hideSoftInput(getActivity(), mFootHolder.edit);
			HomeService.getInstance().sendExpCommentAdd(
					BabyUserManager.getUserID(getActivity()), content, expID,
					obj == null ? "" : (String) obj, this);
		}
	}

	private void initHeadView(View view) {
		mHolder = new HeadHolder();
		mHolder.avatar = (AvatarImageView) view
				.findViewById(R.id.view_commonexp_item_avatar);
		mHolder.name = (TextView) view
				.findViewById(R.id.view_commonexp_item_name);
		mHolder.time = (TextView) view
				.findViewById(R.id.view_commonexp_item_time);
		mHolder.readCount = (TextView) view
				.findViewById(R.id.view_commonexp_item_readcount);
		mHolder.photo = (ImageView) view
				.findViewById(R.id.view_commonexp_item_photo);
		mHolder.content = (TextView) view
				.findViewById(R.id.view_commonexp_item_content);
		mHolder.container = (ViewGroup) view
				.findViewById(R.id.view_commonexp_item_container);
		mHolder.tetui = (ViewGroup) view
				.findViewById(R.id.view_commonexp_item_container_tetui);
		// Makes the photo a square as wide as the display.
		LayoutParams lp = new LayoutParams(Config.displayWidth,
				Config.displayWidth);
		mHolder.photo.setLayoutParams(lp);
	}

	@TargetApi(11)
	private void initFootView(View view) {
		mFootHolder = new FootHolder();
		mFootHolder.edit = (EditText) view
				.findViewById(R.id.layout_expcomment_post_edt);
		mFootHolder.send = (TextView) view
				.findViewById(R.id.layout_expcomment_post_send);
		mFootHolder.send.setOnClickListener(this);
		mFootHolder.edit.setOnTouchListener(this);
	}

	private void refreshHeadView(JSONObject exp) {
		// Responses can arrive after the fragment has left its activity, so the header is not
		// touched then.
		if (exp == null || getActivity() == null) {
			return;
		}
		mHolder.avatar.setTag(exp.getString("userId"));
		mHolder.avatar.setOnClickListener(this);
		String userIcon = exp.getString("userIcon");
		ImageLoaderUtil
				.setLoadImage(getActivity(), userIcon == null ? "" : userIcon,
						userIcon).centerInside().resize(100, 100)
				.into(mHolder.avatar);
		mHolder.name.setText(exp.getString("userName"));
		mHolder.time.setText(exp.getString("babyInfo"));
		mHolder.readCount.setText(exp.getIntValue("readCount") + "人已阅读");
		String imgUrl = exp.getString("url");
		if (!TextUtils.isEmpty(imgUrl)) {
			mHolder.photo.setVisibility(View.VISIBLE);
			setLoadImage(mHolder.photo, imgUrl, imgUrl);
		} else {
			mHolder.photo.setVisibility(View.GONE);
		}
		String content = exp.getString("content");
		if (!TextUtils.isEmpty(content)) {
			mHolder.content.setText(content);
		} else {
			mHolder.content.setVisibility(View.GONE);
		}
		mFootHolder.read.setText(exp.getIntValue("readCount") + "人阅读");

		mFootHolder.comment.setImageResource(R.drawable.btn_comment_selector);
		mFootHolder.commentText.setText("评论");

		mFootHolder.like.setImageResource(R.drawable.btn_like_selector);
		// Preselects the like cell from isLike, which the like click handler also reads.
		mFootHolder.like.setSelected(exp.getIntValue("isLike") != 0);
		mFootHolder.likeText.setText("赞");

		mFootHolder.more.setImageResource(R.drawable.btn_like_selector);
		mFootHolder.moreText.setText("更多");

		// Both rows are rebuilt and swapped in on every refresh, replacing any earlier tag views.
		View view = createExpTagView(getExpTags(exp));
		mHolder.container.removeAllViews();
		mHolder.container.addView(view);

		View tui = createTuiTagView(getExpTags(exp));
		mHolder.tetui.removeAllViews();
		mHolder.tetui.addView(tui);

		// The array layout {expId, isFavourite, url} is what the pop_add_exp and pop_report cases
		// index into.
		mFootHolder.moreView.setTag(new Object[] { exp.getString("expId"),
				exp.getIntValue("isFavourite"), exp.getString("url") });
		mFootHolder.commentView.setTag(exp);
		mFootHolder.likeView.setTag(exp);
		mFootHolder.moreView.setOnClickListener(this);
		mFootHolder.commentView.setOnClickListener(this);
		mFootHolder.likeView.setOnClickListener(this);
	}

	/**
	 * Adds one Tag per non-empty id, in the order topic (1), place (2), brand (3), kind (4).
	 * Example: a post with only tagId and brandId gives [Tag(1, tagId, tagName), Tag(3, brandId,
	 * brandName)].
	 */
	private List<Tag> getExpTags(JSONObject bean) {
		List<Tag> tags = new ArrayList<Tag>();
		if (!TextUtils.isEmpty(bean.getString("tagId"))) {
			tags.add(new Tag(1, bean.getString("tagId"), bean
					.getString("tagName")));
		}
		if (!TextUtils.isEmpty(bean.getString("poiUid"))) {
			tags.add(new Tag(2, bean.getString("poiUid"), bean
					.getString("poiName")));
		}
		if (!TextUtils.isEmpty(bean.getString("brandId"))) {
			tags.add(new Tag(3, bean.getString("brandId"), bean
					.getString("brandName")));
		}
		if (!TextUtils.isEmpty(bean.getString("kindId"))) {
			tags.add(new Tag(4, bean.getString("kindId"), bean
					.getString("kindName")));
		}
		return tags;
	}

	/**
	 * Builds a horizontal row with a tag icon, then one text view per tag, each tagged with its
	 * Tag so onClick can route it.
	 */
	private View createExpTagView(List<Tag> list) {
		LayoutParams imParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		imParams.gravity = Gravity.CENTER_VERTICAL;
		FixLinearLayout layout = new FixLinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(params);
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(imParams);
		imageView.setImageResource(R.drawable.img_tag);
		// The margin is set after setLayoutParams, but the icon holds this same params object, so
		// the 10px right gap still applies.
		imParams.setMargins(0, 0, 10, 0);
		layout.addView(imageView);
		for (int i = 0; i < list.size(); i++) {
			Tag tag = list.get(i);
			TextView view = (TextView) LayoutInflater.from(getActivity())
					.inflate(R.layout.view_tag_text, layout, false);
			view.setText(tag.getTagName());
			layout.addView(view);
			view.setTag(tag);
			view.setOnClickListener(this);
		}
		return layout;
	}

	/**
	 * Builds a horizontal row of five items from view_tetui_item with the default image, each
	 * sending its clicks to onClick.
	 */
	private View createTuiTagView(List<Tag> list) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(params);
		for (int i = 0; i < 5; i++) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_tetui_item, layout, false);
			ImageView iv_item = (ImageView) view.findViewById(R.id.iv_item);
			TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
			iv_item.setImageResource(R.drawable.img_indeximage_default);
			tv_item.setText("haha");
			layout.addView(view);
			view.setOnClickListener(this);
		}
		return layout;
	}

	@Override
	public void onLike(String expId, boolean liked) {
		// Writing the new state into myObj makes the next like tap choose the opposite request;
		// this needs myObj to be loaded first.
		myObj.put("isLike", liked ? 1 : 0);
		if (backListener != null) {
			backListener.onLikeRel(expId, liked);
		}
		mFootHolder.likeView.setTag(myObj);
	}

	private void setLoadImage(ImageView target, String url, Object tag) {
		// Shows the banner image while loading and on failure, scales to fit 400x400, and tags the
		// request with the given value.
		Picasso.with(getActivity()).load(url)
				.placeholder(R.drawable.img_indeximage_banner)
				.error(R.drawable.img_indeximage_banner).centerInside()
				.tag(tag).resize(400, 400).into(target);
	}

	@Override
	public void onJsonArray(int skipCount, JSONArray array) {
		// The skip count is passed through so the adapter can place the page of comments.
		mAdapter.notifyDataSetChanged(skipCount, array);
	}

	@Override
	public void onJsonObject(int skip, JSONObject obj) {
		// Closes the dialog after a 200 ms delay; a null object leaves the header as it was.
		super.dismissProgressDialog(200);
		if (obj != null) {
			myObj = obj;
			refreshHeadView(myObj);
		}
	}

	@Override
	public void onObjError() {
		super.dismissProgressDialog();
	}

	@Override
	public void onError() {
		super.dismissProgressDialog();
	}

	@Override
	public void onSaveExp(String expId, boolean isSave) {
		// Rebuilds the "more" tag so the menu shows the new state next time. Example: isSave true
		// stores 1, so the next pop_add_exp sends removeExp; the open menu keeps its old tag until
		// the next "more" tap calls setMyTag.
		myObj.put("isFavourite", isSave ? 1 : 0);
		if (backListener != null) {
			backListener.onFavouriteCallBack(expId, isSave);
		}
		mFootHolder.moreView.setTag(new Object[] {
				myObj.getString("expId"),
				myObj.getIntValue("isFavourite"),
				myObj.getString("url")});
	}

	@Override
	public void onSendExpComment(JSONObject jsonObject) {
		// The new comment is added at once; the list moves 300 ms later, once the adapter has
		// updated.
		mAdapter.addDataItem(jsonObject);
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				int count = mAdapter.getCount();
				// Count 5 gives position 5 % 2 = 1; any count of 2 or fewer gives 0.
				mListView.setSelection(count > 2 ? (count % 2) : 0);
			}
		}, 300);
	}

	@Override
	public void onDelComment(String commentId, boolean isDel) {
		// Passes the id and outcome to the adapter, which updates the comment row.
		mAdapter.setCommentDel(commentId, isDel);
	}

	/**
	 * Header views found once in initHeadView so refreshHeadView can fill them without further
	 * lookups.
	 */
	class HeadHolder {
		AvatarImageView avatar; // 头像
		TextView name; // 姓名
		TextView time; // 时间
		TextView readCount; // 查看人数
		ImageView photo; // 显示的经验照片
		TextView content; // 内容
		TextView lookat; // 0人围观
		ImageButton forword; // 转发
		ImageButton comment; // 评论
		ImageButton like; // 赞
		ViewGroup container;
		ViewGroup tetui;
	}

	/**
	 * Views of the bottom bar; initBottomView fills the cell fields, and send and edit are set
	 * only in initFootView.
	 */
	class FootHolder {
		public TextView moreText;
		public ImageButton more;
		public View moreView;
		public TextView likeText;
		public ImageButton like;
		public View likeView;
		public TextView commentText;
		public ImageButton comment;
		public View commentView;
		public Button read;
		public View readView;
		TextView send;
		EditText edit;
	}

}
