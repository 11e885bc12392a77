/*
 * Builds the detail page for one published post: an author header, title and body, an image strip,
 * category text, a view count, and a comment list with a reply-capable input box. onViewCreated
 * binds the views and calls getPublishInfo(true), which chooses endpoint URLs from
 * getPublishType(), loads the post, hands it to the subclass's initCommonViewWithData and then to
 * initCustomeView, and finally loads the follower list (types 1 and 3) and the comments. Posting
 * or deleting a comment calls getPublishInfo(false), which reloads only the comments. The URL
 * fields and the reply fields (retryCommentId, replyUserId) are shared state that these calls set
 * and read, so getPublishInfo must run before any comment, delete or follow request.
 */
package com.caltatia.view.fragment.publish;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.CommonResponseBooleanListener;
import com.caltatia.domain.moudle.listener.GsonObjectListener;
import com.caltatia.domain.moudle.listener.PublishDetailListener;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.domain.moudle.service.PublishService;
import com.caltatia.domain.publish.BasePublishInfoEntity;
import com.caltatia.domain.publish.CategoryEntity;
import com.caltatia.domain.publish.PublishCommentEntity;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.DisplayParams;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.NewCalendarUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.adapter.pusblish.PublishCommentAdapter;
import com.caltatia.view.customview.DialogBuilder;
import com.caltatia.view.customview.horizontalscrollview.HorizontalScrollViewAdapter;
import com.caltatia.view.customview.horizontalscrollview.MyHorizontalScrollView;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.ShowPhotosFragment;
import com.caltatia.view.fragment.bbs.BBSChatFragment;
import com.caltatia.view.fragment.bbs.BBSGroupShareListFragment;
import com.caltatia.view.fragment.bbs.message.BBSChatSingleEntity;
import com.caltatia.view.fragment.personalcenter.NewPersonalHomeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 详情基类
 */
public abstract class BasePublishDetailFragment extends BaseFragment implements View.OnClickListener {

    // 顶部布局
    protected LinearLayout llTop;

    private ImageView ivUserAvatar;
    private TextView tvUserName;
    private TextView tvAge;
    private TextView tvTime;

    // 中间部分，如果上面没数据，可以隐藏显示
    protected TextView tvTitle;
    protected TextView tvContent;
    private MyHorizontalScrollView myHorizontalScrollView;
    private HorizontalScrollViewAdapter horizontalScrollViewAdapter;

    // 底部分类或者更多信息前面，view，主要用于用户列表显示
    protected LinearLayout llBottomLayout;

    // 底部包含分类，后期自适应展示分类数据
    protected TextView tvCategoryDesp;

    // 底部显示浏览
    private TextView tvViewCount;

    // 底部分类或者更多信息后面，view，主要用于评论列表显示
    protected LinearLayout llBottomLayout_1;

    private ListView mListview;
    private PublishCommentAdapter publishCommentAdapter;
    private EditText etComment;
    private TextView tvCommentSend;

    private String userId;
    /**
     * Post id; every request map here sends it under both "targetId" and "expId", and it is saved
     * and restored across recreation.
     */
    protected String targetId;

    /**
     * Defaults to true; when false, onActionBarCreated hides both the chat and the share buttons.
     */
    private boolean isShowChat = true;

    /**
     * Null until a detail load succeeds, which is why the chat and share handlers check it before
     * use.
     */
    protected BasePublishInfoEntity publishInfoEntity;

    /**
     * A non-empty value marks the next send as a reply to this comment; reSetComment clears it to
     * "".
     */
    private String retryCommentId;
    private String replyUserId;

    /**
     * These URLs are filled per type by getPublishInfo and used later by comment reload,
     * follow-list, delete and follow requests.
     */
    protected String commentUrl;
    private String toFollowUrl;
    protected String userFollowUrl;
    protected String commentDelUrl;
    /**
     * Copied from the post on each successful detail load so subclasses can show or adjust it.
     */
    protected int followCount;
    private View privateChatView;
    /**
     * Set by getPublishInfo: true for types 1 and 3, false for types 4 and 0, and it decides
     * whether the follower list is fetched.
     */
    private boolean isNeedGetFollowList;
    private View tvShare;

