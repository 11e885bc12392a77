/*
 * Builds a popup panel anchored at the bottom of the screen. It shows either save/report buttons
 * or a delete button, plus a row of share targets, and sends each tap either to an outside
 * listener or into a share flow. The constructor inflates the layout, sets the window behaviour,
 * then reveals only the buttons for the chosen type. Callers pass a tag array through setMyTag
 * before any tap, because both click handling and the share callback read it. A share tap asks
 * HomeService for the share text, and shareListener turns the returned data into ShareSDK
 * parameters for WeChat, WeChat Moments, Sina Weibo or QQ.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.ShareListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.adapter.OnActionViewClickListener;

import java.util.HashMap;

public class SimplePopWindow extends PopupWindow implements View.OnClickListener {
	/**保存和删除按钮的选择*/
	public static final int	SAVE_TYPE = 0;
	public static final int DEL_TYPE = 1;
	
	private Context context;
	private LayoutInflater myflaInflater;
	private View view;
	private int myType;
	private TextView pop_add_exp;
	private Button pop_report;
	private Button pop_del,pop_cancel;
	private TextView share_bbs;
	private TextView share_friend;
	private TextView share_friend_ground;
	private TextView share_friend_qq;
	private TextView share_friend_sina;
	private LinearLayout share;
	/**
	 * Caller data read by index: element 0 is the String id sent with a share request, element 1
	 * is the Integer favourite flag (read only for SAVE_TYPE), and element 2 is the String image
	 * URL used for every share.
	 */
	private Object [] tag;
	
	private OnActionViewClickListener mListener;
	
	/**
	 * type should be SAVE_TYPE or DEL_TYPE; any other value shows only the share row and the
	 * cancel button, because InitView looks up the type-specific buttons just for those two
	 * values.
	 */
	public SimplePopWindow(Context mContext,int type){
		super(mContext);
		context=mContext;
		this.myType = type;
		myflaInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view=myflaInflater.inflate(R.layout.simple_pop_layout, null);
		InItPop(view);
		InitView(view,myType);
	}
	
	/**
	 * 设置分享按钮布局隐藏
	 * @param isGone 
	 */
	public void setShareVisibile(boolean isGone){
		// Passing false changes nothing, so a share row hidden earlier is not shown again by this
		// method.
		if(isGone){
			share.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 给弹出面板添加信息
	 * @param tag
	 */
	public void setMyTag(Object [] tag){
		this.tag = tag;
		// Only the save layout has the favourite label, so tag[1] is read just for SAVE_TYPE.
		if (this.myType== SAVE_TYPE) {
			refView((Integer) tag[1]);
		}
	}
	
	public void setOnActionViewClickListener(OnActionViewClickListener listener){
		// A null argument is ignored, so the current listener stays in place and cannot be cleared
		// here.
		if (listener!=null) {
			mListener= listener;
		}
	}
	
	private void InItPop(View v){
		this.setContentView(v);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popAnimation);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.white_drawable));
	    //dismiss the popwindow
		v.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel spans from the top of pop_layout to the bottom of pop_cancel; a
				// release outside that span closes the window, for example at y=100 when the top
				// is 200.
				int height = v.findViewById(R.id.pop_layout).getTop();
				int bottom = v.findViewById(R.id.pop_cancel).getBottom();
			
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(y<height || bottom<y){
						dismiss();
					}
				}				
				// Returning true for every event, ACTION_DOWN included, keeps the gesture coming
				// to this listener so the ACTION_UP check above can run.
				return true;
			}
		});
	}
	
	/**
	 * Only the buttons of the chosen type are looked up and wired; those of the other type stay
	 * null, while the share row and cancel button are wired for every type.
	 */
	private void InitView(View v,int curType){
		/**
		 * 根据状态切换来确定是否隐藏
		 */
		if (curType== SAVE_TYPE) {
			pop_add_exp=(TextView) v.findViewById(R.id.pop_add_exp);
			pop_report=(Button) v.findViewById(R.id.pop_report);
			pop_add_exp.setVisibility(View.VISIBLE);
			pop_report.setVisibility(View.VISIBLE);
			
			pop_add_exp.setOnClickListener(this);
			pop_report.setOnClickListener(this);
		}else if(curType==DEL_TYPE){
			pop_del=(Button) v.findViewById(R.id.pop_del);
			pop_del.setVisibility(View.VISIBLE);
			pop_del.setText("删除");
			pop_del.setOnClickListener(this);
		}
		
		share=(LinearLayout) v.findViewById(R.id.share);
		share_bbs=(TextView) v.findViewById(R.id.share_bbs);
		share_friend=(TextView) v.findViewById(R.id.share_friend);
		share_friend_ground=(TextView) v.findViewById(R.id.share_friend_ground);
		share_friend_sina=(TextView) v.findViewById(R.id.share_friend_sina);
		share_friend_qq=(TextView) v.findViewById(R.id.share_friend_qq);
		
		pop_cancel=(Button) v.findViewById(R.id.pop_cancel);
		
		share_bbs.setOnClickListener(this);
		share_friend.setOnClickListener(this);
		share_friend_ground.setOnClickListener(this);
		share_friend_sina.setOnClickListener(this);
		share_friend_qq.setOnClickListener(this);
		pop_cancel.setOnClickListener(this);
	}
	
	/**
	 * 刷新收藏状态的文字
	 * @param isFavourite 0 表示未收藏
	 */
	private void refView(int isFavourite){
		// 0 means not yet saved; any other value, for example 1, shows the saved label.
		if (isFavourite == 0) {
			pop_add_exp.setText("收藏");
		}else{
			pop_add_exp.setText("已收藏");
		}
	}
	
	public void showPopWindow(){
		// No offset is given; the MATCH_PARENT width set in InItPop makes the panel span the full
		// width of its parent.
		this.showAtLocation(view,Gravity.BOTTOM, 0, 0);
	}
	
	public void dissPopWin(){
		this.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Default keyword for a WeChat friend share; the other share cases overwrite it, and
		// onShareCallBack matches the same four strings against its key.
		String keyWord = "exp2wx";
		switch (v.getId()) {
		case R.id.pop_add_exp:
		case R.id.pop_report:
		case R.id.pop_del:
		case R.id.pop_cancel:
		case R.id.share_bbs:
			// These actions are handled outside this class: the tag array is attached to the
			// tapped view for the listener to read, and mListener must already be set when any of
			// these buttons is tapped.
			v.setTag(tag);
			mListener.onClick(v);
			break;
		case R.id.share_friend:
			HomeService.getInstance().share((String)tag[0], keyWord, shareListener);
			// The popup closes as soon as the request is issued, without waiting for shareListener
			// to be called.
			dismiss();
			break;
		case R.id.share_friend_ground:
			keyWord = "exp2pyq";
			HomeService.getInstance().share((String)tag[0], keyWord, shareListener);
			dismiss();
			break;
		case R.id.share_friend_qq:
			keyWord = "exp2qq";
			HomeService.getInstance().share((String)tag[0], keyWord, shareListener);
			dismiss();
			break;
		case R.id.share_friend_sina:
			keyWord = "exp2sina";
			HomeService.getInstance().share((String)tag[0], keyWord, shareListener);
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The no-argument Handler is bound to the thread that builds the popup, so a message sent from
	 * the share completion callback shows the toast on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ToastUtil.showNormalShortToast(context, "分享成功");
		};
	};
	
	ShareListener shareListener = new ShareListener() {
		
		@Override
		public void onShareCallBack(String key, JSONObject data,String expId) {
			// A null response shares nothing and shows nothing.
			if(data != null){
				String title = data.getString("title");
				String content = data.getString("content");
				String link = data.getString("link");
				// The image for every platform comes from tag[2], so the tag must hold at least
				// three elements when a share button is used.
				String imgUrl = (String)tag[2];
				PlatformActionListener sharelistener = new PlatformActionListener() { 
					
					@Override
					public void onError(Platform platform, int paramInt, Throwable paramThrowable) {
						// 分享失败的回调
						
					}
					
					// Each platform's completion is only logged, except Sina Weibo, which also
					// posts to handler and shows the success toast.
					@Override
					public void onComplete(Platform plat, int action, HashMap<String, Object> arg2) {
						// 分享成功的回调
						if ( Wechat.NAME.equals(plat.getName()) ) {
							LogManager.i(Wechat.NAME+"\t"+"start");
						} else if ( WechatMoments.NAME.equals(plat.getName()) ) {
							LogManager.i(WechatMoments.NAME+"\t"+"start");
						} else if ( SinaWeibo.NAME.equals(plat.getName()) ) {
							LogManager.i(SinaWeibo.NAME+"\t"+"start");
							Message msg = handler.obtainMessage();
							handler.sendMessage(msg);
						} else if ( QQ.NAME.equals(plat.getName())) {
							LogManager.i(QQ.NAME+"\t"+"start");
						}
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
						//分享取消的回调
					}
				};
				Platform platform;
				// The key picks the platform, and a key other than the four share keywords skips
				// sharing. The page URL is link with expId appended: a link ending in "id=" and
				// expId "42" gives "id=42".
				if(key.equals("exp2wx")){
					//微信好友设置
					Wechat.ShareParams webchat = new Wechat.ShareParams();
					webchat.setTitle(title);
					webchat.setText(content);
					webchat.setShareType(Platform.SHARE_WEBPAGE);
					webchat.setUrl(link + expId);
					webchat.setImageUrl(imgUrl);		
					platform = ShareSDK.getPlatform(Wechat.NAME);
					platform.setPlatformActionListener(sharelistener);
				    platform.share(webchat);
				}else if(key.equals("exp2pyq")){
					//微信朋友圈设置
					WechatMoments.ShareParams webchatmo = new WechatMoments.ShareParams();
					webchatmo.setTitle(title);
					webchatmo.setText(content);
					webchatmo.setShareType(Platform.SHARE_WEBPAGE);
					webchatmo.setUrl(link + expId);
					webchatmo.setImageUrl(imgUrl);	
					platform = ShareSDK.getPlatform(WechatMoments.NAME);
					platform.setPlatformActionListener(sharelistener);
				    platform.share(webchatmo);
				}else if(key.equals("exp2sina")){
					//新浪微博设置
					SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
					weibo.setTitle(title);
					// For Weibo, every "#expId#" in the content is replaced by the id, and the
					// page URL goes to setTitleUrl instead of setUrl, as it does for QQ.
					String expIdstr = content.replace("#expId#", expId);
					weibo.setText(expIdstr);
					weibo.setShareType(Platform.SHARE_WEBPAGE);
					weibo.setImageUrl(imgUrl);	
					weibo.setTitleUrl(link + expId);
					platform = ShareSDK.getPlatform(SinaWeibo.NAME);
					platform.setPlatformActionListener(sharelistener);
					platform.share(weibo);
				}else if(key.equals("exp2qq")){
					//QQ好友设置
					QQ.ShareParams qq = new QQ.ShareParams();
					qq.setTitle(title);
					qq.setText(content);
					qq.setShareType(Platform.SHARE_WEBPAGE);
					qq.setTitleUrl(link + expId);
					qq.setImageUrl(imgUrl);	
					platform = ShareSDK.getPlatform(QQ.NAME);
					platform.setPlatformActionListener(sharelistener);
					platform.share(qq);
				}
			}
		}
		
		@Override
		public void onError() {
		}
					
	};
}
