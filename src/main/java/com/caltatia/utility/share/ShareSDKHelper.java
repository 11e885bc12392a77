/*
 * Shows a menu of share channels and sends the chosen one to the ShareSDK platform for it.
 * initConfig builds the ordered channel map that both showShareUiShell variants render, so it must
 * run before either of them. A click resolves its position to a channel key. processShare then
 * either hands that key to the in-app friend listener or turns the content into a ShareEntity,
 * unless one is already set, for showPlatform to send. SDK results are posted to a Handler that
 * shows a toast and forwards them to the CallBackListener, using the Activity held weakly from the
 * last showShareUiShell call. The shared instance comes from getInstance.
 */
package com.caltatia.utility.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.belvadex.qinzi.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.customview.TransWindow;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分享帮助类(封装)--单例模式
 */
public class ShareSDKHelper implements ShareConstant {
	/**
	 * Keys of the keyword map showShareUiShell takes: the channels themselves.
	 */
	public static final String KEY_QQ = SHARE_QQ;
	public static final String KEY_PYQ = SHARE_WECHAT_Moments;
	public static final String KEY_SINA = SHARE_SINA;
	public static final String KEY_WX = SHARE_WECHAT;

	/**
	 * Maps each channel label to its icon; LinkedHashMap keeps insertion order, which is both the
	 * menu order and the order that click positions index into.
	 */
	private LinkedHashMap<String, Integer> defaultPlatForms;

	/**
	 * The page shared when no ShareEntity is set (initConfig(String, int)).
	 */
	private String shareUrl;

	/**
	 * Content to share; when null, processShare builds it from the click's JSON and leaves it
	 * here, so later clicks reuse it until initConfig clears it or the map variant of
	 * showShareUiShell restores its captured value.
	 */
	private ShareEntity shareEntity;

	/**
	 * Set by each showShareUiShell call and read by processShare and handler; being weak, it does
	 * not keep the Activity alive inside this static instance.
	 */
	private WeakReference<Activity> weakContextReference;

	/**
	 * 监听器
	 */
	private CallBackListener callBackListener;
	/**
	 * processShare calls this directly for the SHARE_FRIENDS channel, so setListener must be
	 * called before that channel can be clicked.
	 */
	private OnFriendsShareListener mListener;

	/**
	 * what codes for the messages that actionListener and showPlatform post to handler.
	 */
	private static final int MSG_SHARE_CANCEL = 0X00000001;
	private static final int MSG_SHARE_ERROR = 0X00000002;
	private static final int MSG_SHARE_COMPLETE = 0X00000003;

	/**
	 * 实体类
     */
	public void setShareEntity(ShareEntity shareEntity) {
		// initConfig() clears this field, so set it after initConfig; the same content then goes
		// to whichever channel is picked instead of being built per click.
		this.shareEntity = shareEntity;
	}

	public void setShareCallBack(CallBackListener shareCallBack) {
		this.callBackListener = shareCallBack;
	}

	public ShareSDKHelper() {
	}

	/**
	 * 初始化操作
	 */
	public void initConfig() {
		// Resets both the content and the menu: SHARE_QQ, SHARE_WECHAT, SHARE_WECHAT_Moments,
		// SHARE_SINA, in that order.
		shareEntity = null;
		defaultPlatForms = new LinkedHashMap<String, Integer>();
		defaultPlatForms.put(SHARE_QQ, R.drawable.share_qq); // 分享到QQ好友
		defaultPlatForms.put(SHARE_WECHAT, R.drawable.share_weixin); // 分享到微信好友
		defaultPlatForms.put(SHARE_WECHAT_Moments, R.drawable.share_pyq); // 分享到微信朋友圈
		defaultPlatForms.put(SHARE_SINA, R.drawable.share_sina); // 分享到新浪微博
	}
	/**
	 * As initConfig(), sharing the page at shareUrl; type 0 (a post) can also go to a friend in the
	 * app, first in the list.
	 */
	public void initConfig(String shareUrl, int type) {
		// Runs first: it clears shareEntity and rebuilds the map that the type 0 branch then
		// copies.
		initConfig();
		this.shareUrl = shareUrl;
		if (type == 0) {
			// A fresh map is needed to put SHARE_FRIENDS first, since a LinkedHashMap keeps
			// first-insertion order; the menu becomes friends, QQ, WeChat, Moments, Weibo, so
			// position 0 is friends and position 1 is QQ.
			LinkedHashMap<String, Integer> platforms = new LinkedHashMap<String, Integer>();
			platforms.put(SHARE_FRIENDS, R.drawable.share_friends);
			platforms.putAll(defaultPlatForms);
			defaultPlatForms = platforms;
		}
	}