    /**
     * The one the system makes again from the saved state, which holds the post's id and whether
     * the chat button shows.
     */
    public BasePublishDetailFragment() {
        super();
    }

    public BasePublishDetailFragment(String targetId) {
        super();
        this.targetId = targetId;
    }


    public BasePublishDetailFragment(String targetId, String userId) {
        super();
        this.userId = userId;
        this.targetId = targetId;
    }

    /**
     * Passing false here hides the chat and share buttons; the flag survives recreation through
     * onSaveInstanceState.
     */
    public BasePublishDetailFragment(String targetId, boolean isShowChat) {
        super();
        this.targetId = targetId;
        this.isShowChat = isShowChat;
    }

    /**
     * Read back before super.onCreate, which builds the action bar's chat button.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            targetId = savedInstanceState.getString("targetId");
            isShowChat = savedInstanceState.getBoolean("isShowChat");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads back, or a recreated page loses its post
        // id.
        outState.putString("targetId", targetId);
        outState.putBoolean("isShowChat", isShowChat);
    }

    /**
     * @return 当前的发布的类型， 0表示闲置
     */
    protected abstract int getPublishType();

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        // The layout must contain actionbar_back, btnSetting and tvShare, because
        // onActionBarCreated looks them up by id.
        super.setCustomActionBar(R.layout.actionbar_publish_detail);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        view.findViewById(R.id.actionbar_back).setOnClickListener(this);
        privateChatView = view.findViewById(R.id.btnSetting);
        tvShare = view.findViewById(R.id.tvShare);
        tvShare.setOnClickListener(this);
        // Hiding chat also hides share, so a page opened with isShowChat false has neither button.
        if (isShowChat) {
            privateChatView.setVisibility(View.VISIBLE);
            privateChatView.setOnClickListener(this);
        } else {
            privateChatView.setVisibility(View.GONE);
            tvShare.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                popBackStack();
                break;
            case R.id.btnSetting:
                // Logged-out users are sent to login first; the chat and share actions need a
                // logged-in user id.
                if (!BabyUserManager.isLogin(getActivity())) {
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                } else {
                    // The author comes from the loaded post, so a tap before the detail request
                    // answers only shows a toast.
                    if (publishInfoEntity == null) {
                        ToastUtil.showNormalLongToast(getActivity(), "请加载完信息后再试！");
                        return;
                    }
                    BabyUser user = publishInfoEntity.getUser();
                    // A match between the logged-in id and the author's id means the post is the
                    // user's own, and chatting with oneself is refused.
                    if (BabyUserManager.getUserID(getActivity()).equals(user.getObjectId())) {
                        ToastUtil.showNormalLongToast(getActivity(), "自己无法和自己私聊");
                        return;
                    }
                    // The chat screen is seeded from the author's profile; the gender int becomes
                    // a string, so 1 is passed as "1".
                    BBSChatSingleEntity singleEntity = new BBSChatSingleEntity();
                    singleEntity.babyAge = user.getBabyBirthday();
                    singleEntity.babySex = user.getBabyGender() + "";
                    singleEntity.groupIdOrUserIdFromHx = user.getObjectId();
                    singleEntity.userAvatar = user.getIconUrl();
                    singleEntity.userName = user.getUsername();
                    addToBackStack(BBSChatFragment.newInstance(singleEntity));
                }
                break;
            case R.id.tvShare:
                if (!BabyUserManager.isLogin(getActivity())) {
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                } else {
                    // Before the detail loads, a share tap does nothing and shows no message.
                    if (publishInfoEntity != null) {
                        addToBackStack(BBSGroupShareListFragment.newInstance(publishInfoEntity));
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initCommonView(view);
        // true makes the first load fetch the post detail before its comments.
        getPublishInfo(true);
    }

    private void initCommonView(View view) {
        // 顶部
        ivUserAvatar = (ImageView) view.findViewById(R.id.ivUserAvatar);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvAge = (TextView) view.findViewById(R.id.tvAge);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        llTop = (LinearLayout) view.findViewById(R.id.llTop);

        // 中间标题内容
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        myHorizontalScrollView = (MyHorizontalScrollView) view.findViewById(R.id.id_horizontalScrollView);
        // The adapter is created empty here; it only gets image URLs in initCustomeView once the
        // post has loaded.
        horizontalScrollViewAdapter = new HorizontalScrollViewAdapter(getActivity());

        //底部布局部分
        llBottomLayout = (LinearLayout) view.findViewById(R.id.llBottomLayout);

        // 分类描述
        tvCategoryDesp = (TextView) view.findViewById(R.id.tvCategoryDesp);
        // 浏览数量
        tvViewCount = (TextView) view.findViewById(R.id.tvViewCount);

        //底部布局部分，动态评论
        TextView tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        llBottomLayout_1 = (LinearLayout) view.findViewById(R.id.llBottomLayout_1);
        mListview = (ListView) view.findViewById(R.id.mListview);
        // The empty view is shown in place of the list whenever the adapter holds no comments.
        mListview.setEmptyView(tvEmpty);

        etComment = (EditText) view.findViewById(R.id.etComment);
        tvCommentSend = (TextView) view.findViewById(R.id.tvCommentSend);
        tvCommentSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //发布评论
                if (!BabyUserManager.isLogin(getActivity())) {
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                } else {
                    String string = etComment.getText().toString();
                    // Only an empty string is refused; text made of spaces is still sent.
                    if (TextUtils.isEmpty(string)) {
                        ToastUtil.showNormalLongToast(getActivity(), "请输入评论后再试");
                        return;
                    }
                    pulishComment(string);
                }

            }
        });

