/*
 * Builds an add-friends screen whose bottom bar of five icons switches between recommended expert
 * users from HomeService, the phone's address book, and invite popups that share through ShareSDK
 * to QQ, WeChat or Sina Weibo. Work done off the UI thread (reading contacts, the Weibo
 * friend-list callback) posts a Message to the Handler built in onCreateView, and handleMsg then
 * swaps the adapter on mlListView on the UI thread. Adapters report row taps back through onClick,
 * reading data from the tapped view's tag. HomeService results come back through onJsonArray or
 * onError, which close the progress dialog that onCreateView opens. onCreateView must run before
 * any click, because it assigns the views, the handler and both adapters.
 */
package com.caltatia.view.fragment;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.data.ContactsBean;
import com.caltatia.data.SinaFollow;
import com.caltatia.data.SinaWeiboBean;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.BitmapUtil;
import com.caltatia.utility.FileUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.adapter.ContantsAdapter;
import com.caltatia.view.adapter.ExpertUserListAdapter;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.adapter.PhoneContactsAdapter;
import com.caltatia.view.adapter.SecondExpertUserAdapter;
import com.caltatia.view.adapter.SinaFriendsAdapter;
import com.caltatia.view.adapter.SinaWeiboAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its adapters, the follow-state listener, and the JSON-array
 * listener for HomeService requests.
 */
public class AddFriendsFragment extends BaseFragment implements OnActionViewClickListener,FollowedListener,JsonArrayListener {
	private Context mContext = null;
	ListView mlListView;
	ListView lvSecondExpertUserList;
	private ContactsBean mContacts;
	private PhoneContactsAdapter mAdapter;
	private ArrayList<String> mContactsName = new ArrayList<String>();
	/**
	 * Cleared on the UI thread in toSearch and filled on the contacts worker thread. Both sides
	 * lock on this list itself.
	 */
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();
	/**
	 * Receives results from worker threads. It is created in onCreateView, so handleMessage runs
	 * on the main thread.
	 */
	private Handler handler;
	private ImageView iv_search,iv_qq,iv_sina,iv_weixin,iv_box;
	private LinearLayout layout_buddy_search;
	private FrameLayout buddy_lin;
	/**
	 * Column order must match the *_INDEX constants below: name 0, number 1, photo id 2, contact
	 * id 3. Reordering either one without the other makes getPhoneContacts read the wrong columns.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
		Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };
	private static final int MSG_TOAST = 0x1;
	/**
	 * Used as msg.what for background results. arg1 then picks the payload: 3 is the contact list
	 * and 5 is the Weibo friend list.
	 */
	private static final int MSG_ACTION_CCALLBACK = 0x2;
	/**
	 * Replaced, not appended to, each time a contacts message arrives in handleMsg.
	 */
	private List<ContactsBean> contactsBeans = new ArrayList<ContactsBean>();
	private ContantsAdapter contantsAdapter;
	private ExpertUserListAdapter recommentAdapter;
	private SecondExpertUserAdapter darenAdapter;
	private LinearLayout title_layout;
	/* 联系人名称 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	/* 电话号码 */
	private static final int PHONES_NUMBER_INDEX = 1;

	/* 头像ID */
	private static final int PHONES_PHOTO_ID_INDEX = 2;

	/* 联系人的ID */
	private static final int PHONES_CONTACT_ID_INDEX = 3;

