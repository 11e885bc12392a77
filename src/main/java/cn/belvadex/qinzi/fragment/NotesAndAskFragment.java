/*
 * Shows a paged list of notes and questions with their nested replies, and lets a logged-in user
 * post a note, reply to a note or to a single reply, and delete entries. onCreate parses the
 * argument JSON into mJsonObject, and initData uses its bcType and isFromHome to pick the list
 * endpoint and which input bar to show. Clicks from the adapter come back through onClick, which
 * starts the reply or delete flows; these share the reply-target fields that checkSendCommentArgs
 * fills. A global layout listener treats a large shrink of the root view as the soft keyboard and
 * toggles the bars. After a reply tap, it also scrolls the tapped row above the keyboard through
 * the handler and a reflective ListView call.
 */
package cn.belvadex.qinzi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import cn.belvadex.qinzi.adapter.NoteAndAskAdapter;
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
 * Suppresses the lint check about fragments with non-default constructors, which this class has
 * because of the listener constructor.
 */
@SuppressLint("ValidFragment")
public class NotesAndAskFragment extends BaseFragment implements OnActionViewClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * llView is the reply bar holding the reply EditText and send button; all_newnote is the bar
     * for writing a new top-level note.
     */
    private AutoLinearLayout llView, all_newnote;
    private PullableListView noteAskListView;
    private NoteAndAskAdapter noteAndAskAdapter;
    private EditText et_newnote;
    private Button btn_newnote;
    private TextView tv_newnote;
    /**
     * Parsed from the "jsonObjectString" argument; bcType, bcId, serviceId and targetId are all
     * read from it, so every request depends on it being set before initData runs.
     */
    private JSONObject mJsonObject;
    /**
     * "0" selects the business list endpoint and "1" the client endpoint; any other value loads no
     * list outside home mode.
     */
    private String bcType;
    private PullToRefreshLayout refreshLayout;
    private View rootView;
    /**
     * Kept in a field so each back path can unregister the same instance before popping the
     * fragment.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * The Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage runs the scroll there after the current layout pass.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the offset from getOffset; adding the reply bar height makes the row
            // clear both the keyboard and the bar above it, and clearing myView stops a second
            // scroll for the same tap.
            int rex = (int) msg.obj;
            scrollVertical(noteAskListView, getActivity(), rex + llView.getMeasuredHeight());
            myView = null;
        }
    };
    /**
     * The view last tapped to reply; the layout listener reads it together with isScroll to decide
     * whether to scroll once the keyboard opens.
     */
    private View myView;
    /**
     * One-shot flag set by reply taps and cleared after the scroll message is sent.
     */
    private boolean isScroll = false;
    private CallBackListener listener;
    /**
     * fUserId through objectId hold the current reply target; checkSendCommentArgs writes them and
     * sendCommentToService reads them.
     */
    private String fUserId;
    private String serviceId;
    private String fType;
    private String topicFromId;
    private String fromName;
    private String objectId;
    /**
     * Boxed flag that is unboxed in several places; both getInstance variants always put it in the
     * arguments, so onCreate sets it before initData reads it.
     */
    private Boolean isFromHome;

    /**
     * onBack(true) is reported when the fragment is closed from the title bar's back button.
     */
    interface CallBackListener {
        void onBack(boolean isBack);
    }

    @SuppressLint("ValidFragment")
    public NotesAndAskFragment(CallBackListener listener) {
        this.listener = listener;
    }

    public NotesAndAskFragment() {

    }

    /**
     * The JSON and the flag travel in the arguments Bundle, while the callback is kept only in the
     * listener field set by the constructor.
     */
    public static NotesAndAskFragment getInstance(String messageObj, boolean isFromHome, CallBackListener listener) {
        NotesAndAskFragment fragment = new NotesAndAskFragment(listener);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromHome", isFromHome);
        bundle.putString("jsonObjectString", messageObj);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static NotesAndAskFragment getInstance(String messageObj, boolean isFromHome) {
        NotesAndAskFragment fragment = new NotesAndAskFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromHome", isFromHome);
        bundle.putString("jsonObjectString", messageObj);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, which is what produces
        // the height difference the layout listener measures.
        getActivity().getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (getArguments() != null) {
            if (getArguments().containsKey("jsonObjectString")) {
                String messageObj = getArguments().getString("jsonObjectString");
                if (!TextUtils.isEmpty(messageObj)) {
                    // An empty or missing string leaves mJsonObject null.
                    JSONObject messageObject = JSON.parseObject(messageObj);
                    mJsonObject = messageObject;
                }
            }
            if (getArguments().containsKey("isFromHome")) {
                Boolean isFromHome = getArguments().getBoolean("isFromHome");
                this.isFromHome = isFromHome;
            }
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_noteandask, container, false);
        return rootView;
    }

    /**
     * Wires the list, adapter and bars, then reads bcType before getDataList, because getDataList
     * uses bcType to choose the endpoint.
     */
    @Override
    protected void initData(View view, final Bundle savedInstanceState) {
        noteAskListView = (PullableListView) view.findViewById(R.id.note_ask_listview);
        noteAndAskAdapter = new NoteAndAskAdapter(getContext());
        // The adapter reports taps on its row views to this fragment's onClick.
        noteAndAskAdapter.setOnActionViewClickListener(this);
        noteAskListView.setAdapter(noteAndAskAdapter);
        view.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
                onGlobalLayoutListener = null;
                popBackStack();
            }
        });
        llView = (AutoLinearLayout) view.findViewById(R.id.edittext_btn);
        all_newnote = (AutoLinearLayout) view.findViewById(R.id.all_newnote);
        et_newnote = (EditText) all_newnote.findViewById(R.id.et_newnote);
        tv_newnote = (TextView) all_newnote.findViewById(R.id.tv_newnote);
        btn_newnote = (Button) all_newnote.findViewById(R.id.btn_newnote);
        btn_newnote.setOnClickListener(this);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreashLayout);
        refreshLayout.setOnRefreshListener(this);
        // The new-note bar starts with only the placeholder text; the edit text appears after the
        // login check in addNewNoteAndCheckLog.
        et_newnote.setVisibility(View.GONE);
        tv_newnote.setVisibility(View.VISIBLE);
        tv_newnote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewNoteAndCheckLog();
            }
        });

        bcType = mJsonObject.getString("bcType");
        getDataList();
        View Bar = view.findViewById(R.id.title_bar);
        Bar.setVisibility(View.VISIBLE);
        setTitle(view, "留言问询");
        // This back handler unregisters the layout listener, pops the fragment, and only then
        // notifies the callback, if one was given, with true.
        view.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
                onGlobalLayoutListener = null;
                popBackStack();
                if (listener != null) {
                    listener.onBack(true);
                }
            }
        });
        llView.setVisibility(View.VISIBLE);
        // In home mode the new-note bar stays hidden, and the keyboard listener keeps it hidden.
        if (isFromHome) {
            all_newnote.setVisibility(View.GONE);
        } else {
            all_newnote.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Home mode allows pull-down only and loads one unpaged list; other modes re-enable pulling up
     * and load the first page at offset 0.
     */
    private void getDataList() {
        if (isFromHome) {
            refreshLayout.setOnlyCanPullDown();
            getHomeFragmentNoteAskList();
        } else {
            refreshLayout.releasePull();
            if ("0".equals(bcType)) {
                getPlayNoteAskList(0);
            } else if ("1".equals(bcType)) {
                getEduNoteAskList(0);
            }
        }
    }

    /**
     * Logged-in users see the placeholder swapped for the focused edit text; while that edit text
     * has focus, the layout listener leaves both bars alone. Others are sent to the login screen.
     */
    private void addNewNoteAndCheckLog() {
        if (UserManager.isLogin()) {
            et_newnote.setVisibility(View.VISIBLE);
            tv_newnote.setVisibility(View.GONE);
            et_newnote.requestFocus();
        } else {
            LoginActivity.actionToActivity(mContext);
        }
    }

    /**
     * Routes taps by view id: note_num tags carry a list with the row position first, delete
     * carries an Integer row position, and myNoteAskId carries a list whose first element is a
     * "row/reply" string. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.note_num:
                clickBtnReply(v);
                break;
            case R.id.btn_newnote:
                addNewNote();
                break;
            case R.id.delete:
                Integer tagItemDelete = (Integer) v.getTag();
                showDeleteItemDelog(tagItemDelete);
                break;
            case R.id.myNoteAskId:
                clickTextReply(v);
                break;


        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // heightDiff is the screen root height minus this fragment's root height; with
            // ADJUST_RESIZE it grows by roughly the keyboard height.
            public void onGlobalLayout() {
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                // While the new-note edit text has focus, both bars keep their current visibility,
                // so the new-note bar stays above the keyboard.
                if (et_newnote.hasFocus()) {

                    return;
                }
                // Above 500 pixels the keyboard counts as open: the reply bar is shown, the
                // new-note bar hidden, and a pending reply scroll runs once. Otherwise the reply
                // bar hides and the new-note bar returns unless in home mode.
                if (heightDiff > 500) { // if more than 500 pixels, its probably a keyboard...

                    llView.setVisibility(View.VISIBLE);
                    if (isScroll && myView != null) {
                        int offset = getOffset(myView, heightDiff);
                        // The offset goes through the handler so the scroll runs after this layout
                        // callback returns.
                        Message message = new Message();
                        message.obj = offset;
                        handler.sendMessage(message);
                        isScroll = false;
                    }

                    all_newnote.setVisibility(View.GONE);

                } else {
                    llView.setVisibility(View.GONE);
                    if (isFromHome) {
                        all_newnote.setVisibility(View.GONE);
                    } else {
                        all_newnote.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

    }

    private void getHomeFragmentNoteAskList() {
        // The home list is keyed by bcType and targetId and always requested with skip 0, so each
        // call replaces the whole list.
        String qaId = mJsonObject.getString("targetId");
        String type = bcType;
        PublicService.getInstance().postJsonArrayRequest(0, StringUtils.makeUrl(ConfigUrls.NOTE_ASK_LIST_MESSAGE, type, qaId), null, new JsonArrayListener() {
            @Override
            public void onJsonArray(int skip, JSONArray array) {
                // The adapter is put into home mode before it receives the data; refreshFinish(0)
                // marks success and refreshFinish(1) failure.
                noteAndAskAdapter.setIsFromHome(true);
                noteAndAskAdapter.notifyDataSetChanged(0, array);
                refreshLayout.refreshFinish(0);

            }

            @Override
            public void onJsonArrayError() {
                ToastUtil.showNormalShortToast("error");
                refreshLayout.refreshFinish(1);

            }
        });
    }


    /**
     * Loads one page of 20 from the client endpoint, with skip as the offset. The callback uses
     * the captured skip rather than its own argument, so a refresh passes 0 and load-more passes
     * the current row count, for example 40 after two pages.
     */
    private void getEduNoteAskList(final int skip) {
        HashMap<String, String> map = new HashMap<>();
        String bcId = mJsonObject.getString("bcId");
        String serviceId = mJsonObject.getString("serviceId");
        String size = "20";
        PublicService.getInstance().postJsonArrayRequest(skip, StringUtils.makeUrl(ConfigUrls.NOTE_ASK_LIST_CLIENT, bcId, serviceId, skip + "", size), map, new JsonArrayListener() {
            @Override
            public void onJsonArray(int sp, JSONArray array) {
                noteAndAskAdapter.notifyDataSetChanged(skip, array);
                refreshLayout.refreshFinish(0);


            }

            @Override
            public void onJsonArrayError() {
                ToastUtil.showNormalShortToast("error");
                refreshLayout.refreshFinish(1);

            }
        });
    }

    /**
     * Same paging as getEduNoteAskList but against the business endpoint, which bcType "0"
     * selects.
     */
    private void getPlayNoteAskList(final int skip) {
        String bcId = mJsonObject.getString("bcId");
        String serviceId = mJsonObject.getString("serviceId");
        String size = "20";
        HashMap<String, String> map = new HashMap<>();
        PublicService.getInstance().postJsonArrayRequest(skip, StringUtils.makeUrl(ConfigUrls.NOTE_ASK_LIST_BUSINESS, bcId, serviceId, skip + "", size), map, new JsonArrayListener() {
            @Override
            public void onJsonArray(int sp, JSONArray array) {
                noteAndAskAdapter.notifyDataSetChanged(skip, array);
                refreshLayout.refreshFinish(0);


            }

            @Override
            public void onJsonArrayError() {
                ToastUtil.showNormalShortToast("error");
                refreshLayout.refreshFinish(1);

            }
        });
    }


    /**
     * tag holds one element to reply to a note, or two elements (row, reply index) to reply to a
     * reply. checkSendCommentArgs runs first so fromName is ready for the hint.
     */
    private void showInputKeyboard(final int... tag) {
        llView.setVisibility(View.VISIBLE);
        final EditText et = (EditText) llView.findViewById(R.id.et);
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves touch handling to the EditText itself.
                return false;
            }
        });
        final Button btn = (Button) llView.findViewById(R.id.btn_response);
        checkSendCommentArgs(tag);
        et.setHint("回复" + fromName);
        et.requestFocus();
        all_newnote.setVisibility(View.GONE);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled while a send is in flight and re-enabled on empty input
                // or when the request finishes.
                btn.setClickable(false);
                String content = et.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    sendCommentToService(content, btn, tag);
                } else {
                    btn.setClickable(true);
                }
                // The bar, keyboard and text are cleared at once, whether or not the request later
                // succeeds.
                llView.setVisibility(View.GONE);
                KeyboardUtil.hideKeyBoard(getActivity());
                et.setText("");

            }
        });

        // The keyboard is requested now and again after 200 ms on the UI thread, together with a
        // second focus request on the edit text.
        KeyboardUtil.showKeyBoard(getActivity());

        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        et.requestFocus();
                        KeyboardUtil.showKeyBoard(getActivity());
                    }
                });
            }
        }.start();
    }

    /**
     * Recomputes the target fields from this bar's own tag, because a later tap may have
     * overwritten the shared fields since the bar opened.
     */
    private void sendCommentToService(String content, final Button btn, final int[] tag) {
        boolean isLegal = checkSendCommentArgs(tag);
        if (isLegal) {
            HashMap<String, String> map = new HashMap<>();
            map.put("pId", objectId);
            map.put("bcId", mJsonObject.getString("bcId"));
            map.put("bcType", bcType);
            map.put("toUserId", fUserId);
            map.put("content", content);
            map.put("serviceId", serviceId);
            map.put("toType", fType);
            map.put("topicFromId", topicFromId);
            PublicService.getInstance().postJsonObjectRequest(ConfigUrls.NOTE_ASK_QAREPLY, map, new JsonObjectListener() {

                @Override
                public void onJsonObject(JSONObject obj) {
                    // A reply returned without a sender name gets the current user's nickname, so
                    // the new entry renders with a name.
                    String fromName = obj.getString("fromName");
                    if (TextUtils.isEmpty(fromName)) {
                        obj.put("fromName", UserManager.getUserObj().getString("nickName"));
                    }
                    // The server's reply object is appended to the row's subTopicList and
                    // replyCount is set to the new size, so a row with 2 replies shows 3 without
                    // reloading.
                    JSONObject jsonObject = noteAndAskAdapter.getData().getJSONObject(tag[0]);
                    JSONArray comments = jsonObject.getJSONArray("subTopicList");
                    comments.add(obj);
                    jsonObject.put("replyCount", comments.size());
                    noteAndAskAdapter.notifyDataSetChanged();
                    ToastUtil.showNormalShortToast("回复成功！");
                    btn.setClickable(true);


                }

                @Override
                public void onObjError() {
                    btn.setClickable(true);
                    ToastUtil.showNormalShortToast("error");
                }
            });

        }
    }

    /**
     * Takes objectId and serviceId from the note in both cases. For a note reply, toUserId and
     * topicFromId become "0" and the note's fromId. For a reply to a reply, they swap to the
     * reply's fromId and "0". It returns true on either path.
     */
    private boolean checkSendCommentArgs(int... tag) {
        JSONObject object = noteAndAskAdapter.getData().getJSONObject(tag[0]);
        JSONArray jsonArray = object.getJSONArray("subTopicList");
        if (tag.length == 1) {
            objectId = object.getString("objectId");
            fUserId = "0";
            serviceId = object.getString("serviceId");
            fType = object.getString("fromType");
            topicFromId = object.getString("fromId");
            fromName = object.getString("fromName");
        } else {
            JSONObject jsonObject = jsonArray.getJSONObject(tag[1]);
            objectId = object.getString("objectId");
            fUserId = jsonObject.getString("fromId");
            serviceId = object.getString("serviceId");
            fType = jsonObject.getString("fromType");
            topicFromId = "0";
            fromName = jsonObject.getString("fromName");
        }
        return true;

    }

    /**
     * myView and isScroll are set after the bar opens, so the keyboard layout pass that follows
     * scrolls this row into view.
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
     * The first tag element is "row/number" with a 1-based number; "3/2" gives row 3 and reply
     * index 1. Element 2 is the reply JSON whose fromId is compared with the current user.
     */
    private void clickReply2(View v) {
        ArrayList listTag = (ArrayList) v.getTag();
        String[] split = ((String) listTag.get(0)).split("/");
        int position = Integer.parseInt(split[0]);
        int num = Integer.parseInt(split[1]) - 1;
        String fromId = ((JSONObject) listTag.get(2)).getString("fromId");
        String userId = UserManager.getUserObj().getString("objectId");
        // Tapping one's own reply offers deletion instead of a reply box; the scroll flags are set
        // either way.
        if (userId.equals(fromId)) {
            showDeleteDelog(v, position);

        } else {
            showInputKeyboard(position, num);
        }
        myView = v;
        isScroll = true;
    }


    /**
     * Both spuId and skuId are filled from the note's serviceId. On success the first page is
     * reloaded through the same endpoint choice as getDataList.
     */
    private void addNewNote() {
        String content = et_newnote.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showNormalShortToast("留言问询不能为空！");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("bcId", mJsonObject.getString("bcId"));
            map.put("bcType", bcType);
            map.put("spuId", mJsonObject.getString("serviceId"));
            map.put("skuId", mJsonObject.getString("serviceId"));
            map.put("content", content);
            PublicService.getInstance().postJsonObjectRequest(ConfigUrls.NOTE_ASK_ADD_QA, map, new JsonObjectListener() {
                @Override
                public void onJsonObject(JSONObject obj) {
                    if (isFromHome) {
                        getHomeFragmentNoteAskList();
                    } else {
                        if ("0".equals(bcType)) {
                            getPlayNoteAskList(0);
                        } else if ("1".equals(bcType)) {
                            getEduNoteAskList(0);
                        }
                    }
                    KeyboardUtil.hideKeyBoard(getActivity());

                    et_newnote.setText("");

                }

                @Override
                public void onObjError() {
                    ToastUtil.showNormalShortToast("error");
                }
            });
        }

    }

    /**
     * The dialog cannot be dismissed by back; confirming passes a null view, which tells
     * deleteNoteItemOrWords to delete the whole note at this row.
     */
    private void showDeleteItemDelog(final Integer tag) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setCancelable(false);
        dialog.setTitle("注意：");
        dialog.setMessage("你确定要删除整条问询吗？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteNoteItemOrWords(null, tag);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * A bottom-anchored dialog from a custom layout; its delete action passes the tapped reply
     * view, so only that reply is removed.
     */
    private void showDeleteDelog(final View vi, final int position) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View view = View.inflate(getActivity(), R.layout.dialog_delete, null);
        TextView delete = (TextView) view.findViewById(R.id.delete);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNoteItemOrWords(vi, position);
                dialog.dismiss();
            }
        });

        dialog.setView(view, 0, 0, 0, 0);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * A null view means a whole note, identified by the row's objectId. Otherwise the reply's
     * objectId comes from tag element 2.
     */
    private void deleteNoteItemOrWords(final View vi, final int position) {
        HashMap<String, String> map = new HashMap<>();
        String qaId = null;
        if (vi != null) {
            ArrayList listTag = (ArrayList) vi.getTag();
            qaId = ((JSONObject) listTag.get(2)).getString("objectId");

        } else {
            qaId = noteAndAskAdapter.getData().getJSONObject(position).getString("objectId");

        }
        map.put("qaId", qaId);
        map.put("bcType", bcType);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.NOTE_ASK_DEL_QAREPLY, map, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                // In home mode the list is reloaded; otherwise the local data is patched, by
                // removing reply index number-1 from the row parsed from the "row/number" tag and
                // updating replyCount, or by removing the row itself.
                if (isFromHome) {
                    getHomeFragmentNoteAskList();
                } else {
                    if (vi != null) {
                        ArrayList listTag = (ArrayList) vi.getTag();
                        String[] split = ((String) listTag.get(0)).split("/");
                        int position1 = Integer.parseInt(split[0]);
                        int num = Integer.parseInt(split[1]) - 1;
                        JSONObject jsonObject = noteAndAskAdapter.getData().getJSONObject(position1);
                        JSONArray list = jsonObject.getJSONArray("subTopicList");
                        list.remove(num);
                        jsonObject.put("replyCount", list.size());
                        noteAndAskAdapter.notifyDataSetChanged();
                    } else {
                        noteAndAskAdapter.getData().remove(position);
                        noteAndAskAdapter.notifyDataSetChanged();
                    }
                }


                ToastUtil.showNormalShortToast("删除成功！");

            }

            @Override
            public void onObjError() {
                ToastUtil.showNormalShortToast("error");
            }
        });
    }

    /**
     * 计算让 v 所在内容显示到软键盘上方所需的滚动距离
     */
    public int getOffset(View v, int heightDiff) {
        // Views other than note_num store their anchor view at tag index 3. The offset starts as
        // anchor bottom minus visible height: with bottom 1500, displayHeight 1920 and heightDiff
        // 800, it is 1500-1120=380.
        if (v.getId() != R.id.note_num) {
            ArrayList tags = (ArrayList) v.getTag();
            v = (View) tags.get(3);
        }

        int offset = getLocationBottom(v) - (Config.displayHeight - heightDiff);

        View row = v;
        // Climbs to the list row, the ancestor whose parent is the ListView, to find its content
        // layout.
        while (row.getParent() instanceof View && row.getParent() != noteAskListView) {
            row = (View) row.getParent();
        }
        AutoLinearLayout ll_note_ask_content = (AutoLinearLayout) row.findViewById(R.id.ll_note_ask_content);
        // Falls back to the layout stored at tag index 1 when none is found in the tapped row.
        if (ll_note_ask_content == null) {
            ArrayList tags = (ArrayList) v.getTag();
            ll_note_ask_content = (AutoLinearLayout) tags.get(1);
        }
        // measure(0, 0) is an UNSPECIFIED spec of size 0, so this yields the layout's natural
        // height, which is added to the offset: 380 plus a 200 px height gives 580.
        ll_note_ask_content.measure(0, 0);
        int measuredHeight = ll_note_ask_content.getMeasuredHeight();
        offset = offset + measuredHeight;

        return offset;
    }


    /**
     * 获取v在整个屏幕内底部的绝对纵坐标
     */
    public int getLocationBottom(View v) {
        // Returns the on-screen top plus the view's unconstrained measured height, which can
        // differ from its laid-out height; only slots 1 and 3 feed the result.
        int location[] = new int[4];

        int loc[] = new int[2];
        v.getLocationOnScreen(loc);
        location[0] = loc[0];
        location[1] = loc[1];
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        location[2] = v.getMeasuredWidth();
        location[3] = v.getMeasuredHeight() + location[1];
        return location[3];
    }

    /**
     * 滚动ListView
     */
    public void scrollVertical(final ListView listView, Activity activity, final int y) {
        // A null list does nothing. Otherwise it calls the ListView's non-public
        // trackMotionScroll(0, -y) on the UI thread, moving the content up by y pixels.
        if (listView != null) {

            //这里模拟用户上滑操作
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invokeMethod(listView, "trackMotionScroll", new Object[]{0, -y}, new Class[]{int.class, int.class});
                }
            });

        }
    }


    /**
     * 通过反射调用obj（含其父类）中名为methodName的方法
     */
    public Object invokeMethod(Object obj, String methodName, Object[] objects, Class[] classes) {
        // Looks for the method on the object's class and then each superclass, stopping before
        // Object. It returns null when obj is null, the method is absent, or invocation throws;
        // exceptions are only printed.
        Object object = null;
        if (obj != null) {
            Class cls = obj.getClass();
            // 获得方法
            Method method = null;
            // 遍历父类
            while (cls != Object.class) {
                try {
                    method = cls.getDeclaredMethod(methodName, classes);
                    break;
                } catch (NoSuchMethodException | SecurityException e) {
                    cls = cls.getSuperclass();
                }
            }
            if (method != null) {
                // 访问该私有方法
                method.setAccessible(true);
                try {
                    object = method.invoke(obj, objects);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * 监听物理的返回键
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Looks the reply bar up through the activity. Back with the bar visible hides the bar and
        // keyboard and returns false. Back with it hidden unregisters the listener, pops the
        // fragment, and returns true. Other keys return false.
        View llView = getActivity().findViewById(R.id.edittext_btn);
        int visibility = llView.getVisibility();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (visibility == View.VISIBLE) {
                llView.setVisibility(View.GONE);
                KeyboardUtil.hideKeyBoard(getActivity());
            } else {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
                onGlobalLayoutListener = null;
                popBackStack();
                return true;
            }
        }
        return false;
    }

    /**
     * A pull-down always reloads from offset 0 with the same endpoint choice as getDataList.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (isFromHome) {
            getHomeFragmentNoteAskList();
        } else {
            if ("0".equals(bcType)) {
                getPlayNoteAskList(0);
            } else if ("1".equals(bcType)) {
                getEduNoteAskList(0);
            }
        }


    }

    /**
     * The next offset is the adapter's current size; home mode has only pull-down enabled, so only
     * the paged endpoints are handled.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if ("0".equals(bcType)) {
            getPlayNoteAskList(noteAndAskAdapter.getData().size());
        } else if ("1".equals(bcType)) {
            getEduNoteAskList(noteAndAskAdapter.getData().size());
        }

    }

    /**
     * Page tracking uses the same page name in onResume and onPause, so each start is paired with
     * its end.
     */
    @Override

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("留言问询");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("留言问询");
    }
}
