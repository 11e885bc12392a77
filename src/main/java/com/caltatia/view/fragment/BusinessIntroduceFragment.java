/*
 * Shows the detail page of a merchant or brand: header info, feature tags, comments, an experience
 * grid and a bottom bar of four actions. The page is built through actionBusinessIntrouduce, which
 * stores the brand id and name in the arguments. onCreateView wires the views and adapters first,
 * then opens a progress dialog and asks HomeService for the feature tags and the first comments.
 * Results come back through the listener callbacks, which fill the containers and adapters and
 * close the dialog. The follow button keeps an [id, followed] pair in its tag, which onFollowed
 * replaces and onClick reads to choose between follow and unfollow.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.MerchantPingListListener;
import com.caltatia.domain.moudle.listener.MerchantTeseListener;
import com.caltatia.domain.moudle.listener.TagExpListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.adapter.BusinessInfoAdapter;
import com.caltatia.view.adapter.BusinessPingAdapter;
import com.caltatia.view.adapter.ExperienceGridAdapter;
import com.caltatia.view.customview.CompleteGridView;
import com.caltatia.view.customview.CustomLinearLayout;
import com.caltatia.view.customview.FixLinearLayout;
import com.caltatia.view.customview.PullableCustomScrollView;
import com.caltatia.view.customview.RoundImageView;
import com.lib.pulltorefreshview.PullToRefreshLayout;

import java.util.ArrayList;

/**
 * Each listener interface is a channel through which HomeService hands results back; this fragment
 * passes itself as the callback on every request.
 */
