/*
 * Builds the home screen: a banner carousel, a category grid, a scrolling line of coupon and
 * expiring-order reminders, a baby profile card and a paged list of recommended services. initData
 * finds the views, wires adapters and listeners, then calls getAllNet. getAllNet starts the
 * banner, category and notice requests, then picks the profile layout and the recommendation
 * request from the login state and any locally stored baby data. Several requests are chained:
 * getUnuseCardMoney then getNoconsumOrderList fill titleList, titleListYouHuiQuan and
 * titleListOrder in that order, and getList sets noticeMsgIsRead before getIsHaveMessage reads it.
 * Head-picture changes flow through SelectPhotoTool, onActivityResult and upImgTo7Niu, steered by
 * mChosePicType. Pull-to-refresh reloads everything, and load-more asks for the next 20 items
 * using the list adapter's count as the offset.
 */
package cn.belvadex.qinzi.discard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.AutoViewPagerAdapter;
import cn.belvadex.qinzi.adapter.MyBaseAdapter;
import cn.belvadex.qinzi.adapter.MyMotherListViewAdapter;
import cn.belvadex.qinzi.adapter.ViewHolder;
import cn.belvadex.qinzi.config.Config;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.fragment.BarCodeFragment;
import cn.belvadex.qinzi.fragment.BaseFragment;
import cn.belvadex.qinzi.fragment.GoodsDetailsEduFragment;
import cn.belvadex.qinzi.fragment.GoodsDetailsPlayFragment;
import cn.belvadex.qinzi.fragment.HomeBabyInfoFragment;
import cn.belvadex.qinzi.fragment.MessageCenterFragment;
import cn.belvadex.qinzi.fragment.MyCouponFragment;
import cn.belvadex.qinzi.fragment.OrderDetailsEduFragment;
import cn.belvadex.qinzi.fragment.OrderDetailsPlayFragment;
import cn.belvadex.qinzi.fragment.SearchFragment;
import cn.belvadex.qinzi.fragment.ServiceFragment;
import cn.belvadex.qinzi.fragment.SettingFragment;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.listener.OnActionViewClickListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.service.UploadImageService;
import cn.belvadex.qinzi.utils.NetworkUtil;
import cn.belvadex.qinzi.utils.SelectPhotoTool;
import cn.belvadex.qinzi.utils.SpUtils;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.TimeUtils;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.view.AutoScrollViewPager;
import cn.belvadex.qinzi.view.MyListView;
import cn.belvadex.qinzi.web.JumpPageWebFragment;
import cn.belvadex.qinzi.widght.AutoScrollTextView;
import cn.belvadex.qinzi.widght.MyDialog2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoLinearLayout;
import com.lsqboy.autolayout.AutoRelativeLayout;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 首页
 * 
 */
public class Home1Fragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, OnActionViewClickListener {

	private ArrayList<Bitmap> mPicList = new ArrayList<Bitmap>();
	/**
	 * Copy of the last non-empty banner list handed to the pager adapter; it is cleared before
	 * each refill so entries never pile up across refreshes.
	 */
	JSONArray banners = new JSONArray();
	private AutoViewPagerAdapter myCommentAdapter;

	private MyMotherListViewAdapter motherLvAdapter;
	private GridView mGridView;
	private MyListView motherlistView;
	private MyListView theacherListView;
	private AutoScrollViewPager auto_viewPager;

	private CirclePageIndicator pageIndicator;
	private PullToRefreshLayout refreshLayout;

	private AutoScrollTextView autoTextView;
	/**
	 * 顶部异常提示提示控件
	 */
	private ArrayList<String> titleList = new ArrayList<String>();

	/**
	 * Order objects behind the reminder lines that follow the coupon line; a scroller position
	 * minus titleListYouHuiQuan.size() indexes into this list.
	 */
	private ArrayList<JSONObject> titleListOrder = new ArrayList<JSONObject>(); // 保存订单。
	/**
	 * Holds at most one coupon total, so its size (0 or 1) is the number of leading titleList
	 * lines that open the coupon page.
	 */
	private ArrayList<Double> titleListYouHuiQuan = new ArrayList<Double>();// 保存卡券

	private ImageView userCodeBtn;
	private SimpleDraweeView iv_headPortrait;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_age;
	private View bannerView;
	private AutoLinearLayout all_babyinfo;// 宝宝信息模块
	private AutoLinearLayout babyinfos;// 宝宝信息部分模块
	private AutoRelativeLayout all_cards;// 卡券显示
	private AutoLinearLayout all_babyinfo_unlogin;// 未登录时显示的宝宝信息
	/**
	 * Recommendation age bucket from TimeUtils.getBabyTuijianAge; while empty, getAllNet uses the
	 * logged-out recommendation request and onLoadMore stops paging for logged-in users.
	 */
	private String mBabyAge = "";

	private MyGridViewAdapter gridViewAdapter;

	private SimpleDraweeView riv_unlogin;
	/**
	 * Values for mChosePicType recording which head picture opened the photo picker;
	 * onActivityResult compares them with ==, which matches because mChosePicType is only ever
	 * assigned these constants or its initial empty string.
	 */
	public final String Login = "LOGIN_CHANGE_PIC";
	public final String UnLogin1 = "UNLOGIN_CHANGE_PIC1";
	private final String UnLogin2 = "UNLOGIN_CHANGE_PIC2";
	private String mChosePicType = "";
	/**
	 * Recreated on every head-picture click and read back in onActivityResult to turn the picker
	 * result into a file path.
	 */
	private SelectPhotoTool tool;

