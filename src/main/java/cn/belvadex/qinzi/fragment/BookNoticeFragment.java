package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.AskListViewAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.customview.refresh.PullableListView;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonArrayListener;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.TimeUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lsqboy.autolayout.AutoLinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BookNoticeFragment extends BaseFragment implements View.OnClickListener {
    private TextView order_time_tv, notice_time_tv, order_number_tv, notice_number_tv, order_content_tv, notice_content_tv,
            notice_user_tv, order_user_tv;
    JSONArray noticeOrderArray = new JSONArray();
    private boolean have_notice_msg = false;
    private boolean have_order_msg = false;
    private ImageView order_a, notice_a;
    private ImageButton order_b, notice_b;
    private AutoLinearLayout llBook, llNotice;


    private PullableListView askListView; //提问列表view
    private AskListViewAdapter adapter;
    private JSONArray askArray;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_systemnotification, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        llBook = (AutoLinearLayout) view.findViewById(R.id.ll_book);
        llNotice = (AutoLinearLayout) view.findViewById(R.id.ll_notice);

        order_content_tv = (TextView) view.findViewById(R.id.order_content_tv);
        order_number_tv = (TextView) view.findViewById(R.id.order_number_tv);
        order_time_tv = (TextView) view.findViewById(R.id.order_time_tv);
        order_user_tv = (TextView) view.findViewById(R.id.order_user_tv);

        notice_content_tv = (TextView) view.findViewById(R.id.notice_content_tv);
        notice_number_tv = (TextView) view.findViewById(R.id.notice_number_tv);
        notice_time_tv = (TextView) view.findViewById(R.id.notice_time_tv);
        notice_user_tv = (TextView) view.findViewById(R.id.notice_user_tv);

        order_a = (ImageView) view.findViewById(R.id.order_a);
        order_b = (ImageButton) view.findViewById(R.id.order_b);

        notice_a = (ImageView) view.findViewById(R.id.notice_a);
        notice_b = (ImageButton) view.findViewById(R.id.notice_b);

        llBook.setOnClickListener(this);
        llNotice.setOnClickListener(this);

        getNotice_Order_List();
        getMsgCount();
        getList(0);
    }

    private void getCache(JSONArray noticeArray) {
        FileInputStream fin;
        try {
            fin = getActivity().openFileInput("noticeCount3");
            byte[] b = new byte[fin.available()];
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int count;
            while ((count = fin.read(b)) > 0) {
                buffer.write(b, 0, count);
            }
            byte[] data = buffer.toByteArray();
            buffer.close();
            fin.close();
            String cacheString = new String(data);
            LinkedHashMap<String, String> jsonMap = JSON.parseObject(cacheString, new TypeReference<LinkedHashMap<String, String>>() {
            });
            if (jsonMap == null) {
                jsonMap = new LinkedHashMap<String, String>();
            }
            int readCount = 0;
            for (int i = 0; i < noticeArray.size(); i++) {
                for (Map.Entry<String, String> entry : jsonMap.entrySet()) {
                    String objectId = noticeArray.getJSONObject(i).getString("objectId");
                    if (entry.getKey().equals(objectId)) {
                        readCount++;
                    }
                }
            }
            notice_number_tv.setVisibility(View.VISIBLE);
            if ((noticeArray.size() - readCount) == 0) {
                notice_number_tv.setVisibility(View.GONE);
            } else {
                notice_number_tv.setText((noticeArray.size() - readCount) + "");
                UserManager.setReadNotice((noticeArray.size() - readCount) + "");
            }
        } catch (IOException e) {
            e.printStackTrace();
            notice_number_tv.setVisibility(View.VISIBLE);
            notice_number_tv.setText(noticeArray.size() + "");
            UserManager.setReadNotice(noticeArray.size() + "");
        }
    }


    private void getMsgCount() {
        HashMap<String, String> map = new HashMap<>();
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.MSG_COUNT, map, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                int orderCount = Integer.parseInt(obj.getString("orderCount"));
                if (orderCount > 0) {
                    order_number_tv.setVisibility(View.VISIBLE);
                    order_number_tv.setText(orderCount + "");
                }
            }

            @Override
            public void onObjError() {

            }
        });
    }

    private void setNoticeOrderData(JSONArray array) {
        if (array.size() == 0) {
            have_notice_msg = false;
            have_order_msg = false;
            order_content_tv.setText("订单消息");
            notice_content_tv.setText("系统消息");
            order_a.setVisibility(View.GONE);
            order_b.setVisibility(View.GONE);
            notice_a.setVisibility(View.GONE);
            notice_b.setVisibility(View.GONE);
        } else if (array.size() == 1) {
            JSONObject object = array.getJSONObject(0);
            String type = object.getString("type");
            if (type.equals("1")) {
                order_content_tv.setText(object.getString("title"));
                String time = object.getString("createAt");
                String showTime = TimeUtils.showTime(time);
                order_time_tv.setText(showTime);
                order_user_tv.setText(object.getString("text"));
                notice_content_tv.setText("系统消息");
                have_notice_msg = false;
                have_order_msg = true;
                notice_a.setVisibility(View.GONE);
                notice_b.setVisibility(View.GONE);
            } else if (type.equals("2") || type.equals("3")) {
                notice_content_tv.setText(object.getString("title"));
                String time = object.getString("createAt");
                String showTime = TimeUtils.showTime(time);
                notice_time_tv.setText(showTime);
                notice_user_tv.setText(object.getString("text"));
                order_content_tv.setText("订单消息");
                have_order_msg = false;
                have_notice_msg = true;
                order_a.setVisibility(View.GONE);
                order_b.setVisibility(View.GONE);
            }
        } else if (array.size() == 2) {
            have_order_msg = true;
            have_notice_msg = true;
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                String type = object.getString("type");
                if (type.equals("1")) {
                    order_content_tv.setText(object.getString("title"));
                    String time = object.getString("createAt");
                    String showTime = TimeUtils.showTime(time);
                    order_time_tv.setText(showTime);
                    order_user_tv.setText(object.getString("text"));
                } else if (type.equals("2") || type.equals("3")) {
                    notice_content_tv.setText(object.getString("title"));
                    String time = object.getString("createAt");
                    String showTime = TimeUtils.showTime(time);
                    notice_time_tv.setText(showTime);
                    notice_user_tv.setText(object.getString("text"));
                }

            }

        }
    }


    private void getNotice_Order_List() {
        HashMap<String, String> map = new HashMap<>();
        showProgressDialog(getActivity());
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.ORDER_NOTICE_LIST, map, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                noticeOrderArray = obj.getJSONArray("sysMessageList");
                setNoticeOrderData(noticeOrderArray);
                dismissProgressDialog();
            }

            @Override
            public void onObjError() {
                PublicService.getUrlDataCache(ConfigUrls.ORDER_NOTICE_LIST, new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        noticeOrderArray = obj.getJSONArray("sysMessageList");
                        setNoticeOrderData(noticeOrderArray);

                    }

                    @Override
                    public void onObjError() {

                    }
                }, new JsonArrayListener() {
                    @Override
                    public void onJsonArray(int skip, JSONArray array) {
                    }

                    @Override
                    public void onJsonArrayError() {

                    }
                });
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_book://订单消息
                if (have_order_msg) {
                    order_number_tv.setVisibility(View.GONE);
                    addToBackStack(new BookFragment());
                }
                break;
            case R.id.ll_notice://系统消息
                if (have_notice_msg) {
                    notice_number_tv.setVisibility(View.GONE);
                    addToBackStack(new NoticeFragment());
                }
                break;
        }
    }

    private void getList(final int skip) {
        showProgressDialog(getActivity());
        String url;
        HashMap<String, String> map = new HashMap<>();
        url = ConfigUrls.NOTICE_LIST;
        PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(url, "0", "10"), map, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                JSONArray array = obj.getJSONArray("sysNoticeList");
                if (array.size() > 0) {
                    getCache(array);
                }
                dismissProgressDialog();
            }

            @Override
            public void onObjError() {
                PublicService.getUrlDataCache(StringUtils.makeUrl(ConfigUrls.NOTICE_LIST, "0", "10"), new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        JSONArray array = obj.getJSONArray("sysNoticeList");
                        if (array.size() > 0) {
                            getCache(array);
                        }
                    }

                    @Override
                    public void onObjError() {

                    }
                }, new JsonArrayListener() {
                    @Override
                    public void onJsonArray(int skip, JSONArray array) {
                    }

                    @Override
                    public void onJsonArrayError() {

                    }
                });
                dismissProgressDialog();
            }
        });
    }
}
