package com.caltatia.domain.moudle.service;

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
 * 多图上传: gets an upload token (HomeService.getPhotoToken) and sends each local picture to the
 * image host through Qiniu's UploadManager. Once every one is in, onSucess gets their addresses
 * (the token's domain and the key each was kept under) in the order of the paths; when any fails,
 * onError gets, by position, which of them went up.
 */
public class UploadImageService {

	private static final UploadImageService INSTANCE = new UploadImageService();

	private UploadImageService() {
	}

	public static UploadImageService getInstance() {
		return INSTANCE;
	}

	public interface onAllSucessListener {
		void onSucess(List<String> urls);

		void onError(SparseBooleanArray uploaded);
	}

	public void getToken(final List<String> paths, final onAllSucessListener listener) {
		HomeService.getInstance().getPhotoToken(new PhotoTokenListener() {
			@Override
			public void onPhotoToken(String token, String domain) {
				if (token == null) {
					listener.onError(new SparseBooleanArray());
				} else {
					upload(paths, token, domain, listener);
				}
			}
		});
	}

	/**
	 * The answers come on the main thread, one at a time, so the count needs no lock.
	 */
	private void upload(List<String> paths, String token, final String domain, final onAllSucessListener listener) {
		final String[] urls = new String[paths.size()];
		final SparseBooleanArray uploaded = new SparseBooleanArray();
		final int[] left = { paths.size() };
		UploadManager manager = new UploadManager();
		for (int i = 0; i < paths.size(); i++) {
			final int position = i;
			manager.put(new File(paths.get(i)), null, token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					String saved = info.statusCode == 200 && response != null ? response.optString("key") : "";
					uploaded.put(position, saved.length() > 0);
					urls[position] = domain + saved;
					if (--left[0] == 0) {
						if (uploaded.indexOfValue(false) < 0) {
							listener.onSucess(new ArrayList<String>(Arrays.asList(urls)));
						} else {
							listener.onError(uploaded);
						}
					}
				}
			}, null);
		}
	}
}