	private ImageView messageCenter;
	private boolean inTen = true;
	/**
	 * Set by getCache from the stored ids of read notices; getIsHaveMessage shows the plain mail
	 * icon only while this is true and the server also reports nothing new.
	 */
	private boolean noticeMsgIsRead = true;// 消息是否已读

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	/**
	 * Order matters here: refreshLayout, the profile views and all adapters must exist before
	 * getAllNet runs, because its branches and callbacks write to every one of them.
	 */
	@Override
	protected void initData(View view, Bundle savedInstanceState) {
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreashLayout);
		refreshLayout.setOnRefreshListener(this);

		view.findViewById(R.id.tv_title_adress).setOnClickListener(this);
		view.findViewById(R.id.ll_title_search).setOnClickListener(this);

		messageCenter = (ImageView) view.findViewById(R.id.iv_messageCenter);
		messageCenter.setOnClickListener(this);

		userCodeBtn = (ImageView) view.findViewById(R.id.ib_QR_code);
		userCodeBtn.setOnClickListener(this);

		bannerView = view.findViewById(R.id.pager_scroll);
		iv_headPortrait = (SimpleDraweeView) view.findViewById(R.id.iv_headPortrait);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_sex = (TextView) view.findViewById(R.id.tv_sex);
		tv_age = (TextView) view.findViewById(R.id.tv_age);
		all_babyinfo = (AutoLinearLayout) view.findViewById(R.id.all_babyinfo);
		babyinfos = (AutoLinearLayout) view.findViewById(R.id.babyinfos);
		all_cards = (AutoRelativeLayout) view.findViewById(R.id.all_cards);
		all_babyinfo_unlogin = (AutoLinearLayout) view.findViewById(R.id.all_babyinfo_unlogin);
		view.findViewById(R.id.tv_babyinfo_unlogin).setOnClickListener(this);
		riv_unlogin = (SimpleDraweeView) view.findViewById(R.id.riv_unlogin);

		showGridView(view);
		initScrollViewPager(view);
		initAutoTextView(view);