public class BusinessIntroduceFragment extends BaseFragment implements
		View.OnClickListener, MerchantTeseListener, MerchantPingListListener,
		TagExpListListener, PullToRefreshLayout.OnRefreshListener, FollowedListener {
	// ----------------------------------------------------------------------------------------------
	// views
	private PullToRefreshLayout mRefreshLayout;
	private PullableCustomScrollView scrollView;
	private CompleteGridView likeGridView;
	/**
	 * Plain linear layout filled from an adapter, so it sizes to all rows inside the scroll view
	 * instead of scrolling on its own.
	 */
	private CustomLinearLayout business_info_listview;
	private LinearLayout business_img_container;
	private LinearLayout business_tese_container;
	/**
	 * Holds the four bottom-bar buttons; its follow tag is the state shared between onFollowed and
	 * onClick.
	 */
	private FootHolder mFootHolder;
	private RoundImageView shop_biz_img;
	private TextView shop_biz_title, shop_biz_ping, shop_biz_info;
	private TextView business_description, business_address, business_phone;
	private TextView business_ping_more;
	private CustomLinearLayout mListView;// 评论listview
	private View business_introduce_tese;
	// ----------------------------------------------------------------------------------------------
	// adapter
	private ExperienceGridAdapter gridAdapter;
	private BusinessInfoAdapter businessAdapter;
	private BusinessPingAdapter mAdapter;
	// ----------------------------------------------------------------------------------------------
	// data
	private static final String BRAND_NAME = "brandname";
	/**
	 * Argument key for the merchant id; onClick reads it again to open the comment, review and
	 * feature pages for the same merchant.
	 */
	private static final String BRAND_ID = "brandid";
	/**
	 * Experience tag that the grid pages by; while it is null, pulls fetch nothing.
	 */
	private String tag;

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		// Relies on arguments set by the factory; without a name key the action bar is left as the
		// base class set it.
		Bundle bundle = getArguments();
		if (bundle.containsKey(BRAND_NAME)) {
			this.setCommonActionBar(bundle.getString(BRAND_NAME));
		}
	}

	// Interfaces::
	@Override
	public void onTagExpList(int skip, JSONArray exps) {
		// Closes the progress dialog that onCreateView opened before its queries.
		super.dismissProgressDialog(200);
		// Both refresh and load-more end here, so the pull state is closed whichever one started
		// the request.
		mRefreshLayout.refreshFinish(0);
		// The offset the request used travels with the results, so the adapter gets 0 for a fresh
		// load and the old count for an appended page.
		gridAdapter.notifyDataSetChanged(skip, exps);
	}

	@Override
	public void onMerchantPingList(int skipCount, JSONArray ping) {
		// Closes the dialog as well, since the comment request is one of the two made under it.
		super.dismissProgressDialog(200);
		mAdapter.notifyDataSetChanged(skipCount, ping);
	}

	@Override
	public void onMerchantTese(JSONArray tese) {
		// Each answer replaces the whole feature row instead of adding to it.
		addTeseChild(tese);
	}

	@Override
	public void onFollowed(String userId, boolean followed) {
		// The next tap reads this pair; for example followed true makes the next click call
		// removeFollowBusiness.
		mFootHolder.attionView.setTag(new Object[] { userId, followed });
	}

	@Override
	public void onError() {
	}

	/**
	 * The four actions reuse one item layout, so each button's image and title share the ids
	 * option_item_img and option_item_title and must be looked up inside their own container.
	 */
	class FootHolder {
		public View attionView;
		public ImageButton attion;
		public TextView attionText;
		public View pingView;
		public ImageButton ping;
		public TextView pingText;
		public View sendView;
		public ImageButton send;
		public TextView sendText;
		public View shareView;
		public ImageButton share;
		public TextView shareText;
	}

	/**
	 * Builds the fragment with its brand id and display name in the arguments, the only way the
	 * keys read later get set.
	 */
	public static Fragment actionBusinessIntrouduce(String barndName,
			String brand) {
		BusinessIntroduceFragment fragment = new BusinessIntroduceFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BRAND_ID, brand);
		bundle.putString(BRAND_NAME, barndName);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_business_introduce,
				container, false);
		mRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.lvPullLayout);
		scrollView = (PullableCustomScrollView) view
				.findViewById(R.id.lvScrollview);
		business_img_container = (LinearLayout) view
				.findViewById(R.id.business_img_container);
		business_tese_container = (LinearLayout) view
				.findViewById(R.id.business_tese_container);
		business_introduce_tese = view
				.findViewById(R.id.business_introduce_tese);
		// Opens the feature-tag page when the feature section is tapped.
		business_introduce_tese.setOnClickListener(this);
		// refresh layout
		mRefreshLayout.setOnRefreshListener(this);
		// Only pull-down refresh is enabled on the scroll view; pulling up does nothing.
		scrollView.setPullDown(true);
		scrollView.setPullUp(false);
		// start init
		initTop(view);
		initBusinessListview(view);
		initPing(view);
		initGridView(view);
		initBottomView(view);
		// Runs after initBottomView because it writes into the holder that method fills.
		initBottomData();
		// query data
		super.showProgressDialog(this.getActivity());
		Bundle bundle = getArguments();
		// Without a brand id no request is made.
		if (bundle.containsKey(BRAND_ID)) {
			HomeService.getInstance().getMerchantTeseList(
					bundle.getString(BRAND_ID), 0, 10, this);
			// Passes the comment adapter's current row count, 0 on a new adapter, so the first
			// request starts at the top, and asks for 3 comments.
			HomeService.getInstance().getMerchantPingList(
					bundle.getString(BRAND_ID), mAdapter.getCount(), 3, this);
		}
		return view;
	}

	private void initBusinessListview(View v) {
		business_info_listview = (CustomLinearLayout) v
				.findViewById(R.id.business_info_listview);
		businessAdapter = new BusinessInfoAdapter(getActivity());
		// The adapter is set on the layout once; later data reaches it through the adapter, not by
		// replacing it.
		business_info_listview.setCustomAdapter(businessAdapter);
	}

	private void initBottomView(View v) {
		mFootHolder = new FootHolder();
		View attionView = v.findViewById(R.id.view_expinfo_read);
		mFootHolder.attionView = attionView;
		mFootHolder.attion = (ImageButton) attionView
				.findViewById(R.id.option_item_img);
		mFootHolder.attionText = (TextView) attionView
				.findViewById(R.id.option_item_title);
		// Only the follow and comment containers get click listeners.
		mFootHolder.attionView.setOnClickListener(this);
		// Until a follow comes back, the tag holds the merchant and the state the button shows
		// (not followed).
		mFootHolder.attionView.setTag(new Object[] { getArguments().getString(BRAND_ID), false });

		View pingView = v.findViewById(R.id.view_expinfo_comment);
		mFootHolder.pingView = pingView;
		mFootHolder.ping = (ImageButton) pingView
				.findViewById(R.id.option_item_img);
		mFootHolder.pingText = (TextView) pingView
				.findViewById(R.id.option_item_title);
		mFootHolder.pingView.setOnClickListener(this);

		View sendView = v.findViewById(R.id.view_expinfo_like);
		mFootHolder.sendView = sendView;
		mFootHolder.send = (ImageButton) sendView
				.findViewById(R.id.option_item_img);
		mFootHolder.sendText = (TextView) sendView
				.findViewById(R.id.option_item_title);

		View shareView = v.findViewById(R.id.view_expinfo_more);
		mFootHolder.shareView = shareView;
		mFootHolder.share = (ImageButton) shareView
				.findViewById(R.id.option_item_img);
		mFootHolder.shareText = (TextView) shareView
				.findViewById(R.id.option_item_title);
	}

	private void initBottomData() {
		// All four buttons share one drawable; only the labels differ: follow, review, publish and
		// share.
		mFootHolder.attion
				.setImageResource(R.drawable.btn_comment_selector);
		mFootHolder.attionText.setText("关注");
		mFootHolder.ping.setImageResource(R.drawable.btn_comment_selector);
		mFootHolder.pingText.setText("点评");
		mFootHolder.send.setImageResource(R.drawable.btn_comment_selector);
		mFootHolder.sendText.setText("发布");
		mFootHolder.share.setImageResource(R.drawable.btn_comment_selector);
		mFootHolder.shareText.setText("分享");
	}

	private void initGridView(View v) {
		likeGridView = (CompleteGridView) v.findViewById(R.id.likeGridView);
		// Kept unfocusable so the grid inside the scroll view does not take focus and make the
		// page jump to it on load.
		likeGridView.setFocusable(false);
		gridAdapter = new ExperienceGridAdapter(getActivity());
		likeGridView.setAdapter(gridAdapter);
	}

	private void initTop(View v) {
		shop_biz_img = (RoundImageView) v.findViewById(R.id.shop_biz_img);
		shop_biz_title = (TextView) v.findViewById(R.id.shop_biz_title);
		shop_biz_ping = (TextView) v.findViewById(R.id.shop_biz_ping);
		shop_biz_info = (TextView) v.findViewById(R.id.shop_biz_info);
		business_description = (TextView) v
				.findViewById(R.id.business_description);
		business_address = (TextView) v.findViewById(R.id.business_address);
		business_phone = (TextView) v.findViewById(R.id.business_phone);
	}

	private void initPing(View v) {
		business_ping_more = (TextView) v.findViewById(R.id.business_ping_more);
		business_ping_more.setOnClickListener(this);
		mListView = (CustomLinearLayout) v
				.findViewById(R.id.index_home_listview);
		// Same reason as the grid: an unfocusable comment list keeps the scroll view from jumping
		// to it.
		mListView.setFocusable(false);
		mAdapter = new BusinessPingAdapter(this.getActivity());
		mListView.setCustomAdapter(mAdapter);
	}

	private void addImgChild(JSONArray albums) {
		View child = this.createImgView(albums);
		// Clearing first means a new set of albums replaces the old row instead of stacking a
		// second one.
		business_img_container.removeAllViews();
		business_img_container.addView(child);
	}

	private void addTeseChild(JSONArray tese) {
		View child = this.createTextView(tese);
		// Clearing first means repeated feature answers replace the old row instead of stacking a
		// second one.
		business_tese_container.removeAllViews();
		business_tese_container.addView(child);
	}

	/**
	 * Builds one horizontal row with an image per album entry and tags each image with its index
	 * and the full URL list. For example the third image gets [2, urls], so a tap opens the photo
	 * viewer at that image.
	 */
	private View createImgView(JSONArray albums) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(params);
		// The list is built once and the same list is put in every image's tag.
		ArrayList<String> urls = getImgUrls(albums);
		for (int i = 0; i < albums.size(); ++i) {
			JSONObject obj = albums.getJSONObject(i);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_show_img_item, layout, false);
			ImageView iv_item = (ImageView) view.findViewById(R.id.iv_item);
			ImageLoaderUtil.setLoadImage(getActivity(), obj.getString("url"),
					obj.getString("url")).into(iv_item);
			layout.addView(view);
			// 设置tag
			iv_item.setTag(new Object[] { i, urls });
			// 设置监听
			iv_item.setOnClickListener(this);
		}
		return layout;
	}

	private ArrayList<String> getImgUrls(JSONArray albums) {
		ArrayList<String> urls = new ArrayList<String>();
		// Each element is cast to JSONObject, so an array element that is not an object throws
		// here.
		for (Object obj : albums) {
			urls.add(((JSONObject) obj).getString("url"));
		}
		return urls;
	}

	/**
	 * Builds one row of feature labels, each shown as name and count. For example tagName "park"
	 * with refCount 5 shows "park(5)"; a missing count shows as 0 because getIntValue returns 0.
	 */
	private View createTextView(JSONArray tese) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		FixLinearLayout layout = new FixLinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(params);
		for (int i = 0; i < tese.size(); ++i) {
			JSONObject obj = tese.getJSONObject(i);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_show_tese_item, layout, false);
			TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
			tv_item.setText(obj.getString("tagName")+"("+obj.getIntValue("refCount")+")");
			layout.addView(view);
		}
		return layout;
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id; the follow and comment cases use the containers whose
		// listeners were set in initBottomView.
		switch (v.getId()) {
		case R.id.iv_item:
			// The tag is the [index, urls] pair set in createImgView.
			Object[] objs = (Object[]) v.getTag();
			super.addToBackStack(ShowPhotosFragment.actionPhotos(
					(Integer) objs[0], (ArrayList<String>) objs[1]));
			break;
		case R.id.business_ping_more:
			super.addToBackStack(PingFragment.actionPingByBusinessId(getArguments()
					.getString(BRAND_ID)));
			break;
		case R.id.view_expinfo_read:// 关注
			// The tag holds the merchant id and whether it is followed.
			Object[] objects = (Object[]) v.getTag();
			// The tag is set when the view is made, and onFollowed replaces it.
			if (objects == null) {
				return;
			}
			// A user who is not logged in is sent to login and nothing changes here.
			boolean login = BabyUserManager.isLogin(getActivity());
			if (!login) {
				LoginActivity.actionToLogin(getActivity());
				return;
			}
			// The selected state flips at once, before the server answers; which request to send
			// is decided by the tag, not by this state.
			boolean follow = v.isSelected();
			v.setSelected((!follow));
			// True sends unfollow and false sends follow; the answer comes back through
			// onFollowed, which stores the new pair.
			if ((Boolean) objects[1]) {
				HomeService.getInstance().removeFollowBusiness(
						BabyUserManager.getUserID(getActivity()),
						(String) objects[0], this);
			} else {
				HomeService.getInstance().addFollowBusiness(
						BabyUserManager.getUserID(getActivity()),
						(String) objects[0], this);
			}
			break;
		case R.id.view_expinfo_comment:// 点评
			super.addToBackStack(DianPingFragment
					.aticonDianPingByBrand(getArguments().getString(BRAND_ID)));
			break;
		case R.id.business_introduce_tese:
			super.addToBackStack(TeseFragment
					.actionTeseByBusineseId(getArguments().getString(BRAND_ID)));
			break;
		}
	}

	/**
	 * 刷图片
	 */
	private void refreshData(boolean ifNew, String tag) {
		// A new load starts at 0, while a further page starts after the rows already shown. For
		// example with 40 experiences loaded, load-more asks for 20 more from offset 40.
		int skip = ifNew ? 0 : gridAdapter.getCount();
		HomeService.getInstance().getTagExpList(tag, skip, 20, this);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refresh and load-more load nothing while tag is null; the pull is closed at once.
		if (tag != null) {
			refreshData(true, tag);
		} else {
			mRefreshLayout.refreshFinish(0);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (tag != null) {
			refreshData(false, tag);
		}
	}
}
