/*
 * Shows a pull-to-refresh, paged list of order notifications. getList requests 10 messages from an
 * offset and adds each message's objectId to a comma-separated read list kept in UserManager. It
 * then hands the page to the adapter and keeps bookArray pointing at the adapter's data. If the
 * request fails, it loads the cached response for the same URL instead. Tapping an item opens a
 * play or education order detail screen chosen by the item's bcType. Leaving through the
 * action-bar back button or the system back key posts the stored read list to the server.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.BookListViewAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout;
import cn.belvadex.qinzi.customview.refresh.PullableListView;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonArrayListener;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.StringUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BookFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

    private PullableListView bookListView;
    private BookListViewAdapter adapter;
    /**
     * Refreshed from adapter.getData() after every load; onItemClick indexes into it by list
     * position, so it must track what the adapter shows.
     */
    private JSONArray bookArray;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_listview, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view, "订单通知");
        bookListView = (PullableListView) view.findViewById(R.id.listview);

        PullToRefreshLayout refreashLayout = (PullToRefreshLayout) view.findViewById(R.id.refreashLayout);
        refreashLayout.setOnRefreshListener(this);
        adapter = new BookListViewAdapter(getActivity());
        bookListView.setAdapter(adapter);
        bookListView.setOnItemClickListener(this);

        ImageButton actionbar_back = (ImageButton) view.findViewById(R.id.actionbar_back);
        actionbar_back.setOnClickListener(this);
        getList(0);

    }

    /**
     * skip is the list offset passed both in the URL and to the adapter. Refresh uses 0 and
     * load-more uses the current item count, so with 25 items shown the next request asks for 10
     * items starting at offset 25.
     */
    private void getList(final int skip) {
        showProgressDialog(getActivity());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("", "");
        // The same URL, built from skip and page size "10", is reused as the cache key in the
        // error path.
        PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.ORDER_LIST, String.valueOf(skip), "10"), map, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                JSONArray sysMessageArray = obj.getJSONArray("sysMessageList");

                //收集所有消息id
                for (int i = 0; i < sysMessageArray.size(); i++) {
                    // The stored list is re-read on each pass because the previous pass has just
                    // extended it. Ids are appended comma-separated; ids already stored are
                    // skipped.
                    String allMsg = UserManager.getReadMsg();
                    String objectId = sysMessageArray.getJSONObject(i).getString("objectId");
                    // Wrapping both sides in commas prevents partial matches. With "12,7" stored,
                    // id "1" is checked as ",1," against ",12,7," and is correctly appended,
                    // giving "12,7,1"; id "7" is found and skipped.
                    if (allMsg.equals("")) {
                        UserManager.setReadMsg(objectId);
                    } else if (!("," + allMsg + ",").contains("," + objectId + ",")) {
                        UserManager.setReadMsg(allMsg + "," + objectId);
                    }
                }

                adapter.notifyDataSetChanged(skip, sysMessageArray);
                bookArray = adapter.getData();
                // The progress dialog opened at the start of getList is closed only after the
                // adapter has the new page.
                dismissProgressDialog();
            }

            @Override
            public void onObjError() {

                // Cached data only fills the list; ids from it are not added to the read list.
                dismissProgressDialog();
                PublicService.getUrlDataCache(StringUtils.makeUrl(ConfigUrls.ORDER_LIST, String.valueOf(skip), "10"), new JsonObjectListener() {
                    @Override
                    public void onObjError() {

                    }

                    @Override
                    public void onJsonObject(JSONObject obj) {
                        JSONArray sysMessageArray = obj.getJSONArray("sysMessageList");
                        adapter.notifyDataSetChanged(skip, sysMessageArray);
                        bookArray = adapter.getData();
                    }
                }, new JsonArrayListener() {
                    @Override
                    public void onJsonArray(int skip, JSONArray result) {

                    }

                    @Override
                    public void onJsonArrayError() {

                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //跳转订单详情页面
        boolean hasCode = bookArray.getJSONObject(position).containsKey("bcType");
        if (hasCode) {
            String type = bookArray.getJSONObject(position).getString("bcType");
            if (type.equals("0")) {
                OrderDetailsPlayFragment plFragment = OrderDetailsPlayFragment.newInstance(bookArray.getJSONObject(position).getString("targetId"));
                addToBackStack(plFragment);
            } else if (type.equals("1")) {
                OrderDetailsEduFragment eduFragment = OrderDetailsEduFragment.newInstance(bookArray.getJSONObject(position).getString("targetId"));
                addToBackStack(eduFragment);
            }
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        pullToRefreshLayout.refreshFinish(0);
        getList(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        pullToRefreshLayout.refreshFinish(0);
        // Loads the next page after the items already in the adapter.
        getList(adapter.getCount());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("订单通知");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单通知");
    }

    //推送已读消息
    private void pushMsg(String msg) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("messageArr", msg);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.READ_MSG_COUNT,
                map, new JsonObjectListener() {
                    @Override
                    public void onObjError() {
                    }

                    @Override
                    public void onJsonObject(JSONObject obj) {

                    }
                });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_back:
                // The screen is popped first; the read list is then sent only when it is
                // non-empty.
                popBackStack();
                String allRead = UserManager.getReadMsg();
                if (!allRead.equals("")) {
                    pushMsg(allRead);
                }
                break;

        }
    }

    //监听系统返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The system back key sends the same read list as the action-bar button, then leaves
        // handling and the return value to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //返回键
                String allRead = UserManager.getReadMsg();
                if (!allRead.equals("")) {
                    pushMsg(allRead);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
