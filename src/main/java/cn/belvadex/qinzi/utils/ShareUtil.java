/*
 * Holds one set of share content (title, description, image URL and link) and, when a button is
 * tapped, opens a SharePop whose list items send that content to WeChat friends, WeChat Moments,
 * QZone or Sina Weibo through ShareSDK. The class registers itself as the listener on each
 * platform it launches, so onComplete, onError and onCancel turn SDK results into message codes 1
 * to 6 and hand them to handler, which shows the matching toast. showSharePopupWindow must run
 * before any share result arrives, because onComplete dismisses the pop it creates. WeChat and
 * QZone shares first check that their client package is installed; Weibo shares do not.
 */
package cn.belvadex.qinzi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.belvadex.qinzi.activity.SharePop;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * 分享弹出框
 */
public class ShareUtil implements PlatformActionListener {
	
	Context mContext;
	private SharePop pop;
	String shareTitle;
	String shareDesc;
	String shareMainPic;
	String shareUrl;
	
	/**
	 * The four strings are stored as given and reused unchanged for whichever platform the user
	 * picks.
	 */
	public ShareUtil(Context context,String shareTitle,String shareDesc,String shareMainPic,String shareUrl) {
		mContext=context;
		this.shareTitle=shareTitle;
		this.shareDesc=shareDesc;
		this.shareMainPic=shareMainPic;
		this.shareUrl=shareUrl;
	}
	
	public void showSharePopupWindow(View v) {
		// The view is cast to ImageButton, so callers must pass the tapped ImageButton; each call
		// builds a new pop and replaces the one onComplete will later dismiss.
		pop = new SharePop(mContext, (ImageButton)v);
		// 设置按钮监听
		pop.setCancelButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each list item is a map, and the platform is chosen by its "ItemText" label, so
				// these strings must match the labels the pop puts in its list exactly; an item
				// matching none of the four labels does nothing.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item=(HashMap<String, Object>) parent.getItemAtPosition(position);

				if(item.get("ItemText").equals("微信好友")){
					if(isInstallByread("com.tencent.mm")){
						Platform.ShareParams sp=new Platform.ShareParams();
						// SHARE_WEBPAGE sends a link card built from title, text, image and the
						// URL set with setUrl.
						sp.setShareType(Platform.SHARE_WEBPAGE);
						sp.setTitle(shareTitle);
						sp.setText(shareDesc);
						sp.setImageUrl(shareMainPic);
						sp.setUrl(shareUrl);
						Platform wechat=ShareSDK.getPlatform(Wechat.NAME);
						wechat.setPlatformActionListener(ShareUtil.this);
						wechat.share(sp);
					}else{
						ToastUtil.showNormalShortToast("没有安装微信客户端");
					}
				}else if(item.get("ItemText").equals("微信朋友圈")){
					if(isInstallByread("com.tencent.mm")){
						Platform.ShareParams sp=new Platform.ShareParams();
						sp.setShareType(Platform.SHARE_WEBPAGE);
						sp.setTitle(shareTitle);
						sp.setText(shareDesc);
						sp.setImageUrl(shareMainPic);
						sp.setUrl(shareUrl);
						Platform wechatMoments=ShareSDK.getPlatform(WechatMoments.NAME);
						wechatMoments.setPlatformActionListener(ShareUtil.this);
						wechatMoments.share(sp);
					}else{
						ToastUtil.showNormalShortToast("没有安装微信客户端");
					}
				}else if(item.get("ItemText").equals("QQ空间")){
					if(isInstallByread("com.tencent.mobileqq")){
						Platform.ShareParams sp=new Platform.ShareParams();
						sp.setShareType(Platform.SHARE_WEBPAGE);
						sp.setTitle(shareTitle);
						sp.setText(shareDesc);
						sp.setImageUrl(shareMainPic);
						// QZone takes the link through setTitleUrl instead of setUrl.
						sp.setTitleUrl(shareUrl);
						Platform qZone=ShareSDK.getPlatform(QZone.NAME);
						qZone.setPlatformActionListener(ShareUtil.this);
						qZone.share(sp);
					}else{
						ToastUtil.showNormalShortToast("没有安装QQ客户端");
					}
				}else if(item.get("ItemText").equals("新浪微博")){
					// Weibo gets no share type or title; title, description and link are joined
					// into one text with no separator, so "Trip", "Fun" and "u" give "TripFunu".
					Platform.ShareParams sp=new Platform.ShareParams();
					sp.setText(shareTitle+shareDesc+shareUrl);
					sp.setImageUrl(shareMainPic);
					sp.setTitleUrl(shareUrl);
					Platform sinaWeibo=ShareSDK.getPlatform(SinaWeibo.NAME);
					sinaWeibo.setPlatformActionListener(ShareUtil.this);
					sinaWeibo.share(sp);
				}
			}
		});

	}
	@Override
	public void onComplete(Platform platform, int arg1,
			HashMap<String, Object> arg2) {
		// Each platform name maps to its own success code from 1 to 4; an unlisted platform gets
		// no toast but still has the pop dismissed.
		if(platform.getName().equals(Wechat.NAME)){
			handler.sendEmptyMessage(1);
		}else if(platform.getName().equals(WechatMoments.NAME)){
			handler.sendEmptyMessage(2);
		}else if(platform.getName().equals(QZone.NAME)){
			handler.sendEmptyMessage(3);
		}else if(platform.getName().equals(SinaWeibo.NAME)){
			handler.sendEmptyMessage(4);
		}
		// pop is set only by showSharePopupWindow, so that must run before any share completes. The
		// SDK may answer off the main thread, so the dismiss goes through the handler as the toasts do.
		handler.post(new Runnable() {
			@Override
			public void run() {
				pop.dismiss();
			}
		});
	}
	
	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		arg2.printStackTrace();
		// Code 6 carries the throwable's message in obj, and the toast appends it to the failure
		// text, so a null message shows as "null".
		Message msg=new Message();
		msg.what=6;
		msg.obj=arg2.getMessage();
		handler.sendMessage(msg);
	}
	
	@Override
	public void onCancel(Platform platform, int arg1) {
		// Cancelling only shows the code 5 toast and leaves the pop open, unlike onComplete.
		handler.sendEmptyMessage(5);
	}

	/**
	 * Built with the no-argument constructor when ShareUtil is created, so it runs on the Looper
	 * of the constructing thread whatever thread the SDK calls back on; codes other than 1 to 6
	 * are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://微信好友
				Toast.makeText(mContext, "微信好友分享成功", Toast.LENGTH_LONG).show();
				break;
			case 2://微信朋友圈
				Toast.makeText(mContext, "微信朋友圈分享成功", Toast.LENGTH_LONG).show();
				break;
			case 3://QQ空间
				Toast.makeText(mContext, "QQ空间分享成功", Toast.LENGTH_LONG).show();
				break;
			case 4://新浪微博
				Toast.makeText(mContext, "分享至新浪微博成功", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(mContext, "取消分享", Toast.LENGTH_LONG).show();
				break;
			case 6:
				Toast.makeText(mContext, "分享失败" + msg.obj, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	

	/**
	 * Treats an app as installed when the package manager knows the package.
	 */
	boolean isInstallByread(String packageName){
		return CheckAppAvailable.isInstalled(mContext, packageName);
	}
 
	
}
