/*
 * Hosts the home page web view and turns JavaScript calls from that page into native navigation.
 * setJavascriptCallAction reads a func name and params, pushes the matching native fragment, and
 * returns the request as a JSON string. When an action needs a signed-in user and none is present,
 * the action either stores a pending step in goNext and starts LoginActivity with this fragment as
 * callback, or starts login without a callback. goNext() then replays the stored step. The mail
 * icon's state comes from chained requests: getList fetches notices, getCache compares them with a
 * file-stored read cache to set noticeMsgIsRead, and getIsHaveMessage combines that flag with the
 * server's isHave value. Baby details are sent to the page from the server for signed-in users, or
 * from local preferences otherwise.
 */
package cn.belvadex.qinzi.web;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.activity.LoginActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.fragment.BarCodeFragment;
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
import cn.belvadex.qinzi.interfaces.LoginCallBack;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.SpUtils;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.TimeUtils;
import cn.belvadex.qinzi.view.CustomSwipeRefreshLayout;
import cn.belvadex.qinzi.widght.MyDialog2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HomeWebFragment extends BaseWebFragment implements View.OnClickListener,LoginCallBack {

	private Long homeTime;
	/**
	 * Static, so it is shared by every instance; it is written only through setBarCodeTime and
	 * compared with homeTime in turnToCode.
	 */
	private static Long barCodeTime;
	private CustomSwipeRefreshLayout swipeLayout;
	private ImageView messageCenter;
	/**
	 * Starts true, so until getCache runs the icon depends only on isHave; getList leaves it
	 * unchanged when the notice list is empty.
	 */
	private boolean noticeMsgIsRead = true;
	/**
	 * Pending step to resume after login: "code" for the barcode page, "message" for the message
	 * center; any other value makes goNext() do nothing.
	 */
	private String goNext ="";
	public static HomeWebFragment getInstance(String url, String title)
	{
		HomeWebFragment fragment = new HomeWebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("web_url", url);
		bundle.putString("web_title", title);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initView()
	{    // 必不可少（界面交互）
	}

	@Override
	protected String loadUrl()
	{  //必不可少（返回加载的URL）
		// The web_url argument stored by getInstance is not read here; the home address always
		// comes from ConfigUrls.HOME_URL.
		return ConfigUrls.HOME_URL;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_web_home, container,
				false);
		// 消息提示
		messageCenter = (ImageView)view.findViewById(R.id.iv_messageCenter);
		messageCenter.setOnClickListener(this);
		view.findViewById(R.id.tv_title_adress).setOnClickListener(this);
		view.findViewById(R.id.ll_title_search).setOnClickListener(this);
		initView(view);
		return view;
	}

	
	@Override
	protected String setJavascriptCallAction(JSONObject jsonObject)
	{
		// Each branch below matches func exactly; an unknown func pushes nothing and the request
		// is still returned.
		String func = jsonObject.getString("func");
		JSONObject paramsObj = jsonObject.getJSONObject("params");

		if (func.equals("jumpPage"))// 跳转到商品详情页
		{
			// getIntValue yields 0 when serviceType is absent, so a missing value opens play-card
			// details; values other than 0 and 1 open nothing.
			int serviceType = paramsObj.getIntValue("serviceType");
			if (serviceType == 1)
			{
				addToBackStack(GoodsDetailsEduFragment.newInstance(
						paramsObj.getString("skuId"),
						paramsObj.getString("serviceId")));// 教育卡
			} else if (serviceType == 0)
			{
				addToBackStack(GoodsDetailsPlayFragment.newInstance(
						paramsObj.getString("serviceId"), ""));// 玩乐卡（到家到店）
			}
		} else if ("jumpCodePage".equals(func))// 跳转二维码页面,未登录则先登录
		{
			
			// Signed-in users go straight to the barcode page; otherwise goNext is set before
			// login starts so that goNext() can open the page afterwards.
			if(UserManager.isLogin()){
				turnToCode();
			}else{
				goNext = "code";
				LoginActivity.actionToActivity(mContext,this);
			}
			
		} else if ("getBabyInfo".equals(func))// 获取宝宝信息
		{
			getBabyInfo();

		} else if ("jumpCouponPage".equals(func))// 跳转优惠券页面
		{
			if(UserManager.isLogin()){
				addToBackStack(new MyCouponFragment());
			}else{
				// No callback is passed and goNext is left untouched, so the coupon page is not
				// among the steps goNext() resumes.
				LoginActivity.actionToActivity(mContext);
			}
		} else if ("jumpOrderPage".equals(func)) {
			String orderID = paramsObj.getString("orderId");
			String bcType=paramsObj.getString("bcType");
			// bcType is compared as a string: "0" opens play-card order details, "1" opens
			// education order details, and anything else, including null, opens nothing.
			if("0".equals(bcType)){
				addToBackStack(OrderDetailsPlayFragment.newInstance(orderID));
			}else if("1".equals(bcType)){
				addToBackStack(OrderDetailsEduFragment.newInstance(orderID));
			}
			
		
		} else if ("jumpBabyInfoPage".equals(func)) {
			addToBackStack(new HomeBabyInfoFragment(new HomeBabyInfoFragment.BabyInfoListener(){

				@Override
				public void setBabyInfoSuccess() {
					// Reloads the home page once the baby info screen reports a successful save.
					refresh();
				}
				
			}));
		}else if ("jumpSettingPage".equals(func)) {
			addToBackStack(new SettingFragment());
		}else if ("jumpServicePage".equals(func)) {
			String objectId = paramsObj.getString("objectId");
			String position = paramsObj.getString("position");
			addToBackStack(ServiceFragment.getInstance(false,"",1,position,objectId,true));
		}
		// The incoming request object is returned as a JSON string whether or not any action
		// matched.
		return jsonObject.toJSONString();
	}

	/**
	 * Records the current time in homeTime, then pushes BarCodeFragment.newInstance(2, ""); the
	 * branch is chosen by whether barCodeTime is unset, less than 180000 ms old, or older, and
	 * each branch pushes that same page.
	 */
	private void turnToCode() {
		homeTime = System.currentTimeMillis();
		if(barCodeTime==null){
			new BarCodeFragment();
			addToBackStack(BarCodeFragment.newInstance(2,""));
		}else if((homeTime - barCodeTime)<180000L){
			new BarCodeFragment();
			addToBackStack(BarCodeFragment.newInstance(2,""));
		}else{
			new BarCodeFragment();
			addToBackStack(BarCodeFragment.newInstance(2,""));
		}
	}

	/**
	 * Because the field is static, a value set from anywhere applies to every HomeWebFragment when
	 * turnToCode measures the elapsed time.
	 */
	public static void setBarCodeTime(long time) {
		barCodeTime = time;
	}

				
		/**
		 * 初始化网络请求信息
		 */
		public void getAllNet() {
			// Starts only the notice-list request, which then chains into getIsHaveMessage.
			getList();
		}
		/**
		 * 获取公告列表
		 */
		public void getList() {
			// The request body is empty; the values "0" and "10" are passed to StringUtils.makeUrl
			// with the notice-list address.
			HashMap<String, String> map = new HashMap<String, String>();		
			PublicService.getInstance().postJsonObjectRequest(
					StringUtils.makeUrl(ConfigUrls.NOTICE_LIST, "0", "10"), map,	
					new JsonObjectListener() {

						@Override
						public void onJsonObject(JSONObject obj) {
							
							JSONArray array = obj
									.getJSONArray("sysNoticeList");
								// getCache must run before getIsHaveMessage because the second
								// request reads the noticeMsgIsRead flag that the first one sets.
								if(array.size()>0){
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

		/**
		 * 从缓存中获取是否读取
		 */
		private void getCache(JSONArray noticeArray) {
			FileInputStream fin;
			try {
				// The cache file is read from app-private storage; if it is missing, an
				// IOException is raised and the notices are marked as unread.
				fin = getActivity().openFileInput("noticeCount3");
				// The buffer is sized from available(), and the loop appends each chunk into bos
				// until read reports no more data.
				int length = fin.available();
				byte[] buffer = new byte[length];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
		        int count;
		        while((count = fin.read(buffer)) > 0){
		        	bos.write(buffer, 0, count);
		        }
		        byte[] byteArray = bos.toByteArray();
		        bos.close();
				fin.close();
				String jsonStr = new String(byteArray);
				// Keys are notice objectIds; only the keys are compared, and the stored values are
				// not used here.
				LinkedHashMap<String, String> cacheMap = JSON.parseObject(jsonStr,
				        new TypeReference<LinkedHashMap<String, String>>(){});
				// A null parse result is replaced by an empty map, which makes every notice count
				// as unread.
				if(cacheMap == null){
					cacheMap = new LinkedHashMap<String, String>();
				}
				int readNotice = 0;
				// Counts notices whose objectId is a cache key. For example, 3 notices with 2 of
				// them cached gives 3 - 2 = 1, so noticeMsgIsRead becomes false.
				for(int i = 0 ;i<noticeArray.size();i++){
					for(Map.Entry<String, String> map : cacheMap.entrySet()){
						String objectId = noticeArray.getJSONObject(i).getString("objectId");
						if(map.getKey().equals(objectId)){
							readNotice = readNotice +1;
						}
					}
				}
				if(noticeArray.size() - readNotice == 0){
					noticeMsgIsRead = true;
				}else{
					noticeMsgIsRead = false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				noticeMsgIsRead = false;
			}
			
		}
		/**
		 * 判断另外几个请求是否需要显示小红点
		 */
		public void getIsHaveMessage(){
				PublicService.getInstance().postJsonObjectRequest(
						ConfigUrls.HOMEFRAGMENT_ISHAVE_MESSAGE, null,
						new JsonObjectListener() {

							@Override
							public void onJsonObject(JSONObject obj) {
								// The plain mail icon appears only when isHave is 0 and every
								// notice is read; any other combination shows mail_message.
								Integer isHave = obj.getInteger("isHave");
								if(isHave == 0 && noticeMsgIsRead){
									messageCenter.setImageResource(R.mipmap.mail);
								}else{
									messageCenter.setImageResource(R.mipmap.mail_message);
								}
							}

							@Override
							public void onObjError() {
								// On error, the icon keeps its current image and only the progress
								// dialog is closed.
								dismissProgressDialog();
							}

						});
			
		}
		/**
		 * 判断另外几个请求是否需要显示小红点
		 */
		public void getIsHaveMessage2(){
			
			PublicService.getInstance().postJsonObjectRequest(
					ConfigUrls.HOMEFRAGMENT_ISHAVE_MESSAGE, null,
					new JsonObjectListener() {
						
						@Override
						public void onJsonObject(JSONObject obj) {
							// Same check as getIsHaveMessage, but the read state comes from
							// UserManager.getReadNotice: a null or empty value counts as nothing
							// unread.
							Integer isHave = obj.getInteger("isHave");
							String notice = UserManager.getReadNotice();
							if(isHave == 0 && TextUtils.isEmpty(notice)){
								messageCenter.setImageResource(R.mipmap.mail);
							}else{
								messageCenter.setImageResource(R.mipmap.mail_message);
							}
						}
						
						@Override
						public void onObjError() {
							dismissProgressDialog();
						}
						
					});
			
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_adress:
			showDialog();
			break;
		case R.id.ll_title_search:
			addToBackStack(new SearchFragment());
			break;
		case R.id.iv_messageCenter:
			// Same login gating as jumpCodePage: without a session, goNext becomes "message" and
			// the message center opens from goNext() after login.
			if(UserManager.isLogin()){
				addToBackStack(new MessageCenterFragment());
			}else{
				goNext ="message";
				LoginActivity.actionToActivity(getActivity(),this);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a MyDialog2 around dialog_view, starts its looping frame animation, and closes the
	 * dialog from its button.
	 */
	protected void showDialog() {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_view, null);
		
		final MyDialog2 builder = new MyDialog2(getActivity(),view,R.style.dialog);
		
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		Button btn = (Button) view.findViewById(R.id.btn);
		
		//动画
		iv.setBackgroundResource(R.drawable.anim_dialog);
		// The background is set from R.drawable.anim_dialog first because this cast expects that
		// resource to be an AnimationDrawable.
		AnimationDrawable rocketAnimation =(AnimationDrawable) iv.getBackground();
		rocketAnimation.setOneShot(false);//设置false时，动画可循环，即不间断
		rocketAnimation.start();
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				builder.dismiss();
				
			}
		});
		
		builder.show();
		
	}

	
	
public void getBabyInfo(){
	
	if(UserManager.isLogin())
	{
		PublicService.getInstance().postJsonObjectRequest(
				ConfigUrls.HOMEFRAGMENT_GETUSERBABYINFO, null,							
				new JsonObjectListener() {

					@Override
					public void onJsonObject(JSONObject obj) {
						// The server result is saved before kgParam is added, so the stored copy
						// does not contain kgParam.
						UserManager.setBabyInfo(obj.toJSONString());
						String kgParam = UserManager.getKgParam();
						obj.put("kgParam", kgParam);
						sendBabyToH5(obj);
						
					}

					// A failed request sends nothing to the page.
					@Override
					public void onObjError() {

					}

				});
		
	}else
	{
		
		getBaybUnloginInfo();
	}


}

private void getBaybUnloginInfo() {
	
	// Defaults to true, so when no sex has been saved the page receives babySex "0".
	Boolean isman=SpUtils.getBoolean(getContext(), "HomeBabyInfoFragment_isman", true);
	String babybirthday=SpUtils.getString(getContext(), "HomeBabyInfoFragment_babybirthday");
	
	JSONObject obj=new JSONObject();
	
	
	// Without a saved birthday, the page receives an empty object with no nickName, babySex or
	// babyAge keys.
	if(StringUtils.isEmpty(babybirthday))
	{
		sendBabyToH5(obj);
	}else
	{
		obj.put("nickName", "");
		obj.put("babySex", isman==true?"0":"1");
		obj.put("babyAge", TimeUtils.getAge(babybirthday));
		sendBabyToH5(obj);
		
	
	}
	
	
}
@Override
public void refresh() {
	webView.reload();
}
@Override
public void goNext() {
	// This fragment is passed as the login callback only at the two places that set goNext, and
	// this method replays the stored step.
	if("code".equals(goNext)){
		turnToCode();
	}else if("message".equals(goNext)){
		addToBackStack(new MessageCenterFragment());
	}
}


	}
