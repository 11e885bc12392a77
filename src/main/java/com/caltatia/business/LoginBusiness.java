/*
 * Signs users in to the AVOS cloud, either by phone number and password or with a Sina Weibo or QQ
 * token held by ShareSDK, and it also fetches, uploads and saves the third-party avatar and
 * profile fields. setParameters stores a method key and its arguments, and doBusiness dispatches
 * on that key. The steps talk to each other through shared fields (loginUser, installationId,
 * stage, platform, avFile, completionList). Some callbacks rewrite `method` to GET_THIRD_ICON or
 * SAVE_THIRD_SITE, so the next doBusiness call carries on the flow. Results reach LoginActivity,
 * RegisterActivity or ThirdLoginCompletionActivity as integer codes through MessageHandlerList.
 */
package com.caltatia.business;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.caltatia.avos.avobject.AvosUser;
import com.caltatia.config.Constant;
import com.caltatia.module.MessageHandlerList;
import com.caltatia.service.Application;
import com.caltatia.utility.HttpDownloader;
import com.caltatia.utility.SPTool;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.activity.RegisterActivity;
import com.caltatia.view.activity.ThirdLoginCompletionActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

public class LoginBusiness extends BaseBusiness implements BusinessInterface {
	/**
	 * 本地登录
	 */
	public static final String LOCAL_SITE = "local_site";
	/**
	 * 第三方登录
	 */
	public static final String THIRD_SITE = "third_site";
	
	/**
	 * 保存第三方登录头像
	 */
	public static final String SAVE_THIRD_SITE_ICON = "save_third_site_icon";
	
	/**
	 * 保存第三方登录
	 */
	public static final String SAVE_THIRD_SITE = "save_third_site";
	
	/**
	 * 第三方登录跳转
	 */
	public static final String JUMP_THIRDLOGIN = "jump_third_login";

	/**
	 * 第三方登录完善用户信息
	 */
	public static final String THIRD_LOGIN_COMPLETION = "third_login_completion";
	
	/**
	 * 获取第三方头像
	 */
	public static final String GET_THIRD_ICON = "get_third_icon";
	
	/**
	 * Picks the branch in doBusiness. While it is empty or an unknown key, doBusiness does
	 * nothing.
	 */
	private String method = "";

	private String phoneNumberString;
	private String passwordString;
	private boolean registerNow = false;
	private boolean thirdRegister = false;
	/**
	 * Profile stage read from the logged-in user. Empty means the profile is not complete, and
	 * then updateUserInstallationId reports to the completion screen instead of the login screen.
	 */
	private String stage = "";
	private String thirdType = "";
	/**
	 * Layout as read by saveUsericon and setThirdUser: index 0 is the avatar URL, 1 the user name,
	 * 2 the stage, 3 a birth or due date, and 4 a baby gender as an integer string.
	 */
	private ArrayList<String> completionList = null;
	/**
	 * Empty before login. A successful login fills it, and then the next LOCAL_SITE run saves it
	 * onto the user instead of logging in again. The save callback resets it to "".
	 */
	private String installationId = "";
	private AVFile avFile;
	
	private AvosUser loginUser = null;
	
	/**
	 * Built by thirdUserLogin or thirdLoginCompletion. getThirdIcon reads its stored user data,
	 * and setThirdUser does nothing while it is null.
	 */
	private Platform platform = null;
	
	private String userId;
	private String userIcon;
	private String userName;

