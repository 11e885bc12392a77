/*
 * Lazily created singleton that builds a paster list on a background AsyncTask and hands it to the
 * caller's listener.
 */
package com.caltatia.domain.moudle.service;

import android.os.AsyncTask;

import com.caltatia.data.Paster;
import com.caltatia.module.listener.PasterListListener;

import java.util.ArrayList;
import java.util.List;

public class PasterManager {
	private static PasterManager mInstance;

	private PasterManager() {
	}

	public static PasterManager getInstance() {
		if (mInstance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (PasterManager.class) {
				if (mInstance == null) {
					mInstance = new PasterManager();
				}
			}
		}
		return mInstance;
	}

	public void getPasterList(final String category,
			final PasterListListener<List<Paster>> listener) {
		// A new task is made for every call, because an AsyncTask instance can be executed only
		// once.
		AsyncTask<Object, Object, List<Paster>> task = new AsyncTask<Object, Object, List<Paster>>() {

			@Override
			protected List<Paster> doInBackground(Object... params) {
				List<Paster> pasterList = new ArrayList<Paster>();
				return pasterList;
			}

			@Override
			protected void onPostExecute(List<Paster> result) {
				super.onPostExecute(result);
				// onPostExecute runs on the main thread, so the listener may update UI directly.
				listener.onPasterListChanged(result);
			}

		};
		task.execute();
	}
}
