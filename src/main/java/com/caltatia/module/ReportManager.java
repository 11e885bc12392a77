package com.caltatia.module;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.caltatia.avos.service.AVReportService;
import com.caltatia.module.listener.ReportListener;

/**
 * Reports of experiences (AVReportService): a report is saved in the background and its outcome
 * reaches the listener on the main thread.
 */
public class ReportManager {

	private static ReportManager mInstance;

	public static ReportManager getInstance() {
		if (mInstance == null) {
			synchronized (ReportManager.class) {
				if (mInstance == null) {
					mInstance = new ReportManager();
				}
			}
		}
		return mInstance;
	}

	private ReportManager() {
	}

	/**
	 * Reports the experience expId, naming the user userId with it.
	 */
	public void addReport(String expId, String userId, final ReportListener listener) {
		try {
			AVReportService.addReport(expId, (AVUser) AVObject.createWithoutData("_User", userId), new SaveCallback() {
				@Override
				public void done(AVException e) {
					listener.onReportResult(e == null);
				}
			});
		} catch (AVException e) {
			listener.onReportResult(false);
		}
	}
}