	/**
	 * objects[0] is the method key. LOCAL_SITE takes phone, password and an optional registerNow
	 * flag. THIRD_SITE takes the type and an optional thirdRegister flag. JUMP_THIRDLOGIN reads
	 * indices 1, 2, 5, 6 and 7, so it needs at least eight entries. THIRD_LOGIN_COMPLETION reads
	 * 1, an optional 2, then 4 to 6. GET_THIRD_ICON and SAVE_THIRD_SITE set only the key. An empty
	 * array keeps the previous key.
	 */
	@Override
	public void setParameters(Object... objects) {
		if (objects.length > 0) {
			method = (String) objects[0];
			if (LOCAL_SITE.equals(method)) {
				phoneNumberString = (String) objects[1];
				passwordString = (String) objects[2];
				if(objects.length > 3){
					registerNow = (Boolean) objects[3];
				}
			} else if (THIRD_SITE.equals(method)) {
				thirdType = (String) objects[1];
				if(objects.length > 2){
					thirdRegister = (Boolean) objects[2];
				}
			} else if(SAVE_THIRD_SITE_ICON.equals(method)){
				if(objects[1] != null){
					completionList = (ArrayList<String>) objects[1];
				}
			}else if (JUMP_THIRDLOGIN.equals(method)) {
				thirdType = (String) objects[1];
				thirdRegister = (Boolean) objects[2];
				userId =(String) objects[5];
				userIcon =(String) objects[6];
				userName =(String) objects[7];
			}else if (THIRD_LOGIN_COMPLETION.equals(method)) {
				thirdType = (String) objects[1];
				if(objects.length > 2){
					thirdRegister = (Boolean) objects[2];
				}
				userId =(String) objects[4];
				userIcon =(String) objects[5];
				userName =(String) objects[6];
			}
		}
	}

	@Override
	public void doBusiness() {
		if (LOCAL_SITE.equals(method)) {
			// The first LOCAL_SITE run logs in and its callback fills installationId, so a second
			// run stores that id on the user.
			if(TextUtils.isEmpty(installationId)){
				userLogin();
			}else{
				updateUserInstallationId();
			}
		} else if (THIRD_SITE.equals(method)) {
			thirdUserLogin();
		} else if (GET_THIRD_ICON.equals(method)) {
			getThirdIcon();
		} else if(SAVE_THIRD_SITE_ICON.equals(method)){
			saveUsericon();
		} else if (SAVE_THIRD_SITE.equals(method)) {
			// Reached after saveImg's upload callback. The profile fields are written in memory
			// first, then saved together with the installation id.
			setThirdUser();
			updateUserInstallationId();
		} else if (JUMP_THIRDLOGIN.equals(method)) {
			jumpThirdLogin();
		} else if (THIRD_LOGIN_COMPLETION.equals(method)) {
			thirdLoginCompletion();
		}
	}

	private void jumpThirdLogin() {
		// LoginActivity receives code 2 with the values in the order type, id, icon, name.
		String[] values = {thirdType,userId,userIcon,userName};
		MessageHandlerList.sendMessage(LoginActivity.class,
				2, values);
	}

	/**
	 * 更新用户的InstallationId字段
	 */
	private void updateUserInstallationId() {
		if(loginUser == null){
			// Falls back to the cached current user when this object has not logged anyone in
			// itself.
			loginUser = AvosUser.getCurrentUser(AvosUser.class);
		}
		if(loginUser != null){
			// An empty id leaves the field alone, but the user is still saved, so pending edits
			// from setThirdUser are stored.
			if(!TextUtils.isEmpty(installationId)){
				loginUser.put("installationId", installationId);
			}
			loginUser.saveInBackground(new SaveCallback() {
				@Override
				public void done(AVException arg0) {
					// On success the screen is chosen in this order: registerNow sends
					// RegisterActivity code 2 and clears the flag, an empty stage sends the
					// completion screen code 2, and any other stage sends LoginActivity code 0.
					if(arg0 == null){
						if(registerNow){
							MessageHandlerList.sendMessage(RegisterActivity.class,
									2);
							registerNow = false;
						} else{
							if(TextUtils.isEmpty(stage)){
								MessageHandlerList.sendMessage(ThirdLoginCompletionActivity.class,
										2);
							} else{
								MessageHandlerList.sendMessage(LoginActivity.class,
										0);
							}
						}
					} else{
						parseExceptionCode(arg0);
					}
					
					// The reset runs on success and on failure, so a later LOCAL_SITE run performs
					// a full login again.
					avFile = null;
					thirdRegister = false;
					loginUser = null;
					installationId = "";
				}
			});
		}
	}