	/**
	 * The progress dialog opened here stays up until onJsonArray or onError dismisses it.
	 * bindEvent runs before mContext is set, which works because the listeners only fire after
	 * this method returns. recommentAdapter is attached to mlListView, but getBuddyRecommendeddata
	 * then hides that list and shows the second list with darenAdapter.
	 */
	@SuppressLint("HandlerLeak")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_friends, container,false);
		mlListView = (ListView) view.findViewById(R.id.buddy_lv);
		lvSecondExpertUserList = (ListView) view.findViewById(R.id.lvSecondExpertUserList); // 好友推荐
		iv_search = (ImageView) view.findViewById(R.id.iv_buddy_search);
		iv_qq = (ImageView) view.findViewById(R.id.iv_buddy_qq);
		iv_sina = (ImageView) view.findViewById(R.id.iv_buddy_sina);
		iv_weixin = (ImageView) view.findViewById(R.id.iv_buddy_weixin);
		iv_box = (ImageView) view.findViewById(R.id.iv_buddy_box);
		layout_buddy_search = (LinearLayout) view.findViewById(R.id.layout_buddy_search);
		buddy_lin = (FrameLayout) view.findViewById(R.id.buddy_lin);
		title_layout=(LinearLayout)view.findViewById(R.id.title_layout);
		super.showProgressDialog(getActivity());
		bindEvent();
		mContext = getActivity();
		
		// A Handler created without a Looper binds to the current thread's looper. Here that is
		// the main thread, so messages sent from worker threads are handled on the UI thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				handleMsg(msg);
			}
		};
		//初始化数据
		recommentAdapter=new ExpertUserListAdapter(getActivity(), false, null);
		recommentAdapter.setOnActionViewClickListener(this);
		darenAdapter=new SecondExpertUserAdapter(getActivity());
		darenAdapter.setOnActionViewClickListener(this);
		mlListView.setAdapter(recommentAdapter);
		getBuddyRecommendeddata();
		return view;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView returns. It makes mlListView visible again after
		// getBuddyRecommendeddata hid it, so both lists show at first.
		mlListView.setVisibility(View.VISIBLE);

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * The search row opens SearchFragment. The five icons all go through toSearch, which branches
	 * on the view id.
	 */
	private void bindEvent(){
		layout_buddy_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addToBackStack(SearchFragment.actionInstance());
			}
		});
		//添加查询监听
		iv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toSearch(v);
			}
		});
		iv_box.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toSearch(v);
			}
		});
		iv_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toSearch(v);
			}
		});
		iv_sina.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toSearch(v);
			}
		});
		iv_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toSearch(v);
			}
		});

	}
	
	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.title_add_friends);
	}

	/**
	 * Runs on the main thread through handler. Apart from MSG_TOAST, each branch only changes
	 * which adapter or views are showing.
	 */
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case MSG_ACTION_CCALLBACK:
			 switch (msg.arg1) {
			case 3:  //contactsBeans
				// This is the new list instance that getPhoneContacts filled.
				contactsBeans = (List<ContactsBean>) msg.obj;

				// An empty list keeps the current adapter and only shows a toast.
				if (contactsBeans.size() > 0 && contactsBeans != null) {
					mlListView.setVisibility(View.VISIBLE);
					// Sorts before the new adapter is filled, so rows appear in getOrder order.
					getCollections();
					contantsAdapter = new ContantsAdapter(getActivity());
					mlListView.setAdapter(contantsAdapter);
					contantsAdapter.setOnActionViewClickListener(this);
					contantsAdapter.notifyDataSetChanged(contactsBeans);
				} else {
					ToastUtil.showNormalLongToast(mContext, "无法获取手机联系人数据..");
				}
				break;
			// Comes from the Weibo onComplete callback. buddy_lin is shown together with the new
			// adapter.
			case 5:  //weibo
				List<SinaWeiboBean> sWeiboBeans = (List<SinaWeiboBean>) msg.obj;
				sinaWeiboAdapter = new SinaWeiboAdapter(mContext, sWeiboBeans);
				mlListView.setAdapter(sinaWeiboAdapter);
				buddy_lin.setVisibility(View.VISIBLE);
				break;
			 }
			break;
		case MSG_TOAST:
			String info = String.valueOf(msg.obj);
			ToastUtil.showNormalLongToast(mContext, info);
			break;
		// A bare what code with no payload; it only re-shows the list.
		case 8:
			mlListView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Sorts contactsBeans in place, ascending, by comparing each bean's getOrder value with
	 * compareTo.
	 */
	private void getCollections() {
		Collections.sort(contactsBeans, new Comparator<ContactsBean>() {

			@Override
			public int compare(ContactsBean lhs, ContactsBean rhs) {
				return lhs.getOrder().compareTo(rhs.getOrder());
			}
		});
	}

	/**底部按钮单击的监听器
	 * @param v
	 */
	private void toSearch(View v) {
		// Each case marks only the tapped icon as selected. The QQ, WeChat and Sina cases open the
		// invite popup with ids 5, 6 and 8, which setAttribute and its invite button both branch
		// on.
		switch (v.getId()) {
		case R.id.iv_buddy_search:
			iv_search.setSelected(true);
			iv_box.setSelected(false);
			iv_qq.setSelected(false);
			iv_sina.setSelected(false);
			iv_weixin.setSelected(false);
			getBuddyRecommendeddata();
			title_layout.setVisibility(View.VISIBLE);
			layout_buddy_search.setVisibility(View.VISIBLE);
			lvSecondExpertUserList.setVisibility(View.VISIBLE);
			buddy_lin.setVisibility(View.GONE);
			break;
		case R.id.iv_buddy_box:
			iv_search.setSelected(false);
			iv_box.setSelected(true);
			iv_qq.setSelected(false);
			iv_sina.setSelected(false);
			iv_weixin.setSelected(false);
			layout_buddy_search.setVisibility(View.GONE);
			title_layout.setVisibility(View.VISIBLE);
			buddy_lin.setVisibility(View.VISIBLE);
			lvSecondExpertUserList.setVisibility(View.GONE);
			if (mContactsNumber != null) {
				// Locked because a contacts load started by an earlier tap may still be adding
				// numbers on its worker thread.
				synchronized (mContactsNumber) {
					mContactsNumber.clear();
				}
			}
			// The load runs only when all three lists are empty. This class adds nothing to the
			// name and photo lists, and the numbers were just cleared, so each address-book tap
			// starts a fresh load whose result replaces the adapter.
			if (mContactsName.size() == 0 && mContactsNumber.size() == 0
					&& mContactsPhonto.size() == 0) {
				new Thread() {
					public void run() {
						getPhoneContacts();
					};
				}.start();
			}
			break;
		case R.id.iv_buddy_sina:
			iv_search.setSelected(false);
			iv_box.setSelected(false);
			iv_qq.setSelected(false);
			iv_sina.setSelected(true);
			iv_weixin.setSelected(false);
			setAttribute(8,v);
			break;
		case R.id.iv_buddy_weixin:
			iv_search.setSelected(false);
			iv_box.setSelected(false);
			iv_qq.setSelected(false);
			iv_sina.setSelected(false);
			iv_weixin.setSelected(true);
			setAttribute(6,v);
			break;
		case R.id.iv_buddy_qq:
			iv_search.setSelected(false);
			iv_box.setSelected(false);
			iv_qq.setSelected(true);
			iv_sina.setSelected(false);
			iv_weixin.setSelected(false);
			setAttribute(5,v);
			break;

		}

	}
	
	/**
	 * Shows the second list with darenAdapter and hides mlListView. Results of the request arrive
	 * in onJsonArray or onError, because this fragment is passed as the listener.
	 */
	private void getBuddyRecommendeddata(){
		iv_search.setSelected(true);
		lvSecondExpertUserList.setVisibility(View.VISIBLE);
		mlListView.setVisibility(View.GONE);
		lvSecondExpertUserList.setAdapter(darenAdapter);
		HomeService.getInstance().getIndexUserSecond(this);
	}
	/**
	 * Holds the most recent ShareSDK platform used by the QQ and WeChat shares. Both share the
	 * same listener.
	 */
	private Platform platform;
	/** 分享给微信好友
	 */
	private void showQQWeiXin() {
		// The title and text are built by joining string resources. The share type 1 is passed to
		// ShareSDK unchanged.
		Wechat.ShareParams webchat = new Wechat.ShareParams();
		webchat.title = getString(R.string.recommended)
				+ getString(com.caltatia.pic.R.string.app_name) + getString(R.string.give_you);
		webchat.text = getString(R.string.third_add_buddy)
				+ getString(R.string.third_add_buddy_two);
		webchat.shareType=1;
		platform = ShareSDK.getPlatform(mContext,Wechat.NAME);
		platform.setPlatformActionListener(listener);
		platform.share(webchat);
	}

	private void showQQShare() {
		QQ.ShareParams qq = new QQ.ShareParams();
		qq.title = getString(R.string.recommended)
				+ getString(com.caltatia.pic.R.string.app_name) + getString(R.string.give_you);
		qq.text = getString(R.string.third_add_buddy)
				+ getString(R.string.third_add_buddy_two);

		// The QQ share carries an image by file path, so the logo resource is decoded and written
		// to a media file first. If that write throws IOException, the share is skipped and only
		// the stack trace is printed.
		File toFile = FileUtil.getOutputMediaFile();
		try {
			Bitmap icon = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo_kee);
			BitmapUtil.saveBitmap2file(icon, toFile);
			qq.imagePath = toFile.getAbsolutePath();
			qq.titleUrl = "http://backend.example/shareds_v2/download.html";
			platform = ShareSDK.getPlatform(mContext,QQ.NAME);
			platform.setPlatformActionListener(listener);
			platform.share(qq);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * onError switches to the UI thread before showing its toast. onCancel shows its toast
	 * directly on whatever thread ShareSDK calls it from. onComplete does nothing.
	 */
	PlatformActionListener listener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showNormalLongToast(mContext, "操作失败！");
				}
			});
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			
			ToastUtil.showNormalLongToast(mContext,"用户取消操作！");
		}
	};
	private List<SinaFollow> sList;
	private SinaWeiboAdapter sinaWeiboAdapter;
	private SinaFriendsAdapter sfAdapter;

	/** 获取新浪好友列表
	 */
	private void getThirdlistFriend() {

			// Builds its own SinaWeibo instance and listener for each call. The result is handled
			// only when the callback's action code is 2.
			SinaWeibo sinaWeibo = new SinaWeibo(mContext);
			sinaWeibo.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform weibo, int action, Throwable t) {
					t.printStackTrace();
					if (action == 2) {
						ToastUtil.showNormalLongToast(mContext,
								"获取关注列表失败！");
					}
				}

				@Override
				public void onComplete(Platform weibo, int action,
						HashMap<String, Object> res) {
					if (action == 2) {
						// Scans the result map for the "users" entry. Each user map becomes a
						// SinaWeiboBean holding the string forms of its name, id and avatar_hd
						// values.
						Iterator<Map.Entry<String, Object>> iterator  = res.entrySet().iterator();
						while (iterator.hasNext()) {
							Map.Entry<String, Object> entry = iterator.next();
							if (entry.getKey().equals("users")) {
								List<Map<String, Object>> valuList = (List<Map<String, Object>>) entry.getValue();
								List<SinaWeiboBean> sWeiboBeans = new ArrayList<SinaWeiboBean>();
								for (int i = 0; i < valuList.size(); i++) {
									SinaWeiboBean sinaWeiboBean = new SinaWeiboBean();
									Map<String, Object> vaMap = valuList.get(i);
									vaMap.entrySet().iterator();
									sinaWeiboBean.setName(vaMap
											.get("name").toString());
									sinaWeiboBean.setId(vaMap.get("id")
											.toString());
									sinaWeiboBean.setUrl(vaMap.get("avatar_hd").toString());
									sWeiboBeans.add(sinaWeiboBean);
								}
								// The callback does not run on the UI thread here, so the list
								// goes to handler, where case 5 builds the adapter.
								Message msg = new Message();
								msg.what = MSG_ACTION_CCALLBACK;
								msg.arg1 = 5;
								msg.obj = sWeiboBeans;
								handler.sendMessage(msg);
							}
						}

					}
				}

				@Override
				public void onCancel(Platform weibo, int action) {
					if (action == 2) {
						ToastUtil.showNormalLongToast(mContext,
								"用户取消获取关注列表");
					}
				}
			});
			sinaWeibo.listFriend(50, 0, null);

	}

	/** 邀请弹出框
	 * @param id
	 * @param v
	 */
	private void setAttribute(final int id, final View v) {
		final PopupWindow mPopupWindow = new PopupWindow(mContext);
		View vPopWindow = LayoutInflater.from(mContext).inflate(
				R.layout.interface_invite, null, true);
		mPopupWindow.setContentView(vPopWindow);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		RelativeLayout	pop_window = (RelativeLayout) vPopWindow
				.findViewById(R.id.interface_invire_layout);
		// Grows the dialog from zero to full size on both axes over 300 units set below. The
		// vertical pivot is half of the view's own height.
		ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f,0.0f,1.0f,-1,0.0f,Animation.RELATIVE_TO_SELF,0.5f);
		animation.setDuration(300);
		pop_window.setAnimation(animation);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 初始化控件
		ImageView share_iv = (ImageView) vPopWindow
				.findViewById(R.id.interface_invite_share);
		TextView tv_invitation1 = (TextView) vPopWindow
				.findViewById(R.id.tv_invitation1);
		TextView tv_invitation2 = (TextView) vPopWindow
				.findViewById(R.id.tv_invitation2);
		TextView tv_invitation3 = (TextView) vPopWindow
				.findViewById(R.id.tv_invitation3);
		if (id == 5) {// qq
			tv_invitation1.setText(getString(R.string.invitation_qq));
			tv_invitation2.setText(getString(R.string.invitation_qq_game));
			tv_invitation3.setText(getString(R.string.immediately_invited_qq));
			share_iv.setImageResource(R.drawable.invite_friends_qq);
		}
		if (id == 6) {// weixin
			tv_invitation1.setText(getString(R.string.invitation_wechat));
			tv_invitation2
					.setText(getString(R.string.invitation_wechat_game));
			tv_invitation3
					.setText(getString(R.string.immediately_invited_wechat));
			share_iv.setImageResource(R.drawable.invite_friends_wechat);
		}
		if (id == 8) {// sina
			tv_invitation1.setText(getString(R.string.invitation_xinlang));
			tv_invitation2
					.setText(getString(R.string.invitation_xinlang_game));
			tv_invitation3
					.setText(getString(R.string.immediately_invited_xinlang));
			share_iv.setImageResource(R.drawable.weibo_login);
		}
		Button bt_invite1 = (Button) vPopWindow
				.findViewById(R.id.bt_invite1_share);
		Button bt_invite2 = (Button) vPopWindow.findViewById(R.id.bt_invite2);

		// The same id decides the action. 5 shares to QQ, 8 loads the Weibo friend list, and 6
		// shares to WeChat. The popup closes once that action has started.
		bt_invite1.setOnClickListener(new OnClickListener() {  //立即邀请

					@Override
					public void onClick(View v) {
						if (id == 5) { // QQ分享
							showQQShare();
						}
						if (id == 8) { // 新浪微博
							getThirdlistFriend();
						}
						if (id == 6) { // 微信
							showQQWeiXin();
						}
						mPopupWindow.dismiss();
					}
				});
		bt_invite2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// Shown at the top of the window that holds the tapped icon.
		mPopupWindow.showAtLocation(v, Gravity.TOP, 0, 0); 
	}

	/**
	 * 得到手机通讯录联系人信息
	 */
	private void getPhoneContacts() {
		// Each load fills a new list, so repeated loads do not stack duplicates.
		final List<ContactsBean> beans = new ArrayList<ContactsBean>();
		ContentResolver resolver = mContext.getContentResolver();
		// 获得手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor
						.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);
				// 得到联系人ID
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
				// 得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
				// 得到联系人头像Bitamp
				Bitmap contactPhoto = null;

				// photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
				if (photoid > 0) {
					// The photo stream is looked up by contact id. The photo id only decides
					// whether to look at all.
					Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
							contactid);
					InputStream input = ContactsContract.Contacts
							.openContactPhotoInputStream(resolver, uri);
					try {
						contactPhoto = BitmapFactory.decodeStream(input);
					} finally {
						if (input != null) {
							try {
								input.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					// Contacts without a photo id get the bundled avatar drawable.
					contactPhoto = BitmapFactory.decodeResource(getResources(),
							R.drawable.avatar);
				}

				ContactsBean contact = new ContactsBean();
				contact.setName(contactName);
				contact.setNumber(phoneNumber.replace(" ", ""));
				contact.setPhonto(contactPhoto);
				beans.add(contact);
				// Locks the same list that toSearch clears on the UI thread.
				synchronized (mContactsNumber) {
					mContactsNumber.add(phoneNumber.replace(" ", ""));
				}
			}
			phoneCursor.close();
		}
		// Posted even when the query returned no cursor. The UI then receives an empty list and
		// shows the failure toast.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.obj = beans;
		handler.sendMessage(msg);
	}

	/**
	 * Receives taps from the adapters' action views. The tag's type depends on the id: JSONObject
	 * for "more", a String user id for an avatar, and ContactsBean for the phone icon. A follow
	 * tap only leads to login when no user is logged in.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_commonexpuser_item_follow:
			boolean isLogin = BabyUserManager.isLogin(getActivity());
			if(!isLogin){
				LoginActivity.actionToLogin(getActivity());
			}
			break;
		case R.id.view_secondexpertuser_item_more:
			JSONObject expert=(JSONObject)v.getTag();
			addToBackStack(IndexTuiMoreFragment.actionInstanceByExpertID(expert));
			break;
		case R.id.view_userimage_item_img:
			String userId=(String)v.getTag();
			addToBackStack(UserFragment.acitonUserByID(userId));
			break;
		case R.id.phone_state_iv:
			ContactsBean bean=(ContactsBean) v.getTag();
			sendEMS(bean.getNumber(),getString(R.string.third_add_buddy_two));
			break;
		default:
			break;
		}
	}
	
	//发短信
	private void sendEMS(String number,String message){
		// Opens the SMS app addressed to the number, with the message prefilled through the
		// sms_body extra. The user still sends it there.
		Uri uri=Uri.parse("smsto:"+number);
		Intent sendIntent=new Intent(android.content.Intent.ACTION_VIEW,uri);
		sendIntent.putExtra("sms_body", message);
		startActivity(sendIntent);
	}
	/**
	 * Updates the follow state for that user id in the recommended-users adapter.
	 */
	@Override
	public void onFollowed(String userId, boolean followed) {
		recommentAdapter.setFollowed(userId,followed);
	}

	@Override
	public void onJsonArray(int skipCount, JSONArray array) {
		// Closes the dialog opened in onCreateView, then hands the page's skip count and data to
		// darenAdapter.
		super.dismissProgressDialog(200);
		darenAdapter.notifyDataSetChanged(skipCount, array);
	}

	@Override
	public void onError() {
		// On failure only the dialog is closed, and the list keeps whatever it already showed.
		super.dismissProgressDialog(200);
	}
}
