/*
 * Keeps one lazily created, shared TagManager that loads the tag list through TagService on a
 * background thread. It hands the result to the listener on the main thread in onPostExecute.
 */
package com.caltatia.module;

import android.os.AsyncTask;

import com.avos.avoscloud.AVException;
import com.caltatia.avos.service.TagService;
import com.caltatia.data.Tag;
import com.caltatia.module.listener.TagListListener;

import java.util.ArrayList;
import java.util.List;

public class TagManager {

	private static TagManager mInstance;

	public static TagManager getInstance() {
		if (mInstance == null) {
			synchronized (TagManager.class) {
				if (mInstance == null) {
					mInstance = new TagManager();
				}
			}
		}
		return mInstance;
	}

	private TagManager() {
	}

	public void getTagList(final TagListListener<List<Tag>> listener) {
		AsyncTask<Object, Object, List<Tag>> task = new AsyncTask<Object, Object, List<Tag>>() {

			@Override
			protected List<Tag> doInBackground(Object... params) {
				List<Tag> list = new ArrayList<Tag>();

				// If TagService throws AVException, the empty list made above is returned, so the
				// listener gets an empty list for that failure.
				try {
					list = TagService.getTagList();

				} catch (AVException e) {
					e.printStackTrace();
				}

				return list;
			}

			@Override
			protected void onPostExecute(List<Tag> result) {
				super.onPostExecute(result);
				// Runs on the main thread after the background load; the listener is not checked
				// for null.
				listener.onTagListChanged(result);
			}
		};
		task.execute();
	}

}