	/**
	 * 本地用户登录
	 */
	private void userLogin() {
		// On success it caches the icon URL, user name and object id through SPTool and sets
		// Application.app.currentUser. It then reports code 3 to RegisterActivity when registerNow
		// is set, otherwise code 1 to LoginActivity.
		AvosUser.loginByMobilePhoneNumberInBackground(phoneNumberString, passwordString, new LogInCallback<AvosUser>() {

			@Override
			public void done(AvosUser user, AVException e) {

				if (user != null) {
					installationId = "";
					
					String filePath = "";
					AVFile file = user.getAVFile("usericon");
					if (file != null) {
						filePath = file.getUrl();
					}
					stage = user.getStage();
					SPTool.saveString("user_icon", filePath);
					SPTool.saveString("user_name", user.getUsername());
					SPTool.saveString("objecid", user.getObjectId());
					Application.app.currentUser = user;
					
					loginUser = user;
					// A non-empty id here makes the caller's next LOCAL_SITE doBusiness save it on
					// the user.
					installationId = AVInstallation.getCurrentInstallation().getInstallationId();
					
					if(registerNow){
						MessageHandlerList.sendMessage(RegisterActivity.class,
								3);
					} else{
						MessageHandlerList.sendMessage(LoginActivity.class,
								1);
					}
				} else{
					// On failure in the register flow, no code is sent and only parseExceptionCode
					// reports the error.
					if(!registerNow){
						MessageHandlerList.sendMessage(LoginActivity.class,
								4);
					}
					parseExceptionCode(e);
					Application.app.currentUser = null;
				}
			}
		}, AvosUser.class);
	}

	/**
	 * 第三方用户登录
	 */
	private void thirdUserLogin() {
		if (!TextUtils.isEmpty(thirdType)) {
			platform = null;
			AVUser.AVThirdPartyUserAuth userAuth = null;
			// The auth data holds the stored token, the expiry time turned into a string, the
			// platform name "weibo" or "qq", and the platform user id.
			if (SinaWeibo.NAME.equals(thirdType)) {
				platform = new SinaWeibo(context);
				userAuth = new AVUser.AVThirdPartyUserAuth(
						platform.getDb().getToken(), String.valueOf(platform
								.getDb().getExpiresTime()), "weibo",
						platform.getDb().getUserId());

			} else if (QQ.NAME.equals(thirdType)) {
				platform = new QQ(context);
				userAuth = new AVUser.AVThirdPartyUserAuth(platform.getDb()
						.getToken(), String.valueOf(platform.getDb()
						.getExpiresTime()), "qq", platform.getDb().getUserId());
			}

			LogInCallback<AvosUser> callback = new LogInCallback<AvosUser>() {
				@Override
				public void done(AvosUser user, AVException e) {
					if (e == null && user != null) {
						installationId = AVInstallation.getCurrentInstallation().getInstallationId();
						
						loginUser = user;
						stage = user.getStage();
						// An empty stage means the profile still needs completing. In the register
						// flow the method becomes GET_THIRD_ICON so the next run downloads the
						// avatar. In the login flow the session state is cleared and LoginActivity
						// gets code 3.
						if(TextUtils.isEmpty(stage)){
							stage = "";
							if(thirdRegister){
								method = GET_THIRD_ICON;
								MessageHandlerList.sendMessage(
										RegisterActivity.class,
										3);
							} else{
								thirdRegister = false;
								installationId = "";
								loginUser = null;
								
								MessageHandlerList.sendMessage(LoginActivity.class,
										3);
							}
						} else{
							// A complete profile is cached the same way as a phone login, then
							// code 5 goes to RegisterActivity or code 0 to LoginActivity.
							String filePath = "";
							AVFile file = user.getAVFile("usericon");
							if (file != null) {
								filePath = file.getUrl();
							}
							SPTool.saveString("user_icon", filePath);
							SPTool.saveString("user_name", user.getUsername());
							SPTool.saveString("objecid", user.getObjectId());
							Application.app.currentUser = user;

							if(thirdRegister){
								MessageHandlerList.sendMessage(
										RegisterActivity.class,
										5);
							} else{
								MessageHandlerList.sendMessage(LoginActivity.class,
										0);
							}
						}
					} else{
						if (e != null) {
							e.printStackTrace();
							parseExceptionCode(e);
						}
						
						Application.app.currentUser = null;
					}
				}
			};
			AvosUser.loginWithAuthData(AvosUser.class, userAuth, callback);
		}
	}
	
