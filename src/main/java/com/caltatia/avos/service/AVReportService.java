/*
 * Records a report against an experience. It builds a Report row that points to the experience by
 * id and to the reporting user, then saves it in the background and hands the result to the
 * caller's callback.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.caltatia.avos.avobject.AVExperience;

/**
 * 举报服务
 * 
 * 
 */
public class AVReportService extends AVObjectService {

	/**
	 * 添加举报
	 * 
	 * @param expId
	 * @param avUser
	 * @throws AVException
	 */
	public static void addReport(String expId, AVUser avUser, SaveCallback callback) throws AVException {
		AVObject avReport = AVObject.create("Report");
		// A pointer built from the id alone is enough to store the reference, so the experience is
		// not fetched first.
		AVObject avExp = AVObject.createWithoutData(AVExperience.AVCLASSNAME, expId);
		avReport.put("reportType", 0);
		avReport.put("exp", avExp);
		avReport.put("user", avUser);
		// The method returns before the save finishes; success or failure arrives only through the
		// callback.
		avReport.saveInBackground(callback);
	}

}