		motherlistView = (MyListView) view.findViewById(R.id.motherlistview);
		motherLvAdapter = new MyMotherListViewAdapter(getActivity());
		motherlistView.setAdapter(motherLvAdapter);
		motherlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's JSON decides the detail page: bcType "0" opens the play detail by
				// serviceId, "1" opens the education detail by skuId and serviceId, and any other
				// value does nothing.
				JSONObject jsonObject = motherLvAdapter.getData().getJSONObject(position);
				String serviceId = jsonObject.getString("serviceId");
				String skuId = jsonObject.getString("skuId");
				String bcType = jsonObject.getString("bcType");
				if ("0".equals(bcType)) {
					addToBackStack(GoodsDetailsPlayFragment.newInstance(serviceId, ""));
				} else if ("1".equals(bcType)) {
					addToBackStack(GoodsDetailsEduFragment.newInstance(skuId, serviceId));
				}
			}
		});

		// The progress dialog is closed later by the banner, category and notice callbacks,
		// whichever finishes.
		showProgressDialog(getContext());
		getAllNet();

	}

	public void getAllNet() {
		// 获取所有数据分几种情况
		getBanner();
		getOpenClassType();
		getList();
		// 0. 网络进来无登录
		// 1. 登录进来
		// 2. 输入宝宝信息进来
		// 3. 全新安装，无宝宝信息，无登录状态
		boolean phoneLog = UserManager.isLogin(); // 获取当前登录状态
		// Logged-in users get the full card with coupons and the QR button; their head picture is
		// uploaded as the account avatar (mChosePicType = Login).
		if (phoneLog) {
			// 有登录的情况
			tv_name.setVisibility(View.VISIBLE);
			all_babyinfo.setVisibility(View.VISIBLE);
			all_cards.setVisibility(View.VISIBLE);
			all_babyinfo_unlogin.setVisibility(View.GONE);
			userCodeBtn.setVisibility(View.VISIBLE);
			// Starts from offset 0; when the profile response succeeds, getBabyInfo also loads
			// recommendations with the age it has just parsed.
			getBabyInfo("0");
			getUnuseCardMoney();
			iv_headPortrait.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mChosePicType = Login;
					tool = new SelectPhotoTool(getActivity(), Home1Fragment.this);
					tool.setUsePreview(true, 2);
					tool.showSelectDialog();
				}
			});
			// 清理掉数据
			UserManager.cleanBabyLocalInfo(getContext());
			babyinfos.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addToBackStack(new SettingFragment());
				}
			});
		} else {
			// 无登录情况 展示用户信息 登录 绑定 和 去认证
			// 本地有存宝宝信息展示
			boolean isLocalHave = ShowBaybUnloginInfo();
			// ShowBaybUnloginInfo has already filled the card and set mBabyAge if a birthday was
			// saved; false means nothing was saved, so the prompt card with its own head picture
			// (UnLogin2) is shown instead.
			if (!isLocalHave) {
				// 还没去获取过用户信息 直接到 输入用户信息界面
				all_babyinfo.setVisibility(View.GONE);
				all_cards.setVisibility(View.GONE);
				all_babyinfo_unlogin.setVisibility(View.VISIBLE);
				riv_unlogin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mChosePicType = UnLogin2;
						tool = new SelectPhotoTool(getActivity(), Home1Fragment.this);
						tool.setUsePreview(true, 2);
						tool.showSelectDialog();
					}
				});
				// 获取用户头像
				String baby_head = UserManager.getUserObj().getString("baby_head");
				// decodeFile returns null when the path is null or unreadable, so a successful
				// decode tests that the locally picked picture is still present; otherwise the
				// authorised-login head URL or the default image is used.
				Bitmap bitmap = BitmapFactory.decodeFile(baby_head);
				if (bitmap != null) {
					riv_unlogin.setImageURI(Uri.parse("file://" + baby_head));
				} else {
					if (UserManager.getIsAuthLog()) {
						String headurl_auth = SpUtils.getString(getContext(), "headurl_auth");
						riv_unlogin.setImageURI(Uri.parse(headurl_auth));
					} else {
						riv_unlogin.setImageResource(R.mipmap.touxiang);
					}
				}

			} else {
				// 在输入用户信息
				all_babyinfo.setVisibility(View.VISIBLE);
				all_cards.setVisibility(View.GONE);
				all_babyinfo_unlogin.setVisibility(View.GONE);
				String headIcon = UserManager.getUserObj().getString("baby_head");
				Bitmap bitmap = BitmapFactory.decodeFile(headIcon);
				if (bitmap != null) {
					iv_headPortrait.setImageURI(Uri.parse("file://" + headIcon));
				} else {
					if (UserManager.getIsAuthLog()) {
						String headurl_auth = SpUtils.getString(getContext(), "headurl_auth");
						iv_headPortrait.setImageURI(Uri.parse(headurl_auth));
					} else {
						iv_headPortrait.setImageResource(R.mipmap.touxiang);
					}
				}
				// The condition reduces to an authorised login with a bound phone number; such
				// users open settings, and everyone else opens the baby info form, whose success
				// callback stores and redisplays the data.
				if (UserManager.getIsAuthLog() && (!UserManager.getIsAuthLog() || !TextUtils.isEmpty(UserManager.getBindMouble()))) {
					babyinfos.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							addToBackStack(new SettingFragment());
						}
					});
				} else {
					babyinfos.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							addToBackStack(new HomeBabyInfoFragment(new HomeBabyInfoFragment.BabyInfoListener() {

								@Override
								public void setBabyInfoSuccess() {
									// 保存宝宝信息，同时展示上宝宝信息。
									uploadBabyInfoUnloginInfo();
								}
							}));

						};
					});
				}
				iv_headPortrait.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mChosePicType = UnLogin1;
						tool = new SelectPhotoTool(getActivity(), Home1Fragment.this);
						tool.setUsePreview(true, 2);
						tool.showSelectDialog();
					}
				});
			}
		}
		// 网络请求后，没有宝宝信息，判断登录
		if (!TextUtils.isEmpty(mBabyAge)) {
			getUserInfo("0");
		} else {
			getUnloginInfo("0");
		}

	}

	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// tool is the picker created by the last head-picture click; a null path means nothing was
		// chosen, and nothing changes.
		String path = tool.activityResult(requestCode, resultCode, data);
		if (path != null) {
			// In both logged-out cases the path is stored locally as baby_head and shown at once;
			// in the logged-in case the picture appears only after saveHeadIconToNet succeeds.
			if (mChosePicType == UnLogin1) {
				iv_headPortrait.setImageURI(Uri.parse("file://" + path));
				UserManager.setUserAtu("baby_head", path);// 设置默认宝宝头像
				upImgTo7Niu(false, path);
			} else if (mChosePicType == UnLogin2) {
				riv_unlogin.setImageURI(Uri.parse("file://" + path));
				UserManager.setUserAtu("baby_head", path);
				upImgTo7Niu(false, path);
			} else if (mChosePicType == Login) {// 登录状态
				upImgTo7Niu(true, path);
			}
		}
	}

	/**
	 * paramType "1" with the uploaded URL updates a single profile field; path is not sent. Both
	 * callbacks close the progress dialog that upImgTo7Niu opened.
	 */
	private void saveHeadIconToNet(final String url, final String path) {
		// 上传宝宝头像
		HashMap<String, String> keyMap = new HashMap<>();
		keyMap.put("paramType", "1");
		keyMap.put("paramValue", url);
		PublicService.getInstance().postJsonObjectRequest(ConfigUrls.UPDATE_BASIC_SINGLE_INFO, keyMap, new JsonObjectListener() {
			@Override
			public void onObjError() {
				dismissProgressDialog();
				ToastUtil.showNormalShortToast("上传用户头像失败");
			}

			@Override
			public void onJsonObject(JSONObject obj) {
				dismissProgressDialog();
				iv_headPortrait.setImageURI(Uri.parse(url));
				ToastUtil.showNormalShortToast("上传用户头像成功");
			}
		});
	}

	/**
	 * Sends sex, birth date and picture URL together; upImgTo7Niu passes "-1" and an empty date
	 * when only the picture changed. On success the whole page is reloaded through getAllNet.
	 */
	private void saveBabyInfoToNetUnbond(final String babySex, final String babyBirth, final String url) {
		HashMap<String, String> keyMap = new HashMap<>();
		keyMap.put("babySex", babySex);
		keyMap.put("babyBirth", babyBirth);
		keyMap.put("picUrl", url);
		PublicService.getInstance().postJsonObjectRequest(ConfigUrls.UPDATE_SYNCUSERDEFAULTINFO, keyMap, new JsonObjectListener() {
			@Override
			public void onObjError() {
				dismissProgressDialog();
				ToastUtil.showNormalShortToast("上传用户信息失败");
			}

			@Override
			public void onJsonObject(JSONObject obj) {
				dismissProgressDialog();
				ToastUtil.showNormalShortToast("修改成功！");
				getAllNet();
			}
		});
	}

	private void initAutoTextView(View view) {
		autoTextView = (AutoScrollTextView) view.findViewById(R.id.text_switcher);
		autoTextView.setTextList(titleList);
		autoTextView.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// Coupon lines come first. For example, with one coupon line and two orders,
				// position 0 opens the coupons and position 2 opens titleListOrder.get(1).
				int YouHuiQuanSize = titleListYouHuiQuan.size();
				int orderSize = titleListOrder.size();
				if (position + 1 <= YouHuiQuanSize) {
					// 打开我的卡券
					addToBackStack(new MyCouponFragment());
				} else {
					// 打开订单
					int orderPosition = position - YouHuiQuanSize;
					JSONObject object = titleListOrder.get(orderPosition);
					String orderID = object.getString("objectId");
					String bcType = object.getString("bcType");
					if ("0".equals(bcType)) {
						addToBackStack(OrderDetailsPlayFragment.newInstance(orderID));
					} else if ("1".equals(bcType)) {
						addToBackStack(OrderDetailsEduFragment.newInstance(orderID));
					}
				}
			}
		});
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Assumes initAutoTextView has already assigned autoTextView; scrolling is stopped again
		// in onDestroy.
		autoTextView.startAutoScroll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		autoTextView.stopAutoScroll();
	}

	public void getBanner() {
		// setType(3) and the raw list are pushed once before the size check, so the adapter is
		// updated even when the list is empty and the banner block is then hidden.
		PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.HOMEFRAGMENT_GETBANNER, "1000"), null, new JsonObjectListener() {
			@Override
			public void onJsonObject(JSONObject obj) {
				JSONArray bannerList = obj.getJSONArray("bannerList");
				myCommentAdapter.setType(3);
				myCommentAdapter.updateNotifyDataSetChanged(bannerList);
				if (bannerList.size() > 0) {
					bannerView.setVisibility(View.VISIBLE);
					banners.clear();
					for (int i = 0; i < bannerList.size(); i++)
						banners.add(bannerList.getJSONObject(i));
					myCommentAdapter.setType(3);
					myCommentAdapter.updateNotifyDataSetChanged(banners);
					// A single banner hides the dot indicator and stops auto-scroll; two or more
					// attach the indicator and rotate every 4000 ms.
					if (banners.size() == 1) {
						pageIndicator.setVisibility(View.GONE);
						auto_viewPager.stopAutoScroll();
					} else {
						pageIndicator.setViewPager(auto_viewPager);
						auto_viewPager.setInterval(4000);
						auto_viewPager.startAutoScroll();
					}
				} else {
					bannerView.setVisibility(View.GONE);
				}
				dismissProgressDialog();
			}

			public void onObjError() {
				// On failure the cached response for the same URL is shown. This path updates
				// visibility and the adapter but leaves the indicator and scrolling as they were.
				PublicService.getInstance().getUrlDataCache(StringUtils.makeUrl(ConfigUrls.HOMEFRAGMENT_GETBANNER, "1000"), new JsonObjectListener() {

					@Override
					public void onJsonObject(JSONObject obj) {
						dismissProgressDialog();
						JSONArray bannerList = obj.getJSONArray("bannerList");
						if (bannerList.size() > 0) {// 有广告返回时
							bannerView.setVisibility(View.VISIBLE);
							banners.clear();
							for (int i = 0; i < bannerList.size(); i++)
								banners.add(bannerList.getJSONObject(i));
							myCommentAdapter.setType(3);
							myCommentAdapter.updateNotifyDataSetChanged(banners);
						} else {
							bannerView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onObjError() {
						dismissProgressDialog();
					}
				}, null);
			}
		});
	}

	public void getOpenClassType() {
		// 首页 分类
		HashMap<String, String> map = new HashMap<String, String>();
		// Offset 0 is passed with the category list; on failure the cached response for the same
		// URL fills the grid instead.
		PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.HOMEFRAGMENT_GETOPENCLASSIFY, "1000"), null, new JsonObjectListener() {
			@Override
			public void onJsonObject(JSONObject obj) {
				JSONArray openCategoryList = obj.getJSONArray("openCategoryList");
				gridViewAdapter.notifyDataSetChanged(0, openCategoryList);
				dismissProgressDialog();
			}

			public void onObjError() {
				PublicService.getInstance().getUrlDataCache(StringUtils.makeUrl(ConfigUrls.HOMEFRAGMENT_GETOPENCLASSIFY, "1000"), new JsonObjectListener() {

					@Override
					public void onJsonObject(JSONObject obj) {
						dismissProgressDialog();
						JSONArray openCategoryList = obj.getJSONArray("openCategoryList");
						gridViewAdapter.notifyDataSetChanged(0, openCategoryList);
					}

					@Override
					public void onObjError() {
						dismissProgressDialog();
					}
				}, null);
			}
		});
	}

	/**
	 * skip is the recommendation offset to load after the profile is shown; passing null shows
	 * only the profile.
	 */
	public void getBabyInfo(final String skip) {
		PublicService.getInstance().postJsonObjectRequest(ConfigUrls.HOMEFRAGMENT_GETUSERBABYINFO, null, new JsonObjectListener() {
			@Override
			public void onJsonObject(JSONObject obj) {
				String nickName = obj.getString("nickName");
				String headUrl = obj.getString("headUrl");
				String babySex = obj.getString("babySex");
				String age = obj.getString("babyAge");
				String createAt = obj.getString("createAt");
				// Set before any view work, so the getUserInfo call at the end already uses the
				// new age bucket.
				mBabyAge = TimeUtils.getBabyTuijianAge(age);

				if (TextUtils.isEmpty(headUrl)) {
					headUrl = SpUtils.getString(getContext(), "headurl_auth");
				}
				iv_headPortrait.setImageURI(Uri.parse(headUrl));
				// An age of "-1" means no birth date is known: name and age are hidden, and tv_sex
				// carries a prompt to enter the birth date. Sex code "1" shows girl; anything else
				// shows boy.
				if (!"-1".equals(age)) {
					tv_name.setText(nickName);
					// 性别 0男 1女
					if ("1".equals(babySex))
						tv_sex.setText("女孩");
					else
						tv_sex.setText("男孩");
					tv_age.setText(age);
					tv_name.setVisibility(View.VISIBLE);
					tv_sex.setVisibility(View.VISIBLE);
					tv_age.setVisibility(View.VISIBLE);
				} else {
					tv_sex.setText("输入您宝宝的出生年月，我们会为您找到更加适合您和宝宝的服务~");
					tv_name.setVisibility(View.GONE);
					tv_sex.setVisibility(View.VISIBLE);
					tv_age.setVisibility(View.GONE);
				}
				// refreshFinish gets 0 on success and 1 on failure throughout this class.
				refreshLayout.refreshFinish(0);
				if (skip != null) {
					getUserInfo(skip);
				}
			}

			@Override
			public void onObjError() {
				refreshLayout.refreshFinish(1);
			}
		});
	}

	public void getUnuseCardMoney() {
		// 获取未使用优惠券
		PublicService.getInstance().postJsonObjectRequest(ConfigUrls.HOMEFRAGMENT_GETUNUSECARDMONEY, null, new JsonObjectListener() {
			@Override
			public void onJsonObject(JSONObject obj) {
				// All three lists are cleared here rather than in getNoconsumOrderList, so the
				// coupon line always comes first; a total of 0 adds no line. On error the lists
				// are still cleared and the order request still runs, so order reminders can
				// appear.
				Double cardTotalAmount = obj.getDouble("cardTotalAmount");
				titleList.clear();
				titleListYouHuiQuan.clear();
				titleListOrder.clear();
				if (cardTotalAmount != 0) {
					titleList.add("您还有累计" + cardTotalAmount + "元的优惠券没有使用，超值优惠不要错过哦~ ");
					titleListYouHuiQuan.add(cardTotalAmount);
				}
				getNoconsumOrderList();
			}

			public void onObjError() {
				titleList.clear();
				titleListYouHuiQuan.clear();
				titleListOrder.clear();
				getNoconsumOrderList();
			}
		});
	}

	public void getNoconsumOrderList() {
		// 获取未消费订单信息
		PublicService.getInstance().postJsonObjectRequest(ConfigUrls.HOMEFRAGMENT_GETNOCONSUMORDERLIST, null, new JsonObjectListener() {
			@Override
			public void onJsonObject(JSONObject obj) {
				JSONArray noConsumOrderList = obj.getJSONArray("noConsumOrderList");
				for (int i = 0; i < noConsumOrderList.size(); i++) {
					JSONObject jsonObject = noConsumOrderList.getJSONObject(i); // 获取每次循环的对象
					String serviceName = jsonObject.getString("serviceName"); // 商品
					String endTime = jsonObject.getString("endTime"); // 过期时间
					// Each unconsumed order adds one line and its JSON object at the same relative
					// position, keeping titleList and titleListOrder aligned for the click
					// handler.
					titleList.add("您购买的\"" + serviceName + "\"将于" + endTime + "过期！请尽快使用！");
					titleListOrder.add(jsonObject); // 添加单挑订单信息
				}
				// With neither coupons nor orders the card block is hidden; otherwise the scroller
				// gets the rebuilt list.
				if (titleList.size() == 0) {
					all_cards.setVisibility(View.GONE);
				} else {
					autoTextView.setTextList(titleList);
				}
			}

			public void onObjError() {
				if (titleList.size() == 0) {
					all_cards.setVisibility(View.GONE);
				} else {
					autoTextView.setTextList(titleList);
				}
			}
		});
	}

	/**
	 * Requests 20 recommended services from offset skip for the fixed city 北京, URL-encoded as
	 * UTF-8; the fallback rebuilds the same URL from finalCity to read its cache. Failure is
	 * reported to refreshLayout even when the cache later fills the list.
	 */
	public void getUnloginInfo(final String skip) {
		HashMap<String, String> map = new HashMap<String, String>();
		String city = null;
		try {
			city = URLEncoder.encode("北京", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String finalCity = city;
		PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.HOMEFRAGMENT_GETRECOMMEND_SERVICENOLOGIN, "12090", city, skip, "20"), null, new JsonObjectListener() {
			@Override
			public void onJsonObject(JSONObject obj) {
				JSONArray recommendServiceList = obj.getJSONArray("recommendServiceList");
				motherLvAdapter.notifyDataSetChanged(Integer.parseInt(skip), recommendServiceList);
				refreshLayout.refreshFinish(0);
			}

			public void onObjError() {
				PublicService.getInstance().getUrlDataCache(StringUtils.makeUrl(ConfigUrls.HOMEFRAGMENT_GETRECOMMEND_SERVICENOLOGIN, "12090", finalCity, skip, "20"), new JsonObjectListener() {

					@Override
					public void onJsonObject(JSONObject obj) {
						dismissProgressDialog();
						JSONArray recommendServiceList = obj.getJSONArray("recommendServiceList");
						motherLvAdapter.notifyDataSetChanged(Integer.parseInt(skip), recommendServiceList);
					}

					@Override
					public void onObjError() {
						dismissProgressDialog();
					}
				}, null);
				refreshLayout.refreshFinish(1);
			}
		});
	}

	public void getUserInfo(final String skip) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The age is captured now so the cache fallback rebuilds exactly the URL that failed, even
		// if mBabyAge changes in the meantime.
		final String babyAge = mBabyAge;
		String city = null;
		try {
			city = URLEncoder.encode("北京", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String finalCity = city;
		PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.HOMEFRAGMENT_GETRECOMMEND_SERVICEBYUSER, "12090", city, babyAge, skip, "20"), null,
				new JsonObjectListener() {
					@Override
					public void onJsonObject(JSONObject obj) {
						JSONArray recommendServiceList = obj.getJSONArray("recommendServiceList");
						motherLvAdapter.notifyDataSetChanged(Integer.parseInt(skip), recommendServiceList);
						refreshLayout.refreshFinish(0);
					}

					public void onObjError() {
						PublicService.getInstance().getUrlDataCache(StringUtils.makeUrl(ConfigUrls.HOMEFRAGMENT_GETRECOMMEND_SERVICEBYUSER, "12090", finalCity, babyAge, skip, "20"),
								new JsonObjectListener() {

									@Override
									public void onJsonObject(JSONObject obj) {
										dismissProgressDialog();
										JSONArray recommendServiceList = obj.getJSONArray("recommendServiceList");
										motherLvAdapter.notifyDataSetChanged(Integer.parseInt(skip), recommendServiceList);
									}

									@Override
									public void onObjError() {
										dismissProgressDialog();
									}
								}, null);
						refreshLayout.refreshFinish(1);
					}
				});
	}

	public void getIsHaveMessage() {
		PublicService.getInstance().postJsonObjectRequest(ConfigUrls.HOMEFRAGMENT_ISHAVE_MESSAGE, null, new JsonObjectListener() {
			@Override
			public void onJsonObject(JSONObject obj) {
				// The plain icon needs both that the server reports nothing new (isHave 0) and
				// that getCache found every listed notice already read.
				Integer isHave = obj.getInteger("isHave");

				if (isHave == 0 && noticeMsgIsRead) {
					messageCenter.setImageResource(R.mipmap.mail);
				} else {
					messageCenter.setImageResource(R.mipmap.mail_message);
				}
			}

			@Override
			public void onObjError() {
				dismissProgressDialog();
			}
		});
	}

	public void getIsHaveMessage2() {
		PublicService.getInstance().postJsonObjectRequest(ConfigUrls.HOMEFRAGMENT_ISHAVE_MESSAGE, null, new JsonObjectListener() {
			@Override
			public void onJsonObject(JSONObject obj) {
				// Same request as getIsHaveMessage, but the local read state comes from
				// UserManager.getReadNotice: any non-empty value shows the new-message icon.
				Integer isHave = obj.getInteger("isHave");
				String notice = UserManager.getReadNotice();
				if (isHave == 0 && TextUtils.isEmpty(notice)) {
					messageCenter.setImageResource(R.mipmap.mail);
				} else {
					messageCenter.setImageResource(R.mipmap.mail_message);
				}
			}

			@Override
			public void onObjError() {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * The banner block starts hidden and is shown by getBanner only when banners arrive; the
	 * adapter reports banner clicks to this fragment's onClick.
	 */
	private void initScrollViewPager(View view) {
		auto_viewPager = (AutoScrollViewPager) view.findViewById(R.id.poster_pager);
		myCommentAdapter = new AutoViewPagerAdapter(getActivity());
		auto_viewPager.setAdapter(myCommentAdapter);
		myCommentAdapter.setOnActionViewClickListener(this);
		pageIndicator = (CirclePageIndicator) view.findViewById(R.id.bannerIndicator);
		auto_viewPager.setInterval(4000);
		auto_viewPager.startAutoScroll();
		bannerView.setVisibility(View.GONE);

	}

	protected void showDialog() {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view, null);
		final MyDialog2 builder = new MyDialog2(getActivity(), view, R.style.dialog);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		Button btn = (Button) view.findViewById(R.id.btn);
		iv.setBackgroundResource(R.drawable.anim_dialog);
		// The background set just above is cast to AnimationDrawable so the frame animation can
		// run in a loop until the button dismisses the dialog.
		AnimationDrawable rocketAnimation = (AnimationDrawable) iv.getBackground();
		rocketAnimation.setOneShot(false);// 设置一次执行还是循环执行，false 为循环
		rocketAnimation.start();
		btn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		builder.show();
	}

	class MyGridViewAdapter extends MyBaseAdapter {
		private Context mContext;

		public MyGridViewAdapter(Context context) {
			super();
			this.mContext = context;
		}

		@Override
		protected View getMyView(int position, View convertView, ViewGroup parent) {
			// Each cell reads classIconUrl and className from the adapter's JSON data at the same
			// position, reusing convertView through ViewHolder.
			ViewHolder holder = ViewHolder.getViewHolder(mContext, convertView, parent, R.layout.item_mygridview, position);
			SimpleDraweeView img = (SimpleDraweeView) holder.getView(R.id.img_gradview);
			TextView content = (TextView) holder.getView(R.id.gradview_content);
			img.setImageURI(Uri.parse(data.getJSONObject(position).getString("classIconUrl")));
			content.setText(data.getJSONObject(position).getString("className"));
			return holder.getConverView();
		}
	}

	private void showGridView(View view) {
		mGridView = (GridView) view.findViewById(R.id.mygridview);
		// Spacing scales with screen height, e.g. a 1920 px display gives 1920 * 40 / 1337 = 57 px
		// with integer division.
		int vSpace = Config.displayHeight * 40 / 1337;
		mGridView.setVerticalSpacing(vSpace);

		mGridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only MotionEvent.ACTION_MOVE (2) is consumed; downs and ups return false, so
				// item clicks still reach the listener.
				return 2 == event.getAction();// 消费滑动事件，禁止 GridView 自身滚动
			}
		});

		gridViewAdapter = new MyGridViewAdapter(getContext());
		mGridView.setAdapter(gridViewAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The clicked position is passed to ServiceFragment as the selected category index.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 打开服务三级页面
				addToBackStack(ServiceFragment.getInstance(false, "", 1, position, "430d1931-09f5-11e6-9464-6c92bf2bf719", true));

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_QR_code:
			// barCodeTime is static and set through setBarCodeTime. For example, a click 120000 ms
			// after it opens mode 1, while 200000 ms or no stored time opens mode 2; the limit is
			// 3 * 60 * 1000 = 180000 ms.
			homeTime = System.currentTimeMillis();
			// 首页点击二维码
			if (barCodeTime == null) {
				new BarCodeFragment();
				addToBackStack(BarCodeFragment.newInstance(2, ""));
			} else {
				if ((homeTime - barCodeTime) < 3 * 60 * 1000) {
					new BarCodeFragment();
					addToBackStack(BarCodeFragment.newInstance(1, ""));
				} else {
					new BarCodeFragment();
					addToBackStack(BarCodeFragment.newInstance(2, ""));
				}
			}
			break;

		case R.id.tv_babyinfo_unlogin:
			addToBackStack(new HomeBabyInfoFragment(new HomeBabyInfoFragment.BabyInfoListener() {

				@Override
				public void setBabyInfoSuccess() {
					// 保存宝宝信息，同时展示上宝宝信息。
					uploadBabyInfoUnloginInfo();
				}
			}));
			break;
		case R.id.service_banner_img:
			// The banner's JSON object is read from the view's tag; a web page opens only when
			// contentUrl is present and non-empty, titled with bannerTitle.
			JSONObject jsonObject = (JSONObject) v.getTag();
			if (jsonObject != null && jsonObject.containsKey("contentUrl")) {
				String url = jsonObject.getString("contentUrl");
				if (!TextUtils.isEmpty(url)) {
					addToBackStack(JumpPageWebFragment.getInstance(url, jsonObject.getString("bannerTitle")));
				}
			}
			break;
		case R.id.tv_title_adress:
			showDialog();
			break;
		case R.id.ll_title_search:
			addToBackStack(new SearchFragment());
			break;
		case R.id.iv_messageCenter:
			// Message center requires login; otherwise the login activity is started.
			if (UserManager.isLogin()) {
				addToBackStack(new MessageCenterFragment());
			} else {
				cn.belvadex.qinzi.activity.LoginActivity.actionToActivity(getActivity());
			}
			break;
		default:
			break;
		}
	}

	private void getAllNetIn8s() {
		// Reloads only when no other fragment is active on top and the view has been initialised,
		// which refreshLayout being non-null shows.
		Fragment fragment = getActiveFragment(getActivity());
		if (fragment != null)
			return;
		if (refreshLayout != null) {
			getAllNet();
		}
	}

	/**
	 * Fills the profile card from the birthday and sex saved by the baby info form and sets
	 * mBabyAge from that birthday; with no saved birthday it changes nothing and returns false.
	 * Sex defaults to boy when unset.
	 */
	private boolean ShowBaybUnloginInfo() {
		boolean hasBabyInfo = false;
		Boolean isman = SpUtils.getBoolean(getContext(), "HomeBabyInfoFragment_isman", true);
		String babybirthday = SpUtils.getString(getContext(), "HomeBabyInfoFragment_babybirthday");
		if (!TextUtils.isEmpty(babybirthday)) {
			String age = TimeUtils.getAge(babybirthday);
			mBabyAge = TimeUtils.getBabyTuijianAge(age);
			// 展示孩子
			all_babyinfo.setVisibility(View.VISIBLE);
			all_cards.setVisibility(View.GONE);
			all_babyinfo_unlogin.setVisibility(View.GONE);
			userCodeBtn.setVisibility(View.INVISIBLE);
			String nickname_auth = SpUtils.getString(getContext(), "nickname_auth");
			if (!TextUtils.isEmpty(nickname_auth)) {
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText(nickname_auth);
			} else {
				tv_name.setVisibility(View.GONE);
			}
			tv_sex.setText(isman ? "男孩" : "女孩");
			tv_age.setText(age);
			hasBabyInfo = true;

		}
		return hasBabyInfo;
	}

	/**
	 * 设置宝宝信息后立即调用，显示上。或者登录后，调用。
	 */
	private boolean uploadBabyInfoUnloginInfo() {
		// Redraws the card first, then sends the same data to the server only for an authorised
		// login without a bound phone, using sex code "0" for boy and "1" for girl as getBabyInfo
		// reads them.
		ShowBaybUnloginInfo();
		Boolean isman = SpUtils.getBoolean(getContext(), "HomeBabyInfoFragment_isman", true);
		String babybirthday = SpUtils.getString(getContext(), "HomeBabyInfoFragment_babybirthday");
		boolean hasBabyInfo = false;
		if (!TextUtils.isEmpty(babybirthday)) {
			// Users with a bound phone or a phone login are not synced here; their profile comes
			// from getBabyInfo instead.
			if (UserManager.isLogin() && UserManager.getIsAuthLog() && TextUtils.isEmpty(UserManager.getBindMouble())) {// 已认证 tel 未绑定
				// 保存宝宝信息到网络；
				saveBabyInfoToNetUnbond((isman ? "0" : "1"), babybirthday, "");
			}
			hasBabyInfo = true;
		}
		return hasBabyInfo;
	}

	/**
	 * Static, so the time set through setBarCodeTime is shared by every instance and survives
	 * recreation of this fragment.
	 */
	private static Long barCodeTime;
	private Long homeTime;

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

		// Without a network the refresh ends at once with the failure code instead of issuing
		// requests.
		if (NetworkUtil.checkNetWork(getContext())) {
			getAllNet();
		} else {
			refreshLayout.refreshFinish(1);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Logged-in users are those with a phone login or an authorised login with a bound phone;
		// they page the age-based list only while mBabyAge is known. Everyone else pages the
		// generic list.
		boolean authAndBindphone = false;
		boolean phoneLog = false;

		if (UserManager.isLogin() && UserManager.getIsAuthLog() && !TextUtils.isEmpty(UserManager.getBindMouble())) {
			authAndBindphone = true;// 已认证 tel已绑定
		}

		if (UserManager.isLogin() && !UserManager.getIsAuthLog()) {
			phoneLog = true;
		}

		if (phoneLog || authAndBindphone) {// 登录
			if (!TextUtils.isEmpty(mBabyAge)) {
				// The adapter's current count is the next offset, e.g. 20 items loaded requests
				// skip "20" for the next 20.
				getUserInfo("" + motherLvAdapter.getCount());
			} else {
				refreshLayout.refreshFinish(1);
			}

		} else {// 未登陆
			getUnloginInfo("" + motherLvAdapter.getCount());
		}
	}

	public static void setBarCodeTime(long time) {
		barCodeTime = time;
	}

	/**
	 * Gets an upload token and host, uploads the file with the Qiniu UploadManager and builds the
	 * public URL as host + key. An empty host, a non-200 status, a missing response object or a
	 * JSON error each show the failure toast and close the dialog.
	 */
	public void upImgTo7Niu(final boolean isBond, final String path) {
		showProgressDialog(getContext());
		final UploadManager manager = new UploadManager();
		UploadImageService.getInstance().getToken(new UploadImageService.onSucessListener() {

			@Override
			public void onSucess(final String token, final String host) {
				if (!TextUtils.isEmpty(host)) {
					manager.put(new File(path), null, token, new UpCompletionHandler() {
						@Override
						public void complete(String arg0, ResponseInfo info, org.json.JSONObject jsonObject) {
							if (info.statusCode == 200) {
								try {
									if (jsonObject != null) {
										String key = jsonObject.getString("key");
										final String babyInfoHeadIiconUrl = host + key;
										// isBond true saves the URL as the account avatar;
										// otherwise it is synced only for an authorised login
										// without a bound phone, and in every other case the
										// dialog simply closes.
										if (isBond) {// true 上传网络
											saveHeadIconToNet(babyInfoHeadIiconUrl, path);
										} else {
											// 提交网络；
											if (UserManager.isLogin() && UserManager.getIsAuthLog() && TextUtils.isEmpty(UserManager.getBindMouble())) {
												saveBabyInfoToNetUnbond("-1", "", babyInfoHeadIiconUrl);
											} else {
												dismissProgressDialog();
											}
										}
									} else {
										ToastUtil.showNormalShortToast("头像上传失败！");
										dismissProgressDialog();
									}
								} catch (JSONException e) {
									ToastUtil.showNormalShortToast("头像上传失败！");
									dismissProgressDialog();
									e.printStackTrace();
								}
							} else {
								ToastUtil.showNormalShortToast("头像上传失败！");
								dismissProgressDialog();
							}
						}
					}, null);
				} else {
					ToastUtil.showNormalShortToast("头像上传失败！");
					dismissProgressDialog();
				}

			}

			@Override
			public void onError() {
				ToastUtil.showNormalShortToast("头像上传失败！");
				dismissProgressDialog();
			}
		});
	}

	// 获取是否有新消息
	public void getList() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Fetches the first 10 system notices (offset 0). getCache must run before
		// getIsHaveMessage, which reads the flag it sets; an empty list leaves noticeMsgIsRead
		// unchanged.
		PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.NOTICE_LIST, "0", "10"), map, new JsonObjectListener() {

			@Override
			public void onJsonObject(JSONObject obj) {
				JSONArray array = obj.getJSONArray("sysNoticeList");
				if (array.size() > 0) {
					// 判断是不是一样的
					getCache(array);

				}
				getIsHaveMessage();
				dismissProgressDialog();
			}

			@Override
			public void onObjError() {
				dismissProgressDialog();

			}
		});
	}

	private void getCache(JSONArray noticeArray) {
		try {
			// The stored file holds a JSON map whose keys are the ids of notices already read; a
			// missing file throws FileNotFoundException, an IOException, and marks notices as
			// unread.
			FileInputStream fin = getActivity().openFileInput("noticeCount3");
			byte[] bytes = new byte[fin.available()];
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			while (fin.read(bytes) > 0) {
				bout.write(bytes);
			}
			byte[] data = bout.toByteArray();
			bout.close();
			fin.close();
			String str = new String(data);

			LinkedHashMap<String, String> jsonMap = JSON.parseObject(str, new TypeReference<LinkedHashMap<String, String>>() {
			});
			if (jsonMap == null) {
				jsonMap = new LinkedHashMap<String, String>();
			}
			int readCount = 0;
			// Counts how many fetched notices have their objectId among the stored keys. For
			// example, 3 notices with 2 stored ids give readCount 2, so 3 - 2 = 1 leaves
			// noticeMsgIsRead false.
			for (int i = 0; i < noticeArray.size(); i++) {
				for (Map.Entry<String, String> entry : jsonMap.entrySet()) {
					String objectId = noticeArray.getJSONObject(i).getString("objectId");
					if (entry.getKey().equals(objectId)) {
						readCount++;
					}
				}

			}

			if ((noticeArray.size() - readCount) == 0) {
				noticeMsgIsRead = true;
			} else {
				noticeMsgIsRead = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			noticeMsgIsRead = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking: each onPageStart here is paired with onPageEnd in onPause under the
		// same page name.
		MobclickAgent.onPageStart("推荐");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("推荐");
	}
}