	/**
	 * 完成第三方登录
	 */
	private void thirdLoginCompletion() {
		if (!TextUtils.isEmpty(thirdType)) {
			platform = null;
			AVUser.AVThirdPartyUserAuth userAuth = null;
			if (SinaWeibo.NAME.equals(thirdType)) {
				platform = new SinaWeibo(context);
				userAuth = new AVUser.AVThirdPartyUserAuth(
						platform.getDb().getToken(), String.valueOf(platform
								.getDb().getExpiresTime()), "weibo",
						platform.getDb().getUserId());
				// Keeps the platform's display name in Application for later screens.
				Application.getInstance().setUserName(platform.getDb().getUserName());

			} else if (QQ.NAME.equals(thirdType)) {
				platform = new QQ(context);
				userAuth = new AVUser.AVThirdPartyUserAuth(platform.getDb()
						.getToken(), String.valueOf(platform.getDb()
						.getExpiresTime()), "qq", platform.getDb().getUserId());
				Application.getInstance().setUserName(platform.getDb().getUserName());
			}

			LogInCallback<AvosUser> callback = new LogInCallback<AvosUser>() {
				@Override
				public void done(AvosUser user, AVException e) {
					if (e == null && user != null) {
						installationId = AVInstallation.getCurrentInstallation().getInstallationId();
						
						loginUser = user;
						stage = user.getStage();
						
						// Writes the icon URL and name passed to setParameters onto the account.
						user.put("iconUrl", userIcon);
						user.put("username", userName);
						// This save has no callback, so code 6 is sent before it finishes and its
						// errors are not reported.
						user.saveInBackground();

						String filePath = "";
						AVFile file = user.getAVFile("usericon");
						if (file != null) {
							filePath = file.getUrl();
						}
						SPTool.saveString("user_icon", filePath);
						SPTool.saveString("user_name", user.getUsername());
						SPTool.saveString("objecid", user.getObjectId());
						Application.app.currentUser = user;

						MessageHandlerList.sendMessage(ThirdLoginCompletionActivity.class,
								6);
					} else{
						if (e != null) {
							e.printStackTrace();
							parseExceptionCode(e);
						}
						
						Application.app.currentUser = null;
					}
				}
			};
			AvosUser.loginWithAuthData(AvosUser.class, userAuth, callback);
		}
	}

