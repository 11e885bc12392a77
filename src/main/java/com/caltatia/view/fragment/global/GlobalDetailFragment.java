/*
 * Shows one post's detail screen. It reads the post id and flags from its arguments, fetches the
 * post, fills the header, the image column and the praise state, then loads the comments into an
 * adapter. Tapping someone else's comment sets the reply fields that pulishComment sends, and
 * tapping your own offers to delete it; either change reloads only the comments through
 * getPublishInfo(false). mBaseData is the shared state that private chat, share, praise and the
 * more menu all need, and each of them does nothing or shows a toast while it is still null.
 * Praise, delete and report results come back through onSuccess keyed by an int type, and sharing
 * to a friend goes through onFriendsShare, which packs the post into a chat message.
 */
package com.caltatia.view.fragment.global;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.CommonResponseBooleanListener;
import com.caltatia.domain.moudle.listener.GlobalHandleListener;
import com.caltatia.domain.moudle.listener.GsonObjectListener;
import com.caltatia.domain.moudle.listener.PublishDetailListener;
import com.caltatia.domain.moudle.service.GlobalService;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.domain.moudle.service.PublishService;
import com.caltatia.domain.publish.BasePublishInfoEntity;
import com.caltatia.domain.publish.FriendCirlePublishEntity;
import com.caltatia.domain.publish.PublishCommentEntity;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.DisplayParams;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.InputUtil;
import com.caltatia.utility.KeyboardUtil;
import com.caltatia.utility.NewCalendarUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.share.ShareEntity;
import com.caltatia.utility.share.ShareSDKHelper;
import com.caltatia.utility.share.ShareSDKHelper.OnFriendsShareListener;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.adapter.pusblish.PublishCommentAdapter;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.customview.DialogBuilder.ClickCallbak;
import com.caltatia.view.fragment.ActionSheetFragment;
import com.caltatia.view.fragment.ActionSheetFragment.ActionSheetListener;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.ShowPhotosFragment;
import com.caltatia.view.fragment.bbs.BBSChatFragment;
import com.caltatia.view.fragment.bbs.BBSContactsParentFragment;
import com.caltatia.view.fragment.bbs.message.BBSChatSingleEntity;
import com.caltatia.view.fragment.bbs.message.MessageController;
import com.caltatia.view.fragment.bbs.message.entity.FriendCircleEntity;
import com.caltatia.view.fragment.bbs.message.entity.ShareCommonEntity2;
import com.caltatia.view.fragment.bbs.message.entity.ToUserInfoEntity;
import com.caltatia.view.fragment.bbs.message.entity.UserInfoEntity;
import com.caltatia.view.fragment.personalcenter.NewPersonalHomeFragment;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帖子详情界面
 *
 */
public class GlobalDetailFragment extends BaseFragment implements OnClickListener, OnItemClickListener, GlobalHandleListener, OnFriendsShareListener  {


    private View tvShare;

    /**
     * Post id from the "objId" argument. The detail, comment-list and comment-post requests send
     * it as both targetId and expId.
     */
    protected String mObjId;
    // 是否显示键盘
    private boolean isShowKeyBoard = false;

    private TextView mTvDescription;
    private TextView mTvPraiseCount;
    // 评论列表
    private ListView mListView;
    // 适配器
    private PublishCommentAdapter mAdapter;
    // 空数据显示
    private TextView mTvEmpty;
    // 用户头像
    private AvatarImageView mIvHead;
    // 底部评论
    private EditText mEtComment;

    private TextView mTvSend;
    /**
     * List position given by the caller. It is only echoed back as the "position" extra of the
     * delete broadcast in onSuccess.
     */
    private int mPosition;
    /**
     * Chooses the delete broadcast action in onSuccess: 0 and 1 pick two different actions, and
     * any other value picks the default action.
     */
    private int mDetailType = 0;

    private LinearLayout mLlImg;

    private ImageView mIvPraise;
    private ImageView mIvMore;
    /**
     * Set when the more menu opens and read again when its button is tapped. The same button
     * deletes the post for its author and reports it for anyone else.
     */
    private boolean isDelete = false;
    // 评论url
    protected String commentUrl;
    // 删除评论
    protected String commentDelUrl;
    // 获取关注列表
    protected String userFollowUrl;

    private TextView mTvUserName;
    private TextView mTvBabyDesc;
    private TextView mTvPublishTime;