	/**
	 * Each message becomes a long toast plus the matching CallBackListener call; obj is the
	 * Platform on completion and the error text on error. The handler throws when the Activity
	 * from the last showShareUiShell is gone, since the toast needs it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Activity activity = weakContextReference.get();
			if (activity == null) {
				throw new RuntimeException(new IllegalArgumentException(
						"上下文对象不允许为空"));
			}
			switch (msg.what) {
			case MSG_SHARE_CANCEL:
				ToastUtil.showNormalLongToast(activity, "操作取消");
				if (callBackListener != null) {
					callBackListener.OnCancel();
				}
				break;
			case MSG_SHARE_COMPLETE:
				ToastUtil.showNormalLongToast(activity, "操作成功");
				if (callBackListener != null) {
					Platform platform = (Platform) msg.obj;
					callBackListener.OnShareSucess(platform);
				}
				break;
			case MSG_SHARE_ERROR:
				// The text comes from actionListener.onError or from showPlatform's Weibo client
				// check.
				String eror = (String) msg.obj;
				ToastUtil.showNormalLongToast(activity, eror);
				if (callBackListener != null) {
					callBackListener.onShareError(eror);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Registered on each platform in showPlatform; it only posts messages, leaving the toast and
	 * the callback to handler.
	 */
	PlatformActionListener actionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			String action_name = "操作失败";

			// A missing WeChat client is recognised by the throwable's cause; any other failure
			// gets the generic text.
			if (throwable.getCause() instanceof WechatClientNotExistException) {
				action_name = "微信客户端未安装";
			}