	/**
	 * 下载第三方头像
	 */
	private void getThirdIcon() {
		// Runs after thirdUserLogin switched the method to GET_THIRD_ICON, so platform still holds
		// the account's stored user data.
		final String userIcon = platform.getDb().getUserIcon();
		final String userName = platform.getDb().getUserName();
		SPTool.saveString("user_name", userName);
		if(!TextUtils.isEmpty(userIcon)){
			HttpUtils http = new HttpUtils();
			http.download(userIcon, Constant.THIRD_ICON_IMAGE_FILE_LOCATION, true, new RequestCallBack<File>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					Header header = arg0.getFirstHeader("Content-Type");
					String fileType = header.getValue();
					String fileName = Constant.THIRD_ICON_IMAGE_FILE_LOCATION;
					// The downloaded file gets an extension from Content-Type. For example,
					// "image/png" becomes the location plus ".png" and "image/gif" gets ".gif",
					// while any other type keeps the bare path.
					if(fileType.contains("png")){
						fileName = fileName+".png";
					} else if(fileType.contains("gif")){
						fileName = fileName+".gif";
					}
					arg0.result.renameTo(new File(fileName));
					if(thirdRegister){
						MessageHandlerList.sendMessage(RegisterActivity.class,
								4, fileName);
					} else{
						MessageHandlerList.sendMessage(LoginActivity.class,
								2, fileName);
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// If the download fails, the register flow still gets the name and URL so it
					// can go on without the file, and the login flow gets a bare code 2.
					String[] info = {userName, userIcon};
					if(thirdRegister){
						MessageHandlerList.sendMessage(RegisterActivity.class,
								4, info);
					} else{
						MessageHandlerList.sendMessage(LoginActivity.class,
								2);
					}
				}
			});
		} else{
			// No icon URL: the same codes are sent, with no data.
			if(thirdRegister){
				MessageHandlerList.sendMessage(RegisterActivity.class,
						4);
			} else{
				MessageHandlerList.sendMessage(LoginActivity.class,
						2);
			}
		}
	}

	/**
	 * 保存用户头像
	 */
	private void saveUsericon() {
		// Element 0 is a remote URL that HttpDownloader fetches off the UI thread. onPostExecute
		// runs back on the UI thread and hands the local path to saveImg.
		if(completionList != null && completionList.size() > 0){
			try {
				final String usericon = completionList.get(0);
				AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
					@Override
					protected String doInBackground(Object... params) {
						return HttpDownloader.downloadFile(usericon);
					}
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						saveImg(result);
					}
				};
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else{
			// With no list, this does nothing, because setThirdUser needs completionList to be
			// non-null.
			setThirdUser();
		}
	}
	
	/**
	 * Uploads the downloaded avatar. Whether the upload fails or not, method becomes
	 * SAVE_THIRD_SITE and the completion screen gets code 1, so the next run writes the profile.
	 * An empty path skips the upload and writes the profile right away.
	 */
	private void saveImg(String iconPath){
		try {
			if(!TextUtils.isEmpty(iconPath)){
				avFile = AVFile.withAbsoluteLocalPath("third_userIcon.jpg", iconPath);
				avFile.saveInBackground(new SaveCallback() {
					@Override
					public void done(AVException arg0) {
						method = SAVE_THIRD_SITE;
						
						MessageHandlerList.sendMessage(ThirdLoginCompletionActivity.class,
								1);
					}
				});
			} else{
				setThirdUser();
				updateUserInstallationId();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Changes loginUser only in memory. updateUserInstallationId saves it later. Stage defaults to
	 * "0" when the list has at most two entries. For stage "2", a five-entry list with index 4 "1"
	 * sets baby gender 1, while a four-entry list sets no birthday and gender 0.
	 */
	private void setThirdUser(){
		if(loginUser != null && platform != null && completionList != null){
			String userIcon = "";
			String userName = "";
			String stage = "0";
			String birth = "";
			int babyMale = 0;
			
			if(!TextUtils.isEmpty(loginUser.getObjectId())){
				SPTool.saveString("objecid", loginUser.getObjectId());
			}
			
			if(avFile != null){
				loginUser.put("usericon", avFile);
				userIcon = avFile.getUrl();
				if(!TextUtils.isEmpty(userIcon)){
					SPTool.saveString("user_icon", userIcon);
				}
			}
			
			if(completionList.size() > 2){
				userName = completionList.get(1);
				stage = completionList.get(2);
				
				SPTool.saveString("user_name", userName);
			}
			
			if(!TextUtils.isEmpty(userName)){
				loginUser.setUsername(userName);
			}
			loginUser.setStage(stage);
			
			if(stage.equals("1")){
				if(completionList.size() > 3){
					birth = completionList.get(3);
				}
				if(!TextUtils.isEmpty(birth)){
					loginUser.setDuetime(birth);
				}
			} else if(stage.equals("2")){
				if(completionList.size() > 4){
					birth = completionList.get(3);
					if(!TextUtils.isEmpty(completionList.get(4))){
						// Integer.parseInt throws on text that is not a number.
						babyMale = Integer.parseInt(completionList.get(4));
					}
				}
				if(!TextUtils.isEmpty(birth)){
					loginUser.setBabyBirthday(birth);
				}
				loginUser.setBabyGender(babyMale);
			}
		}
	}


}