    /**
     * Null until the detail request succeeds. Every click handler that reads it checks for null
     * first.
     */
    protected FriendCirlePublishEntity mBaseData;

    /**
     * 1.准备回复的用户(如果是对评论进行回复那么检索就为retryUserId)
     */
    private String replyUserId;

    // 回复帖子(如果是对评论进行回复那么就为评论id)
    private String retryCommentId;

    // 关注数量
    protected int followCount;

    /**
     * Puts the values under the keys that onCreateView reads back. isShow makes the comment box
     * take focus and open the keyboard on start.
     */
    public static GlobalDetailFragment newInstance(String objId, int mPosition,
                                                   boolean isShow, int detailType) {
        GlobalDetailFragment fragment = new GlobalDetailFragment();
        Bundle args = new Bundle();
        args.putString("objId", objId);
        args.putInt("position", mPosition);
        args.putBoolean("isShow", isShow);
        args.putInt("detailType", detailType);
        fragment.setArguments(args);
        return fragment;
    }

    // 是否显示聊天
    private boolean isShowChat = true;
    private View privateChatView;

    @Override
    public void onCreateActionBar(BaseFragment fg) {
        setCustomActionBar(R.layout.actionbar_publish_detail);
    }

    @Override
    public void onActionBarCreated(View root) {
        super.onActionBarCreated(root);
        // 初始化activityBar的按钮事件
        root.findViewById(R.id.actionbar_back).setOnClickListener(this);
        // 右上角私聊按钮
        privateChatView = root.findViewById(R.id.btnSetting);
        // isShowChat is private and only set at its declaration, so this branch always shows the
        // private chat button and wires its click.
        if (isShowChat) {// 显示私聊
            privateChatView.setVisibility(View.VISIBLE);
            privateChatView.setOnClickListener(this);
        } else {// 隐藏私聊
            privateChatView.setVisibility(View.GONE);
        }
        // 分享
        tvShare = root.findViewById(R.id.tvShare);
        tvShare.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Expects the fragment to come from newInstance. Without arguments, getArguments returns
        // null and the next line throws.
        Bundle args = getArguments();
        mObjId = args.getString("objId");
        mPosition = args.getInt("position");
        isShowKeyBoard = args.getBoolean("isShow");
        mDetailType = args.getInt("detailType");
        View rootView = inflater.inflate(R.layout.fragment_global_detail, null);
        initView(rootView);
        // initData runs after initView because the detail callback writes into the views that
        // initView looks up.
        initData();
        return rootView;
    }

