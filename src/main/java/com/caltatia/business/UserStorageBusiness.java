/*
 * Runs one of three background cloud operations, chosen by a mode string: uploading an icon file,
 * signing up a user, or querying all personnel records. setParameters must run before doBusiness,
 * because doBusiness reads the mode and the path or user that setParameters stored. Each result
 * goes to ModificationUserInfoFragment as a posted message: code 0 for the icon, 1 for the sign-up
 * and 2 for the personnel list.
 */
package com.caltatia.business;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SignUpCallback;
import com.caltatia.avos.avobject.AvosPersonnel;
import com.caltatia.avos.avobject.AvosUser;
import com.caltatia.module.MessageHandlerList;
import com.caltatia.utility.SPTool;
import com.caltatia.utility.StringUtils;
import com.caltatia.view.fragment.ModificationUserInfoFragment;

import java.util.List;

public class UserStorageBusiness extends BaseBusiness implements BusinessInterface {
	public static final String QUERY_PERSONNEL = "query_personnel"; 
	public static final String SAVE_FEEDBACK = "save_feedback"; 
	private String open_type;
	private String iconPath;
	private AvosUser user;
	private AVFile avFile;
	@Override
	public void doBusiness() {
		// The checks are separate ifs, but open_type holds a single value, so at most one branch
		// runs; an unknown mode does nothing.
		if ("icon".equals(open_type)) {
			saveFile();
		}
		if ("save".equals(open_type)) {
			saveUser();
		}
		if(QUERY_PERSONNEL.equals(open_type)){
			querPersonnel();
		}
	}

	@Override
	public void setParameters(Object... params) {
		// The first argument is always the mode. A second argument is read only for "icon" (a
		// local path) and "save" (the user). Fields are never cleared, so values from an earlier
		// call stay if a later call omits them.
		open_type = (String) params[0];
		if ("icon".equals(open_type)&&params.length > 1) {
			iconPath = (String) params[1];
		}
		if ("save".equals(open_type)&&params.length > 1) {
			user = (AvosUser) params[1];
		}
	}
	
	private void querPersonnel(){
		AVQuery<AvosPersonnel> avQuery = AVQuery.getQuery(AvosPersonnel.class);
		avQuery.findInBackground(new FindCallback<AvosPersonnel>() {
			@Override
			public void done(List<AvosPersonnel> avosY, AVException e) {
				// On a query error nothing is posted, so the fragment gets no code-2 message.
				if (e == null) {
					MessageHandlerList.sendMessage(ModificationUserInfoFragment.class,2,avosY);
				} 
			}
		});
	}

	private void saveFile() {
		// An empty path posts code 0 with no object, the same shape as a failed upload.
		if (StringUtils.isEmpty(iconPath)) {
			MessageHandlerList.sendMessage(ModificationUserInfoFragment.class, 0);
		} else {
			try {
				// The upload always uses the name userIcon.jpg, whatever the local file is called.
				// The file is kept in a field so the callback can read its URL.
				avFile = AVFile.withAbsoluteLocalPath("userIcon.jpg", iconPath);
				avFile.saveInBackground(new SaveCallback() {  
					@Override  
					public void done(AVException e) {
						if (e != null) {
							parseExceptionCode(e);
							MessageHandlerList.sendMessage(ModificationUserInfoFragment.class,0);
						} else {
							// The uploaded URL is cached in preferences under user_icon before the
							// fragment gets code 0 with the file as its object.
							SPTool.saveString("user_icon", avFile.getUrl());
							MessageHandlerList.sendMessage(ModificationUserInfoFragment.class,0,avFile);
						}
					}
				}); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void saveUser() {
		user.signUpInBackground(new SignUpCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					// The fragment receives code 1 with true on success and false on failure.
					MessageHandlerList.sendMessage(ModificationUserInfoFragment.class,1,true);
				} else {
					parseExceptionCode(e);
					MessageHandlerList.sendMessage(ModificationUserInfoFragment.class,1,false);
				}
			}
		});

	}
}
