/*
 * Sends experience posts and tag-list requests through AsyHttp and turns each response into a
 * listener callback. Both methods build the request body with MapParams from a numeric code and
 * start the request against a fixed endpoint. Failure is reported from three places: the HTTP
 * error callback, an unusable response body, and any exception thrown while setting the request
 * up. getInstance returns one lazily created shared instance.
 */
package com.caltatia.domain.moudle.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.PostExpSuccessListener;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.http.AsyHttp;
import com.caltatia.http.AsyHttp.IPostCallback;

public class PostExperienceService implements CaltaTiaListener {
	private static PostExperienceService instance;

	public static PostExperienceService getInstance() {
		if (instance == null) {
			synchronized (PostExperienceService.class) {
				if (instance == null)
					instance = new PostExperienceService();
			}
		}
		return instance;
	}

	// Saves an experience; reports true only when the server returns an objectId
	public void postExperience(String exp_content_s, String exp_img_s,String exp_tag_id, String exp_beginAge, String exp_endAge, String exp_history,
			String poi_baidu_uid, String poi_name, String kind_id,String brand_id, String user_objId,
			final PostExpSuccessListener listener) {
		try {
			// The eleven arguments reach getParamsMap as one positional array in this order, so
			// reordering them changes the array it receives.
			String[] parameters = new String[] {exp_content_s, exp_img_s, 
					exp_tag_id, exp_beginAge, exp_endAge, exp_history, poi_baidu_uid,
					poi_name, kind_id, brand_id, user_objId };
			new AsyHttp(MapParams.getInstance().getParamsMap(24, parameters), new IPostCallback() {
				@Override
				public void onAsyHttpSuccess(String jsonData) {
					// A body of exactly an empty JSON object counts as failure without being
					// parsed.
					if ((!"{}".equals(jsonData))) {
						String objectId = null;
						// A body that fails to parse is caught here and leaves objectId null,
						// which reports false; a body that parses but has no objectId key also
						// yields null and false.
						try {
							JSONObject obj = JSON.parseObject(jsonData);
							objectId = obj == null ? null : obj.getString("objectId");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (TextUtils.isEmpty(objectId)) {
							listener.onPostExp(false);
						}else {
							listener.onPostExp(true);
						}
					}else {
						listener.onPostExp(false);
					}
				}

				@Override
				public void onAsyHttpProgress(int percent) {
					
				}

				@Override
				public void onException() {
					// A network or HTTP failure reported by AsyHttp also gives a false result.
					listener.onPostExp(false);
				}
			}).execute(new String[] { "http://api.kidsapp.example/api/kidsapp/v2/exp/save"});
		} catch (Exception e) {
			// Catches failures while building or starting the request, so the listener still hears
			// false instead of nothing.
			e.printStackTrace();
			listener.onPostExp(false);
		}
	}
	
	public void getTagList(final JsonArrayListener listener){
		try {
			new AsyHttp(MapParams.getInstance().getParamsMap(21, null), new IPostCallback() {
				@Override
				public void onAsyHttpProgress(int percent) {

				}

				@Override
				public void onException() {
					listener.onError();
				}

				@Override
				public void onAsyHttpSuccess(String jsonData) {
					// A null or empty body is an error; any other body is parsed as a JSON array
					// and passed on with 0 as the first argument, so a body of "[]" delivers an
					// empty array.
					if (!TextUtils.isEmpty(jsonData)) {
						JSONArray array = JSON.parseArray(jsonData);
						listener.onJsonArray(0, array);
					}else {
						listener.onError();
					}
				}
			}).execute(new String[] { "http://api.kidsapp.example/api/kidsapp/v2/tags/list"});
		} catch (Exception e) {
			e.printStackTrace();
			// An exception while setting up the request is reported through the same onError path
			// as a failed response.
			listener.onError();
		}
	}
	
}