    private void initView(View rootView) {
        // 初始化控件
        mIvHead = (AvatarImageView) rootView
                .findViewById(R.id.iv_global_detail_head);

        mTvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
        mTvBabyDesc = (TextView) rootView.findViewById(R.id.tvAge);
        mTvPublishTime = (TextView) rootView.findViewById(R.id.tvTime);

        mListView = (ListView) rootView.findViewById(R.id.lv_global_detail);
        mAdapter = new PublishCommentAdapter(getActivity());
        mTvEmpty = (TextView) rootView.findViewById(R.id.tv_detail_empty);
        mLlImg = (LinearLayout) rootView.findViewById(R.id.ll_img_layout);
        mIvPraise = (ImageView) rootView
                .findViewById(R.id.iv_global_detail_praise);
        mIvMore = (ImageView) rootView.findViewById(R.id.iv_global_detail_more);
        mTvPraiseCount = (TextView) rootView
                .findViewById(R.id.tv_global_praise_count);
        mTvDescription = (TextView) rootView
                .findViewById(R.id.tv_global_detail_description);
        mEtComment = (EditText) rootView.findViewById(R.id.etComment);
        mTvSend = (TextView) rootView.findViewById(R.id.tvCommentSend);
        // 设置空数据
        mListView.setEmptyView(mTvEmpty);
        mListView.setAdapter(mAdapter);
        if (isShowKeyBoard) {
            // 如果点击的是发表评论
            // 显示键盘
            mEtComment.requestFocus();
            // Focus, click and the IME call together open the keyboard when the screen was opened
            // to write a comment. Otherwise the keyboard is hidden explicitly.
            mEtComment.performClick();
            KeyboardUtil.showKeyBoardIme(mEtComment);
        } else {
            InputUtil.hideSoftInput(getActivity(), mEtComment);
        }
        // 设置点击事件
        mListView.setOnItemClickListener(this);
        mIvPraise.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void initData() {
        // true fetches the post first and then its comments. Reloads after a comment change pass
        // false.
        getPublishInfo(true);
    }

    /**
     * 获取详细信息
     */
    private void getPublishInfo(final boolean isRefresh) {
        // Shown here and dismissed in every callback path: the comment callbacks on success, or
        // the detail failure branches, which also leave the screen.
        super.showProgressDialog(getActivity());
        // 请求参数集合
        HashMap<String, Object> parasMap = new HashMap<String, Object>();
        // targetId and expId both carry the post id. The same map is later passed unchanged to the
        // comment-list request.
        parasMap.put("targetId", mObjId);
        parasMap.put("expId", mObjId);
        parasMap.put("userId", BabyUserManager.getUserID(getActivity()));
        // 空对象
        commentUrl = "";
        // 请求地址
        String publishUrl = "http://api.kidapp.example/api/app/v3/experience/get";
        // The comment and comment-delete URLs are kept in fields so that reloads and the delete in
        // onItemClick reuse them. They are set before any comment row can exist.
        commentUrl = "http://api.kidapp.example/api/app/v3/experience/comment/list";
        userFollowUrl = "http://api.kidapp.example/api/app/v3/experience/follow/list";
        commentDelUrl = "http://api.kidapp.example/api/app/v3/experience/comment/del";
        // false skips the detail request and only reloads the comment list. The header, images and
        // praise state stay as they were.
        if (isRefresh) {
            PublishService.getInstance().getPublishDetailInfo(3, publishUrl, parasMap,
                    new PublishDetailListener<BasePublishInfoEntity>() {

                        @Override
                        public void onGetSuccess(BasePublishInfoEntity entity) {
                            if (entity != null) {
                                // The cast expects the service to return a
                                // FriendCirlePublishEntity. Any other subtype would throw
                                // ClassCastException here.
                                mBaseData = (FriendCirlePublishEntity) entity;
                                // 设置关注数量
                                followCount = entity.getFollowCount();
                                FriendCirlePublishEntity mNewDetailEntity = (FriendCirlePublishEntity) entity;
                                // 建立顶布局图片
                                buildTopImgs(mNewDetailEntity);
                                // 初始化定制布局
                                initCustomeView();
                                // 加载评论
                                getCommentUrl(parasMap, commentUrl);
                            } else {
                                // A null entity is treated like a network error: toast, then pop
                                // back so no half-filled screen remains.
                                dismissProgressDialog();
                                // 提示
                                ToastUtil.showNormalLongToast(getActivity(), "加载详细信息失败");
                                popBackStack();
                            }
                        }

                        @Override
                        public void onError() {
                            dismissProgressDialog();
                            // 提示
                            ToastUtil.showNormalLongToast(getActivity(), "加载详细信息失败");
                            popBackStack();
                        }
                    });
        } else {
            getCommentUrl(parasMap, commentUrl);
        }
    }

    /**
     * 布局初始化之后的个性定制
     */
    protected void initCustomeView() {
        // Needs mBaseData and its user to be non-null. It is only called from the detail success
        // branch after mBaseData is set.
        BabyUser user = mBaseData.getUser();
        mIvHead.setVisibility(View.VISIBLE);
        ImageLoaderUtil.setLoadAvatarImage(getActivity(),
                mIvHead, user.getIconUrl(), user.getIconUrl());
        // A logged-out user is sent to login. Otherwise the user id is compared with the author's
        // id to open either the own-profile or the other-profile version of the same fragment.
        mIvHead.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BabyUserManager.isLogin(getActivity())) {

                    if (BabyUserManager.getUserID(getActivity())
                            .equals(user.getObjectId())) {// 如果是自己
                        addToBackStack(NewPersonalHomeFragment
                                .newMineInstance(user.getObjectId()));
                    } else {// 如果是别人
                        addToBackStack(NewPersonalHomeFragment
                                .newOtherInstance(user.getObjectId()));
                    }

                } else {// 先进行登陆操作
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                }
            }
        });
        // 用户名字
        mTvUserName.setText(user.getUsername());
        // 加v处理
        Drawable drawable;
        // User types 1 and 10 get the badge drawable after the name. Every other type gets none.
        switch (user.getType()) {
            case 1:
            case 10:
                drawable = getResources().getDrawable(
                        R.drawable.v_yellow);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // here or the badge would have zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                break;
            default:
                drawable = null;
                break;
        }
        // Passing null for types without a badge also clears any badge left from an earlier call.
        mTvUserName.setCompoundDrawables(null, null, drawable, null);

        // 宝宝信息
        int babySex = user.getBabyGender();
        String babyBirthday = user.getBabyBirthday();
        String baby = NewCalendarUtil.getAgeByDate(babyBirthday);
        // Gender 0 and 1 add a gender prefix before the age text. Any other value shows the age
        // text alone.
        if (babySex == 0) {
            baby = "男宝宝" + baby;
        } else if (babySex == 1) {
            baby = "女宝宝" + baby;
        }
        mTvBabyDesc.setText(baby);
        // 发布时间
        mTvPublishTime.setText(CalendarUtil.friendly_time(mBaseData
                .getCreatedAt()));

        // 获得所有图片
        ArrayList<String> albums = mBaseData.getAlbums();
        // 点赞状态

        if (mBaseData.getFollow() > 0) {
            // A follow value above zero means the current user has already praised the post.
            // onClick uses the same test to choose between cancel and praise.
            mIvPraise.setImageResource(R.drawable.icon_praise);
        } else {
            mIvPraise.setImageResource(R.drawable.icon_praise_dark);
        }
        mTvDescription.setText("" + mBaseData.getContent());
        // Concatenating with "" turns the int into text. setText(int) would treat the count as a
        // string resource id.
        mTvPraiseCount.setText("" + mBaseData.getFollowCount());
    }

    /**
     * 获取评论列表
     *
     * @param parasMap
     * @param commentUrl
     */
    private void getCommentUrl(HashMap<String, Object> parasMap,
                               String commentUrl) {
        // Uses the map built in getPublishInfo, so the post id goes out as targetId and expId.
        PublishService.getInstance().getPublishComment(3, parasMap, commentUrl, new GsonObjectListener<PublishCommentEntity>() {
            @Override
            public void onsucess(List<PublishCommentEntity> data) {
                dismissProgressDialog();
                // Replaces the adapter's whole list rather than appending, so a reload after
                // posting or deleting shows the server's current comments.
                mAdapter.setCommentEntities(data);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                dismissProgressDialog();
                super.onError();
                // On failure the empty view is forced visible, even if the adapter still holds
                // comments from an earlier load.
                mTvEmpty.setVisibility(View.VISIBLE);
                ToastUtil.showNormalLongToast(getActivity(), "加载评论失败");
            }
        }, PublishCommentEntity.class);
    }

    /**
     * 建立顶部图片
     *
     * @param mNewDetailEntity
     */
    private void buildTopImgs(FriendCirlePublishEntity mNewDetailEntity) {
        // 顶部图片
        final ArrayList<String> albums = mNewDetailEntity.getAlbums();
        int size;
        // A null album list falls back to the single imgUrl field. An empty list simply hides the
        // image area.
        if (albums != null) {
            size = albums.size();
            if (size == 0) {
                mLlImg.setVisibility(View.GONE);
            } else {
                // Clears the previous images before adding new ones, so repeated detail loads do
                // not stack duplicates.
                mLlImg.removeAllViews();
                mLlImg.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    ImageView imageView = new ImageView(getActivity());
                    // 设置布局参数
                    int screenWidth = DisplayParams.getInstance(getActivity()).screenWidth;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, screenWidth);
                    params.bottomMargin = 18;
                    imageView.setScaleType(ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(params);
                    ImageLoaderUtil.setLoadImage(getActivity(), imageView, albums
                            .get(i), albums.get(i));
                    // 设置tag
                    imageView.setTag(i);
                    // 监听
                    imageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 获得索引
                            int position = (Integer) v.getTag();
                            // The tag set above holds the image's index i. Tapping an image opens
                            // the photo viewer on the whole album at that index.
                            addToBackStack(ShowPhotosFragment.actionPhotos(
                                    position, albums));

                        }
                    });

                    mLlImg.addView(imageView);
                }
            }
        } else {// 走老图片逻辑

            // Used only when there is no album list. It builds a single image with the same size
            // rules.
            String imgUrl = mNewDetailEntity.getImgUrl();
            if (!TextUtils.isEmpty(imgUrl)) {

                mLlImg.removeAllViews();
                mLlImg.setVisibility(View.VISIBLE);

                // 建立按钮图片
                ImageView imageView = new ImageView(getActivity());
                // 设置布局参数
                int screenWidth = DisplayParams.getInstance(getActivity()).screenWidth;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, screenWidth);
                params.bottomMargin = 18;

                imageView.setScaleType(ScaleType.CENTER_CROP);
                imageView.setLayoutParams(params);

                ImageLoaderUtil.setLoadImage(getActivity(), imageView, imgUrl,
                        imgUrl);

                // 设置tag
                imageView.setTag(0);

                // Wraps the single URL in a one-element list so the same photo viewer works,
                // starting at tag 0.
                final ArrayList<String> albums1 = new ArrayList<String>();
                albums1.add(imgUrl);

                // 监听
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 获得索引
                        int position = (Integer) v.getTag();

                        addToBackStack(ShowPhotosFragment.actionPhotos(
                                position, albums1));

                    }
                });

                mLlImg.addView(imageView);
            } else {// 什么都没有则隐藏
                // Neither albums nor imgUrl is present, so the image area is removed from the
                // layout.
                mLlImg.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                // 返回
                popBackStack();
                break;
            case R.id.btnSetting: {
                // 进行私聊，进入私聊界面之前需要对数据进行封装，数据没有加载出来时先提示
                // 首先判断是否登陆
                if (!BabyUserManager.isLogin(getActivity())) {
                    // 跳转登陆界面
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                    // Returning here also skips the data checks below.
                    return;
                } else {
                    // 登陆成功但是数据没有加载出来，提前提醒下
                    if (mBaseData == null) {
                        ToastUtil.showNormalLongToast(getActivity(), "请加载完信息后再试！");
                        return;
                    }
                    BabyUser user = mBaseData.getUser();
                    // The logged-in user's id is compared with the post author's id. The chat
                    // entity below is filled only for a different user.
                    if (BabyUserManager.getUserID(getActivity())
                            .equals(user.getObjectId())) {
                        // 自己无法与自己私聊
                        ToastUtil.showNormalLongToast(getActivity(), "自己无法和自己私聊");
                    } else {
                        // 进行私聊操作 需要封装聊天的对象
                        BBSChatSingleEntity entity = new BBSChatSingleEntity();
                        // The chat target is the post's author: their birthday, gender, id, avatar
                        // and name are copied into the chat entity.
                        entity.babyAge = user.getBabyBirthday();
                        entity.babySex = "" + user.getBabyGender();
                        entity.groupIdOrUserIdFromHx = user.getObjectId();
                        entity.userAvatar = user.getIconUrl();
                        entity.userName = user.getUsername();
                        // 去私聊
                        addToBackStack(BBSChatFragment.newInstance(entity));
                    }
                }
                break;
            }
            case R.id.tvShare:
                // 分享。首先要判断是否已经登陆
                if (!BabyUserManager.isLogin(getActivity())) {// 未登录
                    // 先去登陆
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                } else {// 已登陆
                    // Without loaded data the tap does nothing. The share link, content and URL
                    // all end with the post's objectId.
                    if (mBaseData != null) {
                        // 初始化分享内容和参数
                        ShareSDKHelper.getInstance().initConfig("http://h5.kidapp.example/pub/experience/details/" + mBaseData.getObjectId(), 0);
                        // 设置分享的实体类
                        ShareEntity entity = new ShareEntity();
                        // 标题设置
                        entity.title = "来自 " + BabyUserManager.getUser(getActivity()).getUsername() + " 的分享";
                        // 设置内容
                        entity.content = mBaseData.getContent() + ": http://h5.kidapp.example/pub/experience/details/" + mBaseData.getObjectId();
                        // 分享链接
                        entity.shareUrl = "http://h5.kidapp.example/pub/experience/details/" + mBaseData.getObjectId();
                        // 如果是图文混杂~
                        if (mBaseData.getImgUrl() != null && !mBaseData.getImgUrl().equals("")) {
                            // The share image prefers imgUrl and falls back to the first album
                            // entry. If neither exists, imgUrl is left unset.
                            entity.imgUrl = ImageLoaderUtil.getResetUrl(100, mBaseData.getImgUrl());
                        } else if (mBaseData.getAlbums() != null && !mBaseData.getAlbums().isEmpty()) {// 如果是带多图的，就选择其中的一张作为顶图
                            entity.imgUrl = ImageLoaderUtil.getResetUrl(100, mBaseData.getAlbums().get(0));
                        }
                        // 设置实体类
                        ShareSDKHelper.getInstance().setShareEntity(entity);
                        // 显示分享面板
                        ShareSDKHelper.getInstance().showShareUiShell(getActivity(), new HashMap<>(), null);
                        // 设置ShareSDKHelper的分享回调
                        ShareSDKHelper.getInstance().setListener(this);
                    }
                }
                break;
            case R.id.iv_global_detail_praise:
                // 点赞~~先判断是否已经点赞，如果已经点赞那么把点赞状态去除
                if (mBaseData == null) {
                    break;
                }
                // Chooses cancel or praise from the current follow flag. The result arrives in
                // onSuccess, which updates the icon, the flag and the count.
                if (mBaseData.getFollow() > 0) {
                    // 去除点赞
                    GlobalService.cancelPraise(BabyUserManager.getUserID(getActivity()), mBaseData.getObjectId(), this);
                } else {
                    // 点赞~
                    GlobalService.doPraise(BabyUserManager.getUserID(getActivity()), mBaseData.getObjectId(), this);
                }
                break;
            case R.id.iv_global_detail_more:
                // 更多
                // 首先判断是不是作者对象，如果是则是有删除权限的
                if (mBaseData == null) {
                    break;
                }
                String title = null;
                // Compares the post's userId with the logged-in id. The match decides both the
                // menu title and the isDelete flag.
                if (mBaseData.getUserId().equals(BabyUserManager.getUserID(getActivity()))) {
                    isDelete = true;
                    title = "删除";
                } else {
                    isDelete = false;
                    title = "举报";
                }
                // The action sheet gets a single button titled by the author check above.
                ActionSheetFragment.dialUserMobile(getActivity(),
                        new ActionSheetListener() {

                            @Override
                            public void onOtherButtonClick(
                                    ActionSheetFragment actionSheet, int index) {
                                // isDelete is read when the button is tapped, so it reflects the
                                // most recent opening of the menu.
                                if (isDelete) {
                                    GlobalService.deleteGlobal(mBaseData
                                            .getObjectId(), GlobalDetailFragment.this);
                                } else {
                                    GlobalService.reportGlobal(BabyUserManager
                                            .getUserID(getActivity()), mBaseData
                                            .getObjectId(), 4, "", GlobalDetailFragment.this);
                                }
                            }

                            @Override
                            public void onDismiss(
                                    ActionSheetFragment actionSheet, boolean isCancle) {
                            }
                        }, title);
                break;
            // Sending needs a login and non-empty text. pulishComment decides whether the text is
            // a reply from the reply fields.
            case R.id.tvCommentSend:
                // 评论发布 需要判断是否已经登陆
                if (!BabyUserManager.isLogin(getActivity())) {// 未登录
                    // 先去登陆
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                } else {// 已经登陆
                    // 拿到评论的内容
                    String toString = mEtComment.getText().toString();
                    // 如果输入框为空 那么提示用户输入评论
                    if (TextUtils.isEmpty(toString)) {
                        ToastUtil.showNormalLongToast(getActivity(), "请输入评论后再试");
                        return;
                    } else {
                        // There is no break after this branch, so control falls into default,
                        // which only breaks.
                        pulishComment(toString);
                    }
                }
            default:
                break;
        }
    }

    /**
     * 发布评论
     */
    protected void pulishComment(String toString) {
        super.showProgressDialog(getActivity());
        // Built fresh each time with the same post ids as the detail request, plus the author id
        // and the text.
        HashMap<String, Object> parasMap = new HashMap<String, Object>();
        parasMap.put("targetId", mObjId);
        parasMap.put("userId", BabyUserManager.getUserID(getActivity()));
        parasMap.put("content", toString);
        parasMap.put("expId", mObjId);
        // 判断是否是对评论的评论
        if (!TextUtils.isEmpty(retryCommentId)) {// 对评论的评论
            parasMap.put("retry", 1);
            parasMap.put("retryCommentId", retryCommentId);
            parasMap.put("retryUserId", replyUserId);
        } else {
            parasMap.put("retry", 0);
        }
        // 评论接口
        String pubComment = "http://api.kidapp.example/api/app/v3/experience/comment/add";
        PublishService.getInstance().publishComment(3, parasMap,
                pubComment, new CommonResponseBooleanListener() {
                    @Override
                    public void onSucess(boolean isSucess) {
                        dismissProgressDialog();
                        // false means the server answered without success. onError covers a failed
                        // request; both keep the typed text.
                        if (isSucess) {
                            // 重置评论
                            reSetComment();
                            // 成功~
                            ToastUtil.showNormalLongToast(getActivity(), "发布评论成功");
                            // 重新加载最新评论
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
     * 重置评论消息
     */
    private void reSetComment() {
        // Clearing both reply fields makes retryCommentId empty, so pulishComment sends retry 0
        // next time.
        mEtComment.setText("");
        mEtComment.setHint("评论");
        replyUserId = "";
        retryCommentId = "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 对评论进行回复
        final PublishCommentEntity item = mAdapter
                .getItem(position);

        final BabyUser user = item.getUser();

        // Rows whose user is missing or has no id do nothing when tapped.
        if (user != null && !TextUtils.isEmpty(user.getObjectId())) {
            // 如果是自己，那么就是删除点击的当前评论
            if (user.getObjectId().equals(
                    BabyUserManager.getUserID(getActivity()))) {
                // 提示是否删除
                showMutiDialog("确定", "取消", "是否删除该条评论？",
                        new ClickCallbak() {

                            @Override
                            public void onConfirm() {
                                // 进行删除

                                HashMap<String, Object> delMap = new HashMap<String, Object>();
                                // The comment's own id goes in as both expId and targetId. The URL
                                // is the commentDelUrl stored by getPublishInfo.
                                delMap.put("expId", item.getObjectId());
                                delMap.put("targetId", item.getObjectId());

                                MineService.getInstance().delExp(delMap,
                                        commentDelUrl,
                                        new CommonResponseBooleanListener() {

                                            @Override
                                            public void onSucess(
                                                    boolean isSucess) {
                                                // 如果成功
                                                if (isSucess) {
                                                    ToastUtil
                                                            .showNormalLongToast(
                                                                    getActivity(),
                                                                    "删除评论成功！");
                                                    // 进行重新加载数据
                                                    getPublishInfo(false);
                                                } else {
                                                    ToastUtil
                                                            .showNormalLongToast(
                                                                    getActivity(),
                                                                    "删除评论失败！");
                                                }
                                            }

                                            @Override
                                            public void onError() {
                                                ToastUtil
                                                        .showNormalLongToast(
                                                                getActivity(),
                                                                "删除评论失败！");
                                            }
                                        });
                            }

                            @Override
                            public void onCancle() {

                            }
                        });
            } else {// 如果不是自己

                // 回复标题
                mEtComment.setText("");
                // Replying clears any draft and shows the target name in the hint. The text is
                // sent later by tvCommentSend.
                mEtComment.setHint("回复" + user.getUsername());

                // retry 0 replies to the commenter. retry 1 replies to that comment's retry user
                // instead. If that user is null, replyUserId keeps its previous value. For
                // example, tapping B's reply to A sets replyUserId to A's id.
                if (item.getRetry() == 0) {// 如果是对帖子的直接评论
                    replyUserId = user.getObjectId();
                } else if (item.getRetry() == 1) {// 如果已经是对评论的回复，那么选定被回复人
                    BabyUser retryUser = item.getRetryUser();
                    if (retryUser != null) {
                        replyUserId = retryUser.getObjectId();
                    }
                }
                // The tapped comment's id is always used, which marks the next send as a reply.
                retryCommentId = item.getObjectId();
            }
        }
    }

    @Override
    public void onSuccess(int type, String message) {
        dismissProgressDialog();
        int newPraiseCount;
        switch (type) {
            // Type 0 marks the post as praised and adds one, so a count of 5 becomes 6. Type 1
            // below does the reverse, so 6 becomes 5. Both write back into mBaseData so the next
            // tap picks the right action.
            case 0:
                mIvPraise.setImageResource(R.drawable.icon_praise);
                mBaseData.setFollow(1);
                newPraiseCount = mBaseData.getFollowCount() + 1;
                mBaseData.setFollowCount(newPraiseCount);
                mTvPraiseCount.setText(newPraiseCount + "");
                break;
            case 1:
                mIvPraise.setImageResource(R.drawable.icon_praise_dark);
                mBaseData.setFollow(0);
                newPraiseCount = mBaseData.getFollowCount() - 1;
                mBaseData.setFollowCount(newPraiseCount);
                mTvPraiseCount.setText(newPraiseCount + "");
                break;
            case 2:
                // 删除成功
                Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();

                Intent intent;
                // The broadcast action depends on mDetailType from the arguments. Any value other
                // than 0 or 1 uses the default action.
                if (mDetailType == 0) {
                    intent = new Intent(
                            "com.caltatia.qinzi.SQUAR_DELETE_BROADCAST");
                } else if (mDetailType == 1) {
                    intent = new Intent(
                            "com.caltatia.qinzi.FRIENDS_DELETE_BROADCAST");
                } else {
                    intent = new Intent("com.caltatia.qinzi.DEFAULT_BROADCAST");
                }

                // Sends the caller's list position back, then leaves the screen because the post
                // no longer exists.
                intent.putExtra("position", mPosition);
                getActivity().sendBroadcast(intent);
                // 返回
                popBackStack();
                break;
            case 3:
                // 举报成功
                Toast.makeText(getActivity(), "举报成功！", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFaile(int type, String message) {
    }


    @Override
    public void onFriendsClick() {
        // 选择联系人
        addToBackStack(BBSContactsParentFragment.newInstance(true, this));
    }

    /**
     * 要给谁发
     */
    private JSONObject toUserObj;

    @Override
    public void onFriendsShare(JSONObject item) {
        super.showProgressDialog(getActivity());
        // Must be assigned before parseFriendPublishEntity, since parseCommonEntity and
        // getSingleInfo read the recipient from it.
        toUserObj = item;
        // mBaseData is non-null here because the share panel is only opened from the tvShare
        // branch after the null check.
        FriendCircleEntity parseFriendPublishEntity = parseFriendPublishEntity(mBaseData);
        MessageController.sendTxtMessage(getActivity(), parseFriendPublishEntity, EMMessage.ChatType.Chat);

        // 延迟3s
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The toast appears on a fixed 3000 ms timer rather than from a send callback.
                dismissProgressDialog();
                // The fragment may have been detached during the delay, and then getActivity
                // returns null.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "分享成功！", Toast.LENGTH_SHORT).show();
            }
        }, 3000);

    }

    /**
     * Wraps the post in a new FriendCircleEntity, and parseCommonEntity fills all of its fields.
     */
    public FriendCircleEntity parseFriendPublishEntity(
            FriendCirlePublishEntity entity) {
        FriendCircleEntity sendEntity = new FriendCircleEntity();
        parseCommonEntity(entity, sendEntity);
        return sendEntity;
    }

    /**
     * 通用类型的解析
     *
     * @param entity
     * @param sendEntity
     */
    private void parseCommonEntity(BasePublishInfoEntity entity,
                                   ShareCommonEntity2 sendEntity) {
        // 以下是私聊类型才有的特点
        sendEntity.toUserName = toUserObj.getString("objectId");
        // 开始解析共有东西
        sendEntity.postId = entity.getObjectId();
        // The post id, time, content and albums are copied straight from the loaded post.
        sendEntity.postTime = entity.getCreatedAt();
        sendEntity.postContent = entity.getContent();
        sendEntity.postImages = entity.getAlbums();

        // The postUserInfo block is filled from the logged-in user who is sharing, not from the
        // post author.
        BabyUser user = BabyUserManager.getUser(mContext);
        UserInfoEntity postUserInfo = new UserInfoEntity();
        postUserInfo.userAvatar = user.getIconUrl();
        postUserInfo.userNick = user.getUsername();
        postUserInfo.userId = user.getObjectId();
        postUserInfo.babyBirthday = user.getBabyBirthday();
        postUserInfo.babySex = "" + user.getBabyGender();
        postUserInfo.userLevel = "" + user.getLevel();
        sendEntity.postUserInfo = postUserInfo;
        // 私聊的对象信息
        BBSChatSingleEntity singlieEntity = new BBSChatSingleEntity();
        // Only the recipient id is set on this entity. getSingleInfo builds the recipient info
        // from toUserObj.
        singlieEntity.groupIdOrUserIdFromHx = toUserObj.getString("objectId");
        sendEntity.toUserInfo = getSingleInfo(singlieEntity);
    }

    /**
     * 封装私聊消息
     *
     * @param bbsChatSingleEntity
     * @return
     */
    private ToUserInfoEntity getSingleInfo(BBSChatSingleEntity bbsChatSingleEntity) {
        // Each recipient field comes from a key of the picked contact's JSON. fastjson's getString
        // returns null for a missing key, so absent fields stay null.
        ToUserInfoEntity entity = new ToUserInfoEntity();
        entity.toBabyBirthday = toUserObj.getString("babyBirthday");
        entity.toBabySex = toUserObj.getString("babyGender");
        entity.toUserAvatar = toUserObj.getString("iconUrl");
        entity.toUserNick = toUserObj.getString("username");
        entity.toUserId = toUserObj.getString("objectId");
        return entity;
    }
}
