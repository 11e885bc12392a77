package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonArrayListener;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.TimeUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lsqboy.autolayout.AutoLinearLayout;

import java.util.HashMap;

/**
 * 留言评论消息界面
 */
public class AskReviewFragment extends BaseFragment implements View.OnClickListener {

    private TextView ask_content_tv, ask_number_tv, ask_user_tv, ask_time_tv;//留言标题&留言数字&留言内容&留言时间
    private TextView comment_content_tv, comment_number_tv, comment_user_tv, comment_time_tv;//评论标题&评论数字&评论内容&评论时间
    private AutoLinearLayout ll_ask, ll_review;//留言问询布局&评论布局
    private ImageView ask_a, comment_a;//留言问询小红点&评论小红点
    private ImageButton ask_b, comment_b;//留言问询箭头&评论箭头
    /**
     * These flags gate the row clicks in onClick. They start false and are set only by
     * setCommentAskData.
     */
    private boolean have_ask_msg = false;//判断有没有留言消息
    private boolean have_comment_msg = false;//判断有没有评论消息

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_evaluationandconsultation, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        ll_ask = (AutoLinearLayout) view.findViewById(R.id.ll_ask);
        ll_review = (AutoLinearLayout) view.findViewById(R.id.ll_review);
        ask_content_tv = (TextView) view.findViewById(R.id.ask_content_tv);
        ask_number_tv = (TextView) view.findViewById(R.id.ask_number_tv);
        ask_time_tv = (TextView) view.findViewById(R.id.ask_time_tv);
        ask_user_tv = (TextView) view.findViewById(R.id.ask_user_tv);
        comment_content_tv = (TextView) view.findViewById(R.id.comment_content_tv);
        comment_number_tv = (TextView) view.findViewById(R.id.comment_number_tv);
        comment_time_tv = (TextView) view.findViewById(R.id.comment_time_tv);
        comment_user_tv = (TextView) view.findViewById(R.id.comment_user_tv);
        ask_a = (ImageView) view.findViewById(R.id.ask_a);
        ask_b = (ImageButton) view.findViewById(R.id.ask_b);
        comment_a = (ImageView) view.findViewById(R.id.comment_a);
        comment_b = (ImageButton) view.findViewById(R.id.comment_b);
        ll_ask.setOnClickListener(this);
        ll_review.setOnClickListener(this);

        // The list and the counts come from two independent requests, and either may finish first.
        getComment_Ask_List();//有就显示数据，没有就不显示数据
        getMsgCount();
    }

    /**
     * 获取留言问询消息个数
     *
     */
    private void getMsgCount() {

        HashMap<String, String> map = new HashMap<String, String>();
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.MSG_COUNT, map, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                // parseInt throws NumberFormatException if either count is missing or not numeric.
                // inqCount goes to ask_number_tv and evaCount to comment_number_tv.
                int evaCount = Integer.parseInt(obj.getString("evaCount"));
                int inqCount = Integer.parseInt(obj.getString("inqCount"));
                if (inqCount > 0) {
                    ask_number_tv.setVisibility(View.VISIBLE);
                    ask_number_tv.setText(inqCount + "");
                }
                if (evaCount > 0) {
                    comment_number_tv.setVisibility(View.VISIBLE);
                    comment_number_tv.setText(evaCount + "");
                }
            }

            @Override
            public void onObjError() {
            }
        });

    }

    /**
     * 获取评价&留言消息列表
     *
     */
    private void getComment_Ask_List() {

        //        有留言消息就把留言问询的信息显示出来不然就不显示数据

        HashMap<String, String> map = new HashMap<String, String>();

        showProgressDialog(getActivity());
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.COMMENT_ASK_LIST, map, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                setCommentAskData(obj.getJSONArray("userMessageList"));

                dismissProgressDialog();
            }

            @Override
            public void onObjError() {

                // On failure, the cached response for the same URL goes through the same display
                // method. The dialog is dismissed without waiting for the cache.
                PublicService.getUrlDataCache(ConfigUrls.COMMENT_ASK_LIST, new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        setCommentAskData(obj.getJSONArray("userMessageList"));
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

    /**
     * 显示结果
     * @param array
     */
    private void setCommentAskData(JSONArray array) {

        // The handling depends on the array size: 0, 1 or 2 entries. With more than 2 entries, no
        // view changes and both flags keep their previous values.
        if (array.size() == 0) {
            have_ask_msg = false;
            have_comment_msg = false;
            ask_content_tv.setText("问询消息");
            comment_content_tv.setText("评价消息");
            ask_a.setVisibility(View.GONE);
            ask_b.setVisibility(View.GONE);
            comment_a.setVisibility(View.GONE);
            comment_b.setVisibility(View.GONE);
        } else if (array.size() == 1) {
            JSONObject object = array.getJSONObject(0);
            String type=object.getString("type");
            // Type "4" fills the ask row and type "5" fills the comment row. With any other type,
            // nothing changes and both flags keep their previous values. A missing type throws
            // NullPointerException on equals.
            if (type.equals("4")) {
                ask_content_tv.setText(object.getString("title"));
                String time=object.getString("createAt");
                String showTime= TimeUtils.showTime(time);
                ask_time_tv.setText(showTime);
                ask_user_tv.setText(object.getString("text"));
                comment_content_tv.setText("评价消息");
                have_comment_msg = false;
                have_ask_msg = true;
                comment_a.setVisibility(View.GONE);
                comment_b.setVisibility(View.GONE);
            } else if (type.equals("5")) {
                comment_content_tv.setText(object.getString("title"));
                String time=object.getString("createAt");
                String showTime= TimeUtils.showTime(time);
                comment_time_tv.setText(showTime);
                comment_user_tv.setText(object.getString("text"));
                ask_content_tv.setText("问询消息");
                have_ask_msg = false;
                have_comment_msg = true;
                ask_a.setVisibility(View.GONE);
                ask_b.setVisibility(View.GONE);
            }
        }else if (array.size() == 2){
            // Both flags become true before the types are read. So with two entries of the same
            // type, both rows still become clickable, and one row keeps its default text.
            have_ask_msg = true;
            have_comment_msg = true;
            for (int i=0;i<array.size();i++){
                JSONObject object = array.getJSONObject(i);
                String type=object.getString("type");
                if (type.equals("4")){
                    ask_content_tv.setText(object.getString("title"));
                    String time=object.getString("createAt");
                    String showTime= TimeUtils.showTime(time);
                    ask_time_tv.setText(showTime);
                    ask_user_tv.setText(object.getString("text"));
                }else if (type.equals("5")){
                    comment_content_tv.setText(object.getString("title"));
                    String time=object.getString("createAt");
                    String showTime= TimeUtils.showTime(time);
                    comment_time_tv.setText(showTime);
                    comment_user_tv.setText(object.getString("text"));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ask:
                // The badge is hidden only when the row actually opens, that is, only when the
                // matching flag is true.
                if (have_ask_msg) {
                    ask_number_tv.setVisibility(View.GONE);
                    addToBackStack(new AskFragment());
                }
                break;
            case R.id.ll_review:
                if (have_comment_msg) {
                    comment_number_tv.setVisibility(View.GONE);
                    addToBackStack(new ReviewFragment());
                }
                break;
        }
    }

}
