/*
 * Lists system notices in a pull-to-refresh list, fetched ten at a time by offset. getList posts
 * the request. On success it merges the rows into noticeArray, records each notice's objectId in
 * the app file noticeCount3 through readCount, and calls UserManager.clearReadNotice. On error it
 * tries the cached response for the same URL. noticeArray mirrors the adapter's rows, so a tap
 * opens that notice's title, text and creation time in FragmentNotification. Refresh reloads from
 * offset 0, and load-more continues from the adapter's row count.
 */
package cn.belvadex.qinzi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.NoticeListViewAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout;
import cn.belvadex.qinzi.customview.refresh.PullableListView;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonArrayListener;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class NoticeFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
	private PullableListView noticeListView;
	private NoticeListViewAdapter adapter;
	/**
	 * Rows in the order the adapter shows them. onItemClick indexes this array by list position,
	 * so it must stay in step with the adapter.
	 */
	private JSONArray noticeArray = new JSONArray();
	/**
	 * Scratch flag for readCount's lookup, reset before each check.
	 */
	private boolean isExisting;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_listview, container, false);
	}

	@Override
	protected void initData(View view, Bundle savedInstanceState) {
		setTitle(view, "系统通知");
		noticeListView = (PullableListView) view.findViewById(R.id.listview);
		PullToRefreshLayout refreashLayout = (PullToRefreshLayout) view.findViewById(R.id.refreashLayout);
		refreashLayout.setOnRefreshListener(this);
		adapter = new NoticeListViewAdapter(getActivity());
		noticeListView.setAdapter(adapter);
		noticeListView.setOnItemClickListener(this);
		getList(0);
	}

	/**
	 * The request uses skip with a page size of "10". skip also tells the adapter where the rows
	 * belong.
	 */
	private void getList(final int skip) {
		showProgressDialog(getActivity());
		HashMap<String, String> map = new HashMap<>();
		map.put("", "");
		PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.NOTICE_LIST, String.valueOf(skip), "10"), map, new JsonObjectListener() {
			@Override
			public void onJsonObject(JSONObject obj) {
				JSONArray array = obj.getJSONArray("sysNoticeList");
				// An empty page leaves noticeArray unchanged, though the adapter is still notified
				// with the same skip. With rows, skip 0 replaces the stored list and any other
				// skip appends, e.g. skip 10 adds rows 10 to 19.
				if (array.size() > 0) {
					if (skip == 0) {
						noticeArray = new JSONArray();
					}
					noticeArray.addAll(array);
					// Each fetched id is written to the local file before UserManager's
					// read-notice state is cleared.
					for (int i = 0; i < array.size(); i++) {
						readCount(i, array);
					}
					UserManager.clearReadNotice();
				}
				adapter.notifyDataSetChanged(skip, array);
				dismissProgressDialog();
			}

			@Override
			public void onObjError() {
				// Falls back to the cached response for the same URL. This path updates the list
				// but neither records ids nor clears UserManager's state, and the array listener
				// passed here does nothing.
				PublicService.getUrlDataCache(StringUtils.makeUrl(ConfigUrls.NOTICE_LIST, String.valueOf(skip), "10"), new JsonObjectListener() {
					@Override
					public void onJsonObject(JSONObject obj) {
						JSONArray array = obj.getJSONArray("sysNoticeList");
						if (array.size() > 0) {
							if (skip == 0) {
								noticeArray = new JSONArray();
							}
							noticeArray.addAll(array);
						}
						adapter.notifyDataSetChanged(skip, array);
					}

					@Override
					public void onObjError() {
					}
				}, new JsonArrayListener() {

					@Override
					public void onJsonArray(int skip, JSONArray response) {
					}

					@Override
					public void onJsonArrayError() {
					}
				});
				// Runs right after getUrlDataCache returns, whether or not its callback has run
				// yet.
				dismissProgressDialog();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Takes the row at the same position in noticeArray and passes its title, text and
		// createAt strings to the detail fragment.
		this.addToBackStack(FragmentNotification.newInstance(noticeArray.getJSONObject(position).getString("title"), noticeArray.getJSONObject(position).getString("text"), noticeArray.getJSONObject(position).getString("createAt")));
	}

	/**
	 * 将通知的objectId记录到本地文件
	 * 
	 * @param i
	 * @param arr
	 */
	private void readCount(int i, JSONArray arr) {
		FileOutputStream fos = null;
		FileInputStream fin = null;
		try {
			// The file holds one JSON object whose keys and values are both notice objectIds, e.g.
			// {"a1":"a1"}.
			String keyId = arr.getJSONObject(i).getString("objectId");
			fos = getActivity().openFileOutput("noticeCount3", Context.MODE_APPEND);//如果没有就创建一个
			fin = getActivity().openFileInput("noticeCount3");
			int length = fin.available();

			byte[] b = new byte[fin.available()];//获取文件的大小
			if (length == 0) {//如果是第一次使用,那么文件中的内容肯定为0
				JSONObject object = new JSONObject();
				object.put(keyId, keyId);
				fos.write(object.toJSONString().getBytes());
				fos.close();
			} else {
				//对比文件内容和当前通知的objectId是否相同,如果相同则不进行存储,若无则存储
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				// The whole file is read through b, which is sized to the file, into buffer. It is
				// then parsed into a map to look for keyId.
				while (fin.read(b) != -1) {
					buffer.write(b);
				}
				byte[] data = buffer.toByteArray();
				buffer.close();
				fin.close();
				String text = new String(data);
				LinkedHashMap<String, String> map = JSON.parseObject(text, new TypeReference<LinkedHashMap<String, String>>() {
				});
				Iterator iter = map.entrySet().iterator();
				isExisting = false;
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Object key = entry.getKey();
					if (((String) key).equals(keyId)) {
						isExisting = true;
						break;
					}
				}

				if (isExisting) {
					fos.close();
				} else {
					// To add an id, the file is deleted and written again with the old object plus
					// the new key, e.g. {"a1":"a1"} plus b2 gives an object holding both a1 and
					// b2. The first stream fos still points at the deleted file and is only
					// closed.
					File file = new File(getActivity().getFilesDir() + "/noticeCount3");
					file.delete();
					FileOutputStream foss = getActivity().openFileOutput("noticeCount3", Context.MODE_APPEND);
					JSONObject object = JSON.parseObject(text);
					object.put(keyId, keyId);
					foss.write(object.toJSONString().getBytes());
					foss.close();
					fos.close();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Streams may already be closed above. Closing a file stream again has no effect, and
			// closeQuietly skips null.
			closeQuietly(fin);
			closeQuietly(fos);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The pull indicator is closed at once, not after the request. The reload from skip 0
		// replaces noticeArray if rows come back.
		pullToRefreshLayout.refreshFinish(0);
		getList(0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		pullToRefreshLayout.refreshFinish(0);
		// Continues from the number of rows already shown, e.g. 20 rows request skip 20.
		getList(adapter.getCount());
	}

	@Override
	public void onResume(){
		super.onResume();
		// Start and end use the same page name so the analytics SDK can pair them.
		MobclickAgent.onPageStart("系统通知");
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("系统通知");
	}
}
