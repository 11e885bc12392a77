package com.caltatia.domain.moudle.service;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.caltatia.domain.moudle.listener.PhotoTokenListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uploads the pictures of a form to Qiniu with one upload token (HomeService.getPhotoToken) and
 * hands back their URLs (the token's domain + each file's key) in the order of the paths.
 */
public class UploadImageService {

	private UploadImageService() {
	}

	private static class InstanceHolder {
		private static final UploadImageService INSTANCE = new UploadImageService();
	}

	public static UploadImageService getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/** onSucess(urls) once every file is up; onError(failed), keyed by the failed files' positions, else. */
	public interface onAllSucessListener {
		void onSucess(List<String> strings);

		void onError(SparseBooleanArray booleanMap);
	}

	public void getToken(final List<String> paths, final onAllSucessListener listener) {
		HomeService.getInstance().getPhotoToken(new PhotoTokenListener() {
			@Override
			public void onPhotoToken(String token, String domain) {
				if (TextUtils.isEmpty(token)) {
					SparseBooleanArray failed = new SparseBooleanArray();
					for (int i = 0; i < paths.size(); i++) {
						failed.put(i, true);
					}
					listener.onError(failed);
					return;
				}
				upload(new ArrayList<String>(paths), token, domain, listener);
			}
		});
	}

	private void upload(final List<String> paths, String token, final String domain, final onAllSucessListener listener) {
		final String[] urls = new String[paths.size()];
		final SparseBooleanArray failed = new SparseBooleanArray();
		final int[] left = { paths.size() };
		UploadManager manager = new UploadManager();
		for (int i = 0; i < paths.size(); i++) {
			final int position = i;
			manager.put(new File(paths.get(i)), null, token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					String saved = response == null ? null : response.optString("key", null);
					if (info.statusCode == 200 && !TextUtils.isEmpty(saved)) {
						urls[position] = domain + saved;
					} else {
						failed.put(position, true);
					}
					if (--left[0] == 0) {
						if (failed.size() > 0) {
							listener.onError(failed);
						} else {
							listener.onSucess(new ArrayList<String>(Arrays.asList(urls)));
						}
					}
				}
			}, null);
		}
	}
}
