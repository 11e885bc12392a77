/*
 * Uploads a local image path as "userIcon.jpg" to AVOS file storage for registration.
 * setParameters stores the path, and doBusiness checks it and uploads it. RegisterActivity gets
 * code 0 every time; only a successful upload attaches the AVFile. A missing file, a failed upload
 * or an exception sends the bare code.
 */
package com.caltatia.business;

import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.caltatia.module.MessageHandlerList;
import com.caltatia.view.activity.RegisterActivity;

import java.io.File;

public class SaveUserIconBusiness extends BaseBusiness implements BusinessInterface{
	String iconPath;
	AVFile avFile;
	
	@Override
	public void doBusiness() {
		try {
			boolean flag = isExists(iconPath);
			if(!flag){
				MessageHandlerList.sendMessage(RegisterActivity.class,
						0);
			} else{
				avFile = AVFile.withAbsoluteLocalPath("userIcon.jpg", iconPath);
				avFile.saveInBackground(new SaveCallback() {
					@Override
					public void done(AVException arg0) {
						if(arg0 != null){
							MessageHandlerList.sendMessage(RegisterActivity.class,
									0);
						} else{
							MessageHandlerList.sendMessage(RegisterActivity.class,
									0, avFile);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageHandlerList.sendMessage(RegisterActivity.class,
					0);
		}
	}

	@Override
	public void setParameters(Object... objects) {
		iconPath = (String) objects[0];
	}
	
	 /**
	  * Returns false for a null or empty path and for a missing file. File.exists is also true for
	  * directories.
	  */
	 public static boolean isExists(String filePath){
	        if(!TextUtils.isEmpty(filePath)){
	            File file=new File(filePath);
	            if(file.exists()){
	                return true;
	            }else{
	                return false;
	            }
	        }
	        return false;
	    }
}