        publishCommentAdapter = new PublishCommentAdapter(getActivity());
        mListview.setAdapter(publishCommentAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final PublishCommentEntity item = publishCommentAdapter.getItem(position);
                BabyUser user = item.getUser();
                // Comments without an author id can be neither deleted nor answered, so the tap is
                // ignored.
                if (user == null || TextUtils.isEmpty(user.getObjectId())) {
                    return;
                }
                // A tap on the user's own comment offers deletion; a tap on anyone else's comment
                // turns the input box into a reply to it.
                if (user.getObjectId().equals(BabyUserManager.getUserID(getActivity()))) {
                    //是自己的评论, 去删除
                    showMutiDialog("确定", "取消", "是否删除该条评论？", new DialogBuilder.ClickCallbak() {
                        @Override
                        public void onConfirm() {
                            HashMap<String, Object> parasMap = new HashMap<String, Object>();

                            // Both branches send the tapped comment's own id, not the post id,
                            // under "expId" and "targetId".
                            if (getPublishType() == 3) {
                                parasMap.put("expId", item.getObjectId());
                                parasMap.put("targetId", item.getObjectId());
                            } else {
                                parasMap.put("targetId", item.getObjectId());
                                parasMap.put("expId", item.getObjectId());
                            }

                            MineService.getInstance().delExp(parasMap, commentDelUrl, new CommonResponseBooleanListener() {
                                @Override
                                public void onSucess(boolean isSucess) {
                                    if (isSucess) {
                                        ToastUtil.showNormalLongToast(getActivity(), "删除评论成功！");
                                        // false reloads only the comment list and keeps the post
                                        // detail already shown.
                                        getPublishInfo(false);
                                    } else {
                                        ToastUtil.showNormalLongToast(getActivity(), "删除评论失败！");
                                    }
                                }

                                @Override
                                public void onError() {
                                    ToastUtil.showNormalLongToast(getActivity(), "删除评论失败！");
                                }
                            });
                        }

                        @Override
                        public void onCancle() {

                        }
                    });

                } else {//回复评论
                    // Text is cleared and the hint names the person being answered, so the user
                    // can see who the reply goes to.
                    etComment.setText("");
                    etComment.setHint("回复" + user.getUsername());
                    // For a top-level comment (retry 0) the reply goes to its author; for a reply
                    // (retry 1) it goes to its retryUser. If retryUser is null, replyUserId keeps
                    // its previous value.
                    if (item.getRetry() == 0) {// 原创论坛，取评论人的信息
                        replyUserId = user.getObjectId();
                    } else if (item.getRetry() == 1) {// 回复评论,取回复人的信息
                        BabyUser retryUser = item.getRetryUser();
                        if (retryUser != null) {
                            replyUserId = retryUser.getObjectId();
                        }
                    }
                    // Set on every reply tap, so pulishComment sends retry=1 and this comment id
                    // on the next send.
                    retryCommentId = item.getObjectId();
                }
            }
        });
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the box drops any reply target, so a later send becomes a plain comment
                // unless the user taps a comment again.
                if (!hasFocus) {
                    reSetComment();
                }
            }
        });
    }

    /**
     * 发布评论
     *
     * @param string
     */
    protected void pulishComment(String string) {

        // The progress dialog is dismissed in both the success and the error callback below.
        super.showProgressDialog(getActivity());
        HashMap<String, Object> parasMap = new HashMap<String, Object>();
        parasMap.put("targetId", targetId);
        parasMap.put("userId", BabyUserManager.getUserID(getActivity()));
        parasMap.put("content", string);
        parasMap.put("expId", targetId);
        // Example: after tapping another user's comment c1, this map gets retry=1,
        // retryCommentId=c1 and that comment's reply user; with no tap since the last reset it
        // gets retry=0.
        if (!TextUtils.isEmpty(retryCommentId)) {
            parasMap.put("retry", 1);
            parasMap.put("retryCommentId", retryCommentId);
            parasMap.put("retryUserId", replyUserId);
        } else {
            parasMap.put("retry", 0);
        }
        // Only types 1, 4, 3 and 0 choose a URL; any other type sends the request with an empty
        // url.
        String url = "";
        if (getPublishType() == 1) {
            url = "http://api.service-host.example/api/app/v3/userActivity/comment/add";
        } else if (getPublishType() == 4) {
            url = "http://api.service-host.example/api/app/v3/userQuestion/comment/add";
        } else if (getPublishType() == 3) {
            url = "http://api.service-host.example/api/app/v3/experience/comment/add";
        } else if (getPublishType() == 0) {
            url = "http://api.service-host.example/api/app/v3/secondHandGoods/comment/add";
        }

        PublishService.getInstance().publishComment(getPublishType(), parasMap, url, new CommonResponseBooleanListener() {
            @Override
            public void onSucess(boolean isSucess) {

                dismissProgressDialog();
                if (isSucess) {
                    // The reply target is reset before the reload, so the next comment is not sent
                    // as a reply to the old one.
                    reSetComment();
                    ToastUtil.showNormalLongToast(getActivity(), "发布评论成功");
                    getPublishInfo(false);
                } else {
                    ToastUtil.showNormalLongToast(getActivity(), "发布评论失败");
                }
            }

            @Override
            public void onError() {
                dismissProgressDialog();
                ToastUtil.showNormalLongToast(getActivity(), "发布评论失败");
            }
        });

    }

    /**
     * Fields are set to "" rather than null; the isEmpty checks in pulishComment and onKeyDown
     * treat both the same way.
     */
    private void reSetComment() {
        etComment.setText("");
        etComment.setHint("评论");
        replyUserId = "";
        retryCommentId = "";
    }

    /**
     * 获取详情信息
     */
    protected void getPublishInfo(final boolean isRefresh) {
        // On a full load the dialog stays up through both the detail and the comment requests; the
        // comment callback or an error dismisses it.
        super.showProgressDialog(getActivity());
        final HashMap<String, Object> parasMap = new HashMap<String, Object>();
        parasMap.put("targetId", targetId);
        parasMap.put("expId", targetId);
        parasMap.put("userId", BabyUserManager.getUserID(getActivity()));

        String url = "";
        // commentUrl is reset on every call, so a type outside 0, 1, 3 and 4 ends up with an empty
        // comment URL.
        commentUrl = "";
        if (getPublishType() == 1) {
            isNeedGetFollowList = true;// 需要获取列表
            url = "http://api.service-host.example/api/app/v3/userActivity/get";// 获取详情
            commentUrl = "http://api.service-host.example/api/app/v3/userActivity/comment/list";// 获取评论
            userFollowUrl = "http://api.service-host.example/api/app/v3/userActivity/followee/list";// 获取关注列表
            commentDelUrl = "http://api.service-host.example/api/app/v3/userActivity/comment/del";// 删除评论
            toFollowUrl = "http://api.service-host.example/api/app/v3/userActivity/followee/add";// 去关注
        } else if (getPublishType() == 4) {
            // Types 4 and 0 do not assign userFollowUrl or toFollowUrl, so those fields keep
            // whatever they held before, null at first.
            isNeedGetFollowList = false;// 不需要关注列表
            url = "http://api.service-host.example/api/app/v3/userQuestion/get";// 获取详情
            commentUrl = "http://api.service-host.example/api/app/v3/userQuestion/comment/list";// 获取评论
            commentDelUrl = "http://api.service-host.example/api/app/v3/userQuestion/comment/del";// 删除评论
        } else if (getPublishType() == 3) {
            isNeedGetFollowList = true;// 需要关注列表
            url = "http://api.service-host.example/api/app/v3/experience/get";// 获取详情
            commentUrl = "http://api.service-host.example/api/app/v3/experience/comment/list";// 获取评论
            userFollowUrl = "http://api.service-host.example/api/app/v3/experience/follow/list";// 获取关注列表
            commentDelUrl = "http://api.service-host.example/api/app/v3/experience/comment/del";// 删除评论
            toFollowUrl = "http://api.service-host.example/api/app/v3/experience/follow/add";// 去关注
        } else if (getPublishType() == 0) {
            isNeedGetFollowList = false;// 不需要关注列表
            url = "http://api.service-host.example/api/app/v3/secondHandGoods/get";// 获取详情
            commentUrl = "http://api.service-host.example/api/app/v3/secondHandGoods/comment/list";// 获取评论
            commentDelUrl = "http://api.service-host.example/api/app/v3/secondHandGoods/comment/del";// 删除评论
        }
        // With isRefresh false, no detail request is made, and the publishInfoEntity and views
        // from the last full load stay in place.
        if (isRefresh) {
            PublishService.getInstance().getPublishDetailInfo(getPublishType(), url, parasMap, new PublishDetailListener<BasePublishInfoEntity>() {

                @Override
                public void onGetSuccess(BasePublishInfoEntity publishInfoEntity) {
                    // An answer that comes after the page was closed or turned has no screen to fill.
                    if (!isAdded()) {
                        return;
                    }
                    if (publishInfoEntity != null) {
                        // Chat and share are enabled only once real post data exists.
                        privateChatView.setEnabled(true);
                        tvShare.setEnabled(true);
                        BasePublishDetailFragment.this.publishInfoEntity = publishInfoEntity;
                        followCount = publishInfoEntity.getFollowCount();
                        // The subclass hook runs first, then the shared header and images are
                        // filled, and only then are the follower list and comments requested.
                        initCommonViewWithData(publishInfoEntity);

                        initCustomeView(publishInfoEntity);
                        if (isNeedGetFollowList) {
                            // A copy is passed because getUserFollowListInfo adds "skip" and
                            // "size"; the comment request still gets the original map without
                            // them.
                            getUserFollowListInfo(new HashMap<String, Object>(parasMap), userFollowUrl, false);
                            getCommentUrl(parasMap, commentUrl);
                        } else {
                            getCommentUrl(parasMap, commentUrl);
                        }
                    } else {
                        // A null post is reported like a failed request, and no comment or
                        // follower request follows.
                        dismissProgressDialog();
                        ToastUtil.showNormalLongToast(getActivity(), "加载详细信息失败");
                    }
                }

                @Override
                public void onError() {
                    dismissProgressDialog();
                    ToastUtil.showNormalLongToast(getActivity(), "加载详细信息失败");
                }
            });
        } else {
            getCommentUrl(parasMap, commentUrl);
        }
    }

    /**
     * Loads the post's comments and replaces the adapter's whole list with them; this is the step
     * that closes the progress dialog opened by getPublishInfo.
     */
    private void getCommentUrl(HashMap<String, Object> parasMap, String commentUrl) {
        PublishService.getInstance().getPublishComment(getPublishType(), parasMap, commentUrl,
                new GsonObjectListener<PublishCommentEntity>() {
                    @Override
                    public void onsucess(List<PublishCommentEntity> commentEntities) {

                        dismissProgressDialog();
                        publishCommentAdapter.setCommentEntities(commentEntities);
                        publishCommentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError() {
                        dismissProgressDialog();
                        super.onError();
                        ToastUtil.showNormalLongToast(getActivity(), "加载评论失败");
                    }

                }, PublishCommentEntity.class);
    }

    /**
     * 获取要显示的用户列表
     *
     * @param parasMap
     * @param url      alg.初始化计算，目前算法按照屏幕宽进行减掉其实其他之后，计算出来
     */
    protected void getUserFollowListInfo(HashMap<String, Object> parasMap, String url, final boolean isRefrshCount) {
        // The page size is the number of avatars that fit in a row: for a screen width of 1080
        // this gives (1080 - 100) / 70 = 14 users, fetched from offset 0.
        int columnWidth = (DisplayParams.getInstance(getActivity()).screenWidth - 100) / 70;
        parasMap.put("skip", 0);
        parasMap.put("size", columnWidth);

        PublishService.getInstance().getPraiseInfo(parasMap, url, new GsonObjectListener<BabyUser>() {

            @Override
            public void onsucess(List<BabyUser> users) {
                // 列出用户的头像+昵称列表, unless the page is gone by now
                if (isAdded()) {
                    // isRefrshCount passes through unchanged to the subclass: false on the first
                    // load, true after a successful doFollow.
                    buildUserFollowList(users, isRefrshCount);
                }

            }

            @Override
            public void onsucess(BabyUser t) {
                super.onsucess(t);
            }
        }, BabyUser.class);

    }

    /**
     * 构建用户关注列表
     *
     * @param users
     * @param isRefrshCount
     */
    protected void buildUserFollowList(List<BabyUser> users, boolean isRefrshCount) {
    }

    /**
     * 初始化自己定义的View
     *
     * @param publishInfoEntity
     */
    protected void initCustomeView(BasePublishInfoEntity publishInfoEntity) {
        // Fills the header views that all post types share, plus the image strip and the view
        // count, from the post's author and fields.
        final BabyUser user = publishInfoEntity.getUser();

        ivUserAvatar.setVisibility(View.VISIBLE);
        ImageLoaderUtil.setLoadAvatarImage(getActivity(), ivUserAvatar, user.getIconUrl(), user.getIconUrl());
        ivUserAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BabyUserManager.isLogin(getActivity())) {
                    // Logged-in users go to their own home page if they are the author, or to the
                    // author's home page otherwise; logged-out users go to login.
                    if (BabyUserManager.getUserID(getActivity()).equals(user.getObjectId())) {
                        // 去自己的主页
                        addToBackStack(NewPersonalHomeFragment
                                .newMineInstance(user.getObjectId()));
                    } else {
                        // 别人的个人主页
                        addToBackStack(
                                NewPersonalHomeFragment.newOtherInstance(user.getObjectId()));
                    }
                } else {
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                }

            }
        });

        tvUserName.setText(user.getUsername());
        // 都变成了V
        int type = user.getType();
        Drawable drawable = null;
        // Author types 1 and 10 get a badge; setCompoundDrawables draws with the bounds as already
        // set, so they are set to the drawable's minimum size.
        if (type == 1 || type == 10) {
            drawable = getResources().getDrawable(R.drawable.v_yellow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        // Passing a null drawable for other types also removes a badge left from an earlier load.
        tvUserName.setCompoundDrawables(null, null, drawable, null);

        int babyGender = user.getBabyGender();
        String babyBirthday = user.getBabyBirthday();
        String interval = NewCalendarUtil.getAgeByDate(babyBirthday);
        // Gender 0 and 1 prefix the age with a boy-baby or girl-baby label; any other value shows
        // the age alone.
        if (babyGender == 0) {
            tvAge.setText("男宝宝" + interval);
        } else if (babyGender == 1) {
            tvAge.setText("女宝宝" + interval);
        } else {
            tvAge.setText(interval);
        }

        // The creation time is shown as a relative, friendly string rather than a raw date.
        tvTime.setText(CalendarUtil.friendly_time(publishInfoEntity.getCreatedAt()));

        final ArrayList<String> albums = publishInfoEntity.getAlbums();
        // Subclasses that draw the images themselves override isShowImgItseft to return true,
        // which hides this strip.
        if (!isShowImgItseft()) {
            if (albums != null && albums.size() > 0) {
                myHorizontalScrollView.setVisibility(View.VISIBLE);
                horizontalScrollViewAdapter.setmDatas(albums);
                myHorizontalScrollView.initDatas(horizontalScrollViewAdapter);

                //添加点击回调
                myHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
                    @Override
                    public void onClick(View view, int pos) {
                        // The photo viewer opens at the tapped index, with the whole album so the
                        // user can page through it.
                        addToBackStack(ShowPhotosFragment.actionPhotos(pos, albums));
                    }
                });
            } else {
                myHorizontalScrollView.setVisibility(View.GONE);
            }
        } else {
            myHorizontalScrollView.setVisibility(View.GONE);
        }
        tvViewCount.setVisibility(View.VISIBLE);
        // Appending "" turns the int count into text; passing the int to setText would be read as
        // a string resource id.
        tvViewCount.setText(publishInfoEntity.getViewCount() + "");
    }


    /**
     * 这里初始化
     *
     * @param publishInfoEntity
     */
    protected abstract void initCommonViewWithData(BasePublishInfoEntity publishInfoEntity);

    /**
     * Empty or null content leaves whatever text the view already has.
     */
    protected void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

    }

    protected void setTtile(String string) {
        if (!TextUtils.isEmpty(string)) {
            tvTitle.setText(string);
        }
    }

    /**
     * 拼接分类文字
     *
     * @param category
     */
    protected void setCategoryData(String category) {
        // Appends to the current text instead of replacing it. Example: starting from empty,
        // "Toys" gives "#Toys", then "Baby" gives "#Toys#Baby", and a price "￥30" gives
        // "#Toys#Baby ￥30", because prices get a space instead of "#".
        String categoryText = tvCategoryDesp.getText().toString();

        if (TextUtils.isEmpty(categoryText)) {
            if (!category.contains("￥")) {
                tvCategoryDesp.setText("#" + category);
            } else {
                tvCategoryDesp.setText(category);
            }
        } else {
            if (!category.contains("￥")) {
                tvCategoryDesp.setText(categoryText + "#" + category);
            } else {
                tvCategoryDesp.setText(categoryText + " " + category);
            }
        }
    }

    /**
     * 拼接分类文字
     *
     * @param category
     */
    protected void setCategoryData(List<CategoryEntity> category) {
        // Each name is appended in list order; a null or empty list sets the text to a lone "#".
        if (category != null && category.size() > 0) {
            for (int i = 0; i < category.size(); i++) {
                setCategoryData(category.get(i).getName());
            }
        } else {
            tvCategoryDesp.setText("#");
        }
    }

    /**
     * Default keeps the horizontal image strip; subclasses return true to show images their own
     * way.
     */
    protected boolean isShowImgItseft() {
        return false;
    }

    /**
     * 别人点赞,关注,添加到我的闲置中，做一个回调。
     *
     * @param listener
     */
    protected void doFollow(final CommonResponseBooleanListener listener) {
        // Sends a like, follow or add request for this post to toFollowUrl, which only
        // getPublishInfo for types 1 and 3 sets.
        super.showProgressDialog(getActivity());
        final HashMap<String, Object> parasMap = new HashMap<String, Object>();
        parasMap.put("userId", BabyUserManager.getUserID(getActivity()));
        parasMap.put("targetId", targetId);
        parasMap.put("expId", targetId);
        PublishService.getInstance().applyActivity(parasMap, toFollowUrl,
                new CommonResponseBooleanListener() {

                    @Override
                    public void onSucess(boolean isSucess) {
                        dismissProgressDialog();
                        if (isSucess) {
                            // The caller is told about success first; the follower list is then
                            // fetched again with isRefrshCount true, using a fresh map that holds
                            // only targetId.
                            listener.onSucess(true);
                            //点赞，添加成功才去更新数据
                            HashMap<String, Object> parasMap = new HashMap<String, Object>();
                            parasMap.put("targetId", targetId);
                            getUserFollowListInfo(parasMap, userFollowUrl, true);
                        } else {
                            listener.onError();
                        }

                    }

                    @Override
                    public void onError() {
                        dismissProgressDialog();
                        listener.onError();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a reply is pending, Back cancels the reply and returns true so the page stays
        // open; otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty
                (replyUserId) && !TextUtils.isEmpty(retryCommentId)) {
            reSetComment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
