/*
 * Shows a pull-to-refresh list of comments for one service and lets a logged-in user like a
 * comment or reply to it or to a nested reply. onCreate reads a comment type and a JSON object
 * from the arguments, and initData wires the adapter and loads the first page; pull-down reloads
 * from offset 0 and pull-up loads from the adapter's current size. A reply tap fills the target
 * fields through checkSendCommentArgs and opens an input bar. A global layout listener detects the
 * soft keyboard from a drop in the root's height, shows or hides the bar, and for a pending reply
 * sends an offset to the handler, which scrolls the list by reflection so the tapped row stays
 * above the keyboard. A like tap toggles the state on the server, then patches both the row's
 * views and the adapter's JSON in place.
 */
package cn.belvadex.qinzi.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.activity.LoginActivity;
import cn.belvadex.qinzi.adapter.CommentAdapter;
import cn.belvadex.qinzi.config.Config;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.customview.refresh.PullToRefreshLayout;
import cn.belvadex.qinzi.customview.refresh.PullableListView;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonArrayListener;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.listener.OnActionViewClickListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.KeyboardUtil;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lsqboy.autolayout.AutoLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves both as the adapter's action-click listener (likes and replies) and as the refresh
 * layout's listener (refresh and load-more).
 */
public class CommentFragment extends BaseFragment implements OnActionViewClickListener, PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private PullableListView noteAskListView;
    private View rootView;
    private AutoLinearLayout ll_et_btn;

    private CommentAdapter commentAdapter;
    /**
     * Target of the next reply, shared between checkSendCommentArgs (writes) and
     * sendCommentToService (reads); each reply tap overwrites them.
     */
    private String scId, bcType, toUserId, fType, commentUserId;
    private String toName;
    /**
     * initData and getCommentList dereference this without a null check, so the fragment needs a
     * non-empty jsonObjectString argument holding at least bcType and serviceId.
     */
    private JSONObject mJsonObject;
    /**
     * View tapped for the pending reply; getOffset measures it, and the handler clears it after
     * scrolling.
     */
    private View myView;
    /**
     * Stays -1 when no commentType argument is given, and initData then skips the first load.
     */
    private int mCommentType = -1;

    /**
     * Values go into the arguments Bundle rather than fields, so onCreate can read them again when
     * the fragment is recreated.
     */
    public static CommentFragment getInstance(int commentType, String jsonObjectString) {

        CommentFragment f = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("jsonObjectString", jsonObjectString);
        args.putInt("commentType", commentType);

        f.setArguments(args);
        return f;
    }

    /**
     * msg.obj carries the offset from getOffset; the input bar's height is added so the row also
     * clears the bar, e.g. offset 120 plus bar 96 scrolls 216 px.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int rex = (int) msg.obj;
            // 回复时的滚动位置调整
            scrollVertical(noteAskListView, getActivity(), rex + ll_et_btn.getMeasuredHeight());
            myView = null;
        }
    };
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * Set by the reply clicks and reset by the layout listener after one scroll, so each tap
     * scrolls at most once.
     */
    private boolean isScroll = false;
    /**
     * 1 = like, 0 = unlike; the like callback reads it to choose between incrementing and
     * decrementing.
     */
    private int oper = 0; //传递给网络请求状态
    /**
     * Starting offset for the first load, replaced by the argument JSON's "skip" when present;
     * getCommentList parses it, so it must be numeric.
     */
    private String skip = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, which the
        // height-difference check in onGlobalLayout depends on; the mode is set on the host
        // activity's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (getArguments() != null) {
            if (getArguments().containsKey("commentType")) {
                int commentType = getArguments().getInt("commentType");
                mCommentType = commentType;
            }
            if (getArguments().containsKey("jsonObjectString")) {
                String jsonObjectString = getArguments().getString("jsonObjectString");
                if (!TextUtils.isEmpty(jsonObjectString)) {
                    JSONObject jsonObject = JSON.parseObject(jsonObjectString);
                    mJsonObject = jsonObject;
                }

            }
        }


    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        return rootView;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreashLayout);
        refreshLayout.setOnRefreshListener(this);
        noteAskListView = (PullableListView) view.findViewById(R.id.comment_listview);
        commentAdapter = new CommentAdapter(getContext());
        commentAdapter.setOnActionViewClickListener(this);
        noteAskListView.setAdapter(commentAdapter);
        ll_et_btn = (AutoLinearLayout) view.findViewById(R.id.et_btn);
        // Cached because the list, reply and like requests all send it.
        bcType = mJsonObject.getString("bcType");
        if (mJsonObject.containsKey("skip")) {
            skip = mJsonObject.getString("skip");
        }


        if (mCommentType != -1) {
            // isRefesh false, so this first load uses the progress dialog instead of the refresh
            // header.
            getCommentList(mCommentType, skip, false);
        }


    }

    /**
     * Runs on the UI thread; a null list does nothing. y is negated for both deltas so the list
     * content moves up by y pixels.
     */
    public void scrollVertical(final ListView listView, final Activity activity, final int y) {
        if (listView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 通过反射调用列表的 trackMotionScroll 进行滚动
                    invokeMethod(listView, "trackMotionScroll", new Object[]{0, -y}, new Class[]{int.class, int.class});
                }
            });
        }
    }

    /**
     * getDeclaredMethod sees only methods declared on that exact class, so the loop climbs
     * superclasses until it finds the name; returns the call's result, or null when the method is
     * not found or the call throws.
     */
    public Object invokeMethod(Object object, String methodName, Object[] params, Class[] paramTypes) {
        Object returnObj = null;
        if (object == null) return null;

        Class cls = object.getClass();
        Method method = null;
        // Stops before Object, so a method found nowhere in the hierarchy leaves method null.
        while (cls != Object.class) {
            try {
                method = cls.getDeclaredMethod(methodName, paramTypes);
                break;
            } catch (NoSuchMethodException | SecurityException e) {
                cls = cls.getSuperclass();
            }
        }

        if (method != null) {
            // Needed because the looked-up method need not be public.
            method.setAccessible(true);
            try {
                return method.invoke(object, params);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return returnObj;
    }

    /**
     * Fetches one page of up to 20 comments starting at offset skipp; isRefesh decides whether the
     * result ends the refresh header or dismisses the progress dialog. The request body map is
     * empty, and all parameters travel in the URL.
     */
    private void getCommentList(int commentType, String skipp, boolean isRefesh) {

        if (!isRefesh) {
            showProgressDialog(getContext());
        }
        HashMap<String, String> map = new HashMap<>();
        String serviceId = mJsonObject.getString("serviceId");
        String size = "20";
        PublicService.getInstance().postJsonArrayRequest
                (Integer.parseInt(skipp), StringUtils.makeUrl(ConfigUrls.COMMENT_GET_LIST, bcType, skipp, size, commentType + "", serviceId),
                        map, new JsonArrayListener() {
                            @Override
                            public void onJsonArray(int skip, JSONArray array) {
                                // The parsed offset is passed so the adapter knows where this page
                                // belongs in its data.
                                commentAdapter.notifyDataSetChanged(Integer.parseInt(skipp), array);
                                if (isRefesh) {
                                    // Status 0 is passed on success and 1 on failure; only the
                                    // non-refresh path shows an error toast.
                                    refreshLayout.refreshFinish(0);
                                } else {
                                    dismissProgressDialog();
                                }
                            }

                            @Override
                            public void onJsonArrayError() {
                                if (isRefesh) {
                                    refreshLayout.refreshFinish(1);
                                } else {
                                    dismissProgressDialog();
                                    ToastUtil.showNormalShortToast("error");
                                }
                            }
                        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // With ADJUST_RESIZE the fragment root shrinks while the window root keeps its
                // full height, e.g. 1920 - 1100 = 820, which is above 500 and counts as the
                // keyboard being open.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > 500) { // 说明键盘是弹出状态
                    ll_et_btn.setVisibility(View.VISIBLE);
                    //自动回复 才涉及滚动
                    if (isScroll && myView != null) {
                        // Runs only once the window has actually shrunk, so the offset uses the
                        // real keyboard height.
                        int offset = getOffset(myView, heightDiff);
                        Message message = new Message();
                        message.obj = offset;
                        handler.sendMessage(message);
                        isScroll = false;
                    }

                } else {
                    // Closing the keyboard by any means also hides the input bar.
                    ll_et_btn.setVisibility(View.GONE);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    public void onDestroyView() {
        // The listener holds rootView and ll_et_btn; an observer that is no longer alive must not
        // be called, hence the isAlive check.
        if (rootView != null && onGlobalLayoutListener != null) {
            ViewTreeObserver observer = rootView.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeGlobalOnLayoutListener(onGlobalLayoutListener);
            }
            onGlobalLayoutListener = null;
        }
        super.onDestroyView();
    }

    /**
     * tag is either (position) for a reply to a comment or (position, index) for a reply to a
     * nested reply; the adapter's frashable flag stays off while the bar is open and is turned
     * back on only when non-empty text is sent.
     */
    private void showInputKeyboard(final int... tag) {
        commentAdapter.setFrashable(false);
        ll_et_btn.setVisibility(View.VISIBLE);
        final EditText et = (EditText) ll_et_btn.findViewById(R.id.et_comment1);
        et.requestFocus();

        Button btn = (Button) ll_et_btn.findViewById(R.id.btn_response);
        // Called here only to fill toName for the hint; sendCommentToService calls it again with
        // the same tag.
        checkSendCommentArgs(tag);
        et.setHint("回复" + toName);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = et.getText().toString().trim();
                // Empty or whitespace-only input sends nothing, but the bar and keyboard still
                // close.
                if (!TextUtils.isEmpty(content)) {
                    commentAdapter.setFrashable(true);
                    sendCommentToService(content, tag);
                }
                ll_et_btn.setVisibility(View.GONE);
                KeyboardUtil.hideKeyBoard(getActivity());// 隐藏键盘
                et.setText("");
            }

        });
        KeyboardUtil.showKeyBoard(getActivity());
        // A second focus request runs on the UI thread about 200 ms after the keyboard show call;
        // mContext must be an Activity for runOnUiThread.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        et.requestFocus();

                    }
                });
            };
        }.start();

    }

    /**
     * On success the returned comment is appended to the "comments" array of item tag[0], even
     * when the reply targets a nested reply, and commentCount is set to the new array size.
     */
    private void sendCommentToService(final String content, final int[] tag) {
        // checkSendCommentArgs returns true for every input, so this guard only refreshes the
        // target fields for this tag.
        boolean isLeagl = checkSendCommentArgs(tag);
        if (!isLeagl) {
            return;
        }
        final HashMap<String, String> map = new HashMap<>();
        map.put("scId", scId);
        map.put("bcType", bcType);
        map.put("toUserId", toUserId);
        map.put("toType", fType);
        map.put("content", content);
        map.put("commentUserId", commentUserId);

        PublicService.getInstance().postJsonObjectRequest
                (ConfigUrls.COMMENT_COMMENT_RSP, map, new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        JSONObject jsonObject = commentAdapter.getData().getJSONObject(tag[0]);
                        JSONArray comments = jsonObject.getJSONArray("comments");
                        comments.add(obj);
                        jsonObject.put("commentCount", comments.size());
                        commentAdapter.notifyDataSetChanged();
                        ToastUtil.showNormalShortToast("回复成功！");
                    }

                    @Override
                    public void onObjError() {
                        ToastUtil.showNormalShortToast("error");
                    }
                });
    }


    /**
     * One tag targets the top-level comment: toUserId and fType are "0" and commentUserId is the
     * comment's author. Two tags target nested reply tag[1]: the reply's from* fields are used and
     * commentUserId is "0". E.g. (3) replies to item 3's author, and (3, 1) to the second nested
     * reply under item 3. An empty tag throws.
     */
    private boolean checkSendCommentArgs(int... tag) {
        JSONObject object = commentAdapter.getData().getJSONObject(tag[0]);
        JSONArray jsonArray = object.getJSONArray("comments");
        if (tag.length == 1) { // 评论

            scId = object.getString("scId");
            toUserId = "0";
            fType = "0";
            commentUserId = object.getString("userId");
            toName = object.getString("userName");

        } else {
            JSONObject jsonObject = jsonArray.getJSONObject(tag[1]);

            scId = object.getString("scId");
            toUserId = jsonObject.getString("fromId");
            fType = jsonObject.getString("fromType");
            commentUserId = "0";
            toName = jsonObject.getString("fromName");


        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // View ids come from the adapter rows; the text reply and the button reply both end in
        // showInputKeyboard.
        switch (v.getId()) {
            case R.id.myNoteAskId:  // 自动回复
                clickTextReply(v);
                break;
            case R.id.like: //点赞
                clickLikeCheckLogin(v);
                break;
            case R.id.note_num: // 按钮回复

                clickBtnReply(v);

                break;

        }
    }

    /**
     * The view's tag is [position, like-row layout, liked-names TextView]. The view stays
     * unclickable and the dialog stays shown until a response arrives, which blocks double taps.
     * The like count and names are updated from the view text, not re-fetched.
     */
    private void clickLike(final View v) {
        v.setClickable(false);
        showProgressDialog(getContext());
        ArrayList<Object> tagList = (ArrayList<Object>) v.getTag();
        final AutoLinearLayout all_like = (AutoLinearLayout) tagList.get(1);
        final TextView TV_liked_people = (TextView) tagList.get(2);
        final Integer position = (Integer) tagList.get(0);
        JSONObject object = commentAdapter.getData().getJSONObject(position);
        Boolean thisUserIsLike = object.getBoolean("isLike");
        String commentId = object.getString("scId");

        if (!thisUserIsLike) {
            oper = 1; // 点赞
        } else {
            oper = 0; // 取消点赞
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("commentId", commentId);
        map.put("bcType", bcType);
        map.put("oper", oper + "");

        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.ORDER_COMMENT_LIKE, map,
                new JsonObjectListener() {
                    @Override
                    public void onJsonObject(JSONObject response) {
                        v.setClickable(true);
                        // The like view's text must hold a plain integer count.
                        int likenum = Integer.parseInt(((TextView) v).getText().toString());

                        JSONObject jsonObjectPosition = commentAdapter.getData().getJSONObject(position);
                        String nickName = UserManager.getUserObj().getString("nickName");
                        String[] split = TV_liked_people.getText().toString().split(",");
                        if (oper == 1) {
                            ToastUtil.showNormalShortToast("点赞成功！");
                            ((TextView) v).setText(likenum + 1 + "");
                            StringBuffer stringBuffer = new StringBuffer();

                            // Empty pieces are skipped because splitting "" yields one empty
                            // string; e.g. "a,b" plus nickname "c" gives "a,b,c", and "" gives
                            // just "c".
                            for (String s : split) {
                                if (!TextUtils.isEmpty(s)) {
                                    stringBuffer.append(s + ",");
                                }
                            }
                            stringBuffer.append(nickName);
                            TV_liked_people.setText(stringBuffer.toString());
                        } else {
                            ToastUtil.showNormalShortToast("取消点赞成功！");
                            ((TextView) v).setText(likenum - 1 + "");

                            StringBuffer stringBuffer = new StringBuffer();
                            // Drops every entry equal to the nickname, then strips the trailing
                            // comma, e.g. "a,me,b" becomes "a,b," and then "a,b".
                            for (String s : split) {
                                if (!s.equals(nickName)) {
                                    stringBuffer.append(s + ",");
                                }
                            }
                            if (stringBuffer.toString().endsWith(",")) {
                                String s = stringBuffer.toString();
                                TV_liked_people.setText(s.substring(0, s.length() - 1));
                            } else {
                                TV_liked_people.setText(stringBuffer.toString());
                            }
                        }

                        // 更新数据
                        Boolean isLike = jsonObjectPosition.getBoolean("isLike");
                        jsonObjectPosition.put("isLike", !isLike);

                        // The row of names is hidden once no names remain.
                        if (TV_liked_people.getText().toString().length() > 0) {
                            all_like.setVisibility(View.VISIBLE);
                        } else {
                            all_like.setVisibility(View.GONE);
                        }

                        jsonObjectPosition.put("likeCount", ((TextView) v).getText());
                        JSONArray likes = new JSONArray();
                        // The likes array is rebuilt from the displayed names; empty text yields
                        // one entry whose nickName is "".
                        String[] split2 = TV_liked_people.getText().toString().split(",");
                        for (String s : split2) {
                            JSONObject nickName1 = new JSONObject();
                            nickName1.put("nickName", s);
                            likes.add(nickName1);
                        }
                        jsonObjectPosition.put("likes", likes);

                        Drawable like = mContext.getResources().getDrawable(R.mipmap.like_clicked);
                        Drawable unLike = mContext.getResources().getDrawable(R.mipmap.like);
                        if(!isLike){
                            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(like, null, null, null);
                        }else{
                            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(unLike, null, null, null);
                        }

                        dismissProgressDialog();
                    }

                    @Override
                    public void onObjError() {
                        v.setClickable(true);
                        ToastUtil.showNormalShortToast("网络错误，操作失败！");
                        dismissProgressDialog();
                    }
                });
    }

    private void clickLikeCheckLogin(View v) {

        // Users who are not logged in are sent to the login screen, and no request is made.
        if (UserManager.isLogin()) {
            clickLike(v);
        } else {
            LoginActivity.actionToActivity(getActivity());
        }
    }


    /**
     * The tag's first element is the row position, so this path always replies to the top-level
     * comment; myView and isScroll are picked up by the layout listener once the keyboard resizes
     * the window.
     */
    private void clickBtnReply(View v) {
        if (UserManager.isLogin()) {
            ArrayList list = (ArrayList) v.getTag();
            int tag = (int) list.get(0);
            showInputKeyboard(tag);
            myView = v;
            isScroll = true;
        } else {
            LoginActivity.actionToActivity(getActivity());
        }

    }

    private void clickTextReply(View v) {


        if (UserManager.isLogin()) {
            clickReply2(v);
        } else {
            LoginActivity.actionToActivity(getActivity());
        }

    }

    /**
     * Tag element 0 is "position/index" with a 1-based nested index, and element 2 is the nested
     * comment's JSON; e.g. "4/2" gives position 4 and num 1.
     */
    private void clickReply2(View v) {


        //text自动回复 方式
        ArrayList listTag = (ArrayList) v.getTag();
        String[] split = ((String) listTag.get(0)).split("/"); // position + guanxi position
        int position = Integer.parseInt(split[0]);

        int num = Integer.parseInt(split[1]) - 1;

        JSONObject nextComment = (JSONObject) listTag.get(2);
        String fUserId = nextComment.getString("fromId");
        String userId = UserManager.getUserObj().getString("objectId");
        // No input opens when the nested comment was written by the current user, but myView and
        // isScroll are still set below.
        if (!(userId != null && userId.equals(fUserId))) {
            showInputKeyboard(position, num);
        }

        myView = v;
        isScroll = true;
    }

    /**
     * displayHeight - heightDiff is the visible height above the keyboard; e.g. a view bottom of
     * 1500 with 1920 - 820 = 1100 visible gives 400, plus the content block's measured height.
     */
    public int getOffset(View v, int heightDiff) {

        int offset = getLocationBottom(v) - (Config.displayHeight - heightDiff);

        AutoLinearLayout ll_note_ask_content = (AutoLinearLayout) v.getRootView().findViewById(R.id.ll_note_ask_content);
        if (ll_note_ask_content == null) {
            // Falls back to tag element 1 when no view with that id exists in the window.
            ll_note_ask_content = (AutoLinearLayout) ((ArrayList) v.getTag()).get(1);
        }
        // measure(0, 0) means UNSPECIFIED in both directions, giving the block's natural height.
        ll_note_ask_content.measure(0, 0);
        return offset + ll_note_ask_content.getMeasuredHeight();
    }

    /**
     * Returns the view's screen top plus its natural measured height; measuring with UNSPECIFIED
     * specs ignores the parent's limits.
     */
    public int getLocationBottom(View v) {
        int[] loc = new int[4];

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        loc[0] = location[0];
        loc[1] = location[1];

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        loc[2] = v.getMeasuredWidth();
        loc[3] = loc[1] + v.getMeasuredHeight();

        return loc[3];
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        View llView = getActivity().findViewById(R.id.edittext_btn);
        int visibility = llView.getVisibility();
        // Back first closes the edittext_btn bar and returns false so the event continues; with
        // the bar hidden it pops the fragment and consumes the event. Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (visibility == View.VISIBLE) {
                llView.setVisibility(View.GONE);
                KeyboardUtil.hideKeyBoard(getActivity());
                //撤销
            } else {
                popBackStack();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        // A refresh reloads from offset 0 using the refresh header instead of the dialog.
        getCommentList(mCommentType, "0", true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // Offset equals the number of loaded items, e.g. 40 rows request skip "40".
        getCommentList(mCommentType, commentAdapter.getData().size() + "", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page timing brackets the visible
        // period.
        MobclickAgent.onPageStart("服务评价 ");
    }

    /**
     * 页面结束
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("服务评价 ");
    }


}