			Message message = handler.obtainMessage();
			message.what = MSG_SHARE_ERROR;
			message.obj = action_name;
			handler.sendMessage(message);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> paramsMap) {
			Message message = handler.obtainMessage();
			message.what = MSG_SHARE_COMPLETE;
			message.obj = platform;
			handler.sendMessage(message);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			Message message = handler.obtainMessage();
			message.what = MSG_SHARE_CANCEL;
			message.obj = platform;
			handler.sendMessage(message);
		}
	};

	/**
	 * 激活实例化
     */
	public static ShareSDKHelper getInstance() {
		// Holder idiom: the JVM creates INSTANCE once, when IntanceHolder is first touched by this
		// call.
		return IntanceHolder.INSTANCE;
	}

	private static class IntanceHolder {
		private final static ShareSDKHelper INSTANCE = new ShareSDKHelper();
	}

	/**
	 * The JSON needs a title key or nothing is shared; its title, content, url and image keys are
	 * read only when no ShareEntity is set.
	 */
	public void showShareUiShell(Activity context, final JSONObject jsonObject) {
		weakContextReference = new WeakReference<Activity>(context);

		final TransWindow transWindow = new TransWindow(context);
		transWindow.setItemInfo(defaultPlatForms);
		transWindow
				.setOnTransWindowclikListener(new TransWindow.OnTransWindowClickListener() {

					@Override
					public void onItmeClick(int position) {
						// The position maps to a key through handleClick's walk over the same map
						// that the window was given.
						transWindow.dismiss();
						handleClick(position, jsonObject);
					}
				});
		transWindow.show();

	}

	/**
	 * Shows the channels of the last initConfig. The ShareEntity set, if any, is shared; else the
	 * page of initConfig(String, int), its link carrying the targetId and the chosen channel's
	 * keyword from keywordMap (KEY_QQ...).
	 */
	public void showShareUiShell(final Activity context, final Map<String, String> keywordMap, final String targetId) {
		weakContextReference = new WeakReference<Activity>(context);
		// Read once when the menu opens, so a setShareEntity made while the menu is showing does
		// not affect this menu.
		final ShareEntity given = shareEntity;
		final TransWindow transWindow = new TransWindow(context);
		transWindow.setItemInfo(defaultPlatForms);
		transWindow.setOnTransWindowclikListener(new TransWindow.OnTransWindowClickListener() {

			@Override
			public void onItmeClick(int position) {
				transWindow.dismiss();
				// The position indexes the key order, which matches the order the window received.
				String who = (String) defaultPlatForms.keySet().toArray()[position];
				// For example, a shareUrl with no ? plus targetId 7 and keyword k ends in
				// ?targetId=7&keyword=k; a shareUrl that already holds ? gets & instead.
				StringBuilder url = new StringBuilder(String.valueOf(shareUrl));
				if (targetId != null) {
					url.append(url.indexOf("?") < 0 ? '?' : '&').append("targetId=").append(targetId);
				}
				if (keywordMap != null && keywordMap.get(who) != null) {
					url.append(url.indexOf("?") < 0 ? '?' : '&').append("keyword=").append(keywordMap.get(who));
				}
				// the link differs per channel, so an entity made for one isn't kept for the next
				shareEntity = given;
				JSONObject page = new JSONObject();
				page.put("title", given != null ? given.title : context.getString(R.string.app_name));
				// Without an entity, Weibo gets empty content because processShare appends the url
				// to Weibo's text itself; the other channels get the link as their text.
				page.put("content", given != null ? given.content : (SHARE_SINA.equals(who) ? "" : url.toString()));
				page.put("url", url.toString());
				page.put("image", given != null ? given.imgUrl : null);
				processShare(who, page);
			}
		});
		transWindow.show();
	}

	/**
	 * Walks the key set up to the clicked position; a position past the end shares nothing.
	 */
	protected void handleClick(int position, JSONObject jsonObject) {
		int count = 0;
		for (String key : defaultPlatForms.keySet()) {
			if (position == count) {
				processShare(key, jsonObject);
				break;
			}
			count++;
		}
	}

	/**
	 * Returns without sharing unless the JSON has a title key; the friend channel goes to
	 * mListener, and any other channel goes to showPlatform.
	 */
	@SuppressWarnings("unused")
	private void processShare(String who, JSONObject jsonObject) {
		if (jsonObject == null || !jsonObject.containsKey("title"))
			return;

		Activity activity = weakContextReference.get();

		if (activity == null) {
			throw new RuntimeException(new IllegalArgumentException(
					"上下文对象不允许为空"));
		}
		if (SHARE_FRIENDS.equals(who)) {
			mListener.onFriendsClick();
		} else {
			// The built entity stays in the field, so later clicks reuse it until initConfig
			// clears it or the map variant of showShareUiShell resets it.
			if (shareEntity == null) {
				shareEntity = new ShareEntity();
				shareEntity.title = jsonObject.getString("title");
				if (SHARE_SINA.equals(who)) {
					// Weibo gets the link inside its text; for a page share its content is empty,
					// so the text is the link alone.
					shareEntity.content = jsonObject.getString("content")+jsonObject.getString("url");
				}
				else {
					shareEntity.content = jsonObject.getString("content");
				}
				shareEntity.shareUrl = jsonObject.getString("url");
				// The image is stored as both URL and path; showPlatform reads only imgUrl.
				shareEntity.imgUrl = jsonObject.getString("image");
				shareEntity.imgPath = jsonObject.getString("image");
				showPlatform(who);
			}else {
				showPlatform(who);
			}
		}
	}

	private void showPlatform(String who) {
		// Needs shareEntity set. QQ and Weibo take the link through setTitleUrl, the two WeChat
		// channels through setUrl; an unmatched label does nothing.
		if (SHARE_QQ.equals(who)) {
			QQ.ShareParams sp = new QQ.ShareParams();
			sp.setTitle(shareEntity.title);
			sp.setText(shareEntity.content);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitleUrl(shareEntity.shareUrl); //用户跳转连接
			sp.setImageUrl(shareEntity.imgUrl);
			
			
			Platform qzone = ShareSDK.getPlatform(QQ.NAME);
			qzone.setPlatformActionListener(actionListener);
			qzone.share(sp);
		} 
		else if (SHARE_WECHAT.equals(who)) {
			Wechat.ShareParams webchat = new Wechat.ShareParams();
			webchat.setTitle(shareEntity.title);
			webchat.setText(shareEntity.content);
			webchat.setShareType(Platform.SHARE_WEBPAGE);
			webchat.setUrl(shareEntity.shareUrl);
			webchat.setImageUrl(shareEntity.imgUrl);
			
			Platform platform = ShareSDK.getPlatform(Wechat.NAME);
			platform.setPlatformActionListener(actionListener); // 设置分享事件回调
			platform.share(webchat);
			
		} else if (SHARE_WECHAT_Moments.equals(who)) {
			WechatMoments.ShareParams webchatmo = new WechatMoments.ShareParams();
			webchatmo.setTitle(shareEntity.title);
			webchatmo.setText(shareEntity.content);
			webchatmo.setShareType(Platform.SHARE_WEBPAGE);
			webchatmo.setUrl(shareEntity.shareUrl);
			webchatmo.setImageUrl(shareEntity.imgUrl);
			
			Platform circle = ShareSDK.getPlatform(
					WechatMoments.NAME);
			circle.setPlatformActionListener(actionListener); // 设置分享事件回调
			circle.share(webchatmo);
		} else if (SHARE_SINA.equals(who)) {
			SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
			weibo.setTitle(shareEntity.title);
			weibo.setText(shareEntity.content);
			weibo.setShareType(Platform.SHARE_WEBPAGE);
			weibo.setImageUrl(shareEntity.imgUrl);
			weibo.setTitleUrl(shareEntity.shareUrl);

			Platform sina = ShareSDK.getPlatform(
					SinaWeibo.NAME);
			// A missing Weibo client is reported through the handler's error path, so the listener
			// gets onShareError and share is never called.
			if (!((SinaWeibo) sina).isClientValid()) {
				Message message = new Message();
				message.what = MSG_SHARE_ERROR;
				message.obj = "新浪微博客户端未安装";
				handler.sendMessage(message);
			}
			else {
				sina.setPlatformActionListener(actionListener);
				sina.share(weibo);
			}
		}
	}
	public void setListener(OnFriendsShareListener listener){
		mListener = listener;
	}

	/**
	 * Receives the in-app friend channel, which bypasses ShareSDK.
	 */
	public interface OnFriendsShareListener {

		void onFriendsShare(JSONObject jsonObject);
		void onFriendsClick();
	}
}
