/*
 * Shows a user's personal home page, either the viewer's own page or another user's, with profile
 * details, follow/fan/group counts and a paged list of that user's posts. The two factories set
 * isMine and a jump-from flag. onCreateActionBar reads the flag again: for another user it builds
 * an action bar with follow, share and message buttons and asks MineService whether the viewer
 * already follows that user. onViewCreated loads the profile through getUserInfo and
 * doAfterGetUserInfoSuccess only for other users, and for every user it loads posts through
 * getMoreInfo, which pages with currentPage and skip and keeps only posts whose type is 3. onClick
 * sends follow and unfollow requests, opens a chat built from the fetched profile fields, or opens
 * the follow, fan and group lists.
 */
package com.caltatia.view.fragment.personalcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.BabyUserListener;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.GetPublishInfoListener;
import com.caltatia.domain.moudle.listener.RelationShipListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.domain.publish.PublishResponseBean;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.NewCalendarUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.adapter.personnalcenter.PersonnalHomeAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.ExpertUsersFragment;
import com.caltatia.view.fragment.bbs.BBSChatFragment;
import com.caltatia.view.fragment.bbs.BBSGroupMineListFragment;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.caltatia.view.fragment.bbs.message.BBSChatSingleEntity;
import com.caltatia.view.fragment.global.GlobalDetailFragment;
import com.caltatia.view.fragment.publish.SecondHandPublishDetailFragment;
import com.lib.pulltorefreshview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewPersonalHomeFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Set by the constructor and again in onCreateActionBar from INTENT_JUMP_FROM. It decides
     * whether the profile header is shown, whether the profile is fetched, and whether chatting is
     * refused.
     */
    private boolean isMine; //是否是自己的主页
    private static final String INTENT_JUMP_FROM = "intent_jump_from";
    private static final int INTENT_MINE = 1;
    private static final int INTENT_OTHER = 2;
    private static final String INTENT_USER_ID = "intent_user_id";
    /**
     * Read from the arguments in onCreateActionBar and again in onViewCreated. It is the viewed
     * user for profile, posts, follow and the counter pages.
     */
    private String userId; //进入别人的页面时必然有一个id
    private ImageView ivAvatars;
    private View llPersonInfo;
    private ImageView ivUserLevelTip;
    private TextView tvUserName;
    private TextView tvBabyInfo;
    private TextView tvCity;
    /*关注*/
    private TextView tvFouceCount;
    /*群*/
    private TextView tvGroupCount;
    /*粉丝*/
    private TextView tvRecommendCount;
    private PullToRefreshLayout pullToRefreshLayout;
    private TextView btnFocuse;//关注
    private ListView mListView;
    private PersonnalHomeAdapter homeAdapter;

    /**
     * Sent to the service as the "size" parameter and used to compute skip.
     */
    private int pageSize = 15;
    private int currentPage = 0; //分页索引，从 0 开始。
    private int skip = 0; //查询的起始索引。
    /**
     * babyBirthday, babyGender, iconUrl and username are filled only by doAfterGetUserInfoSuccess
     * and are read when a chat is opened. Until the profile has loaded they stay at their
     * defaults.
     */
    private String babyBirthday;
    private String babyAge;
    private int babyGender;
    private List<PublishResponseBean> mPublishBeans;
    private String iconUrl;
    private String username;
    private GroupControllerByHX mGroupControllerByHX;

    public NewPersonalHomeFragment()
    {
        super();
    }

    /**
     * Fragments are normally re-created through the no-argument constructor, which leaves isMine
     * false. onCreateActionBar restores it from the arguments.
     */
    public NewPersonalHomeFragment(boolean isMine)
    {
        super();
        this.isMine = isMine;
    }

    /**
     * The id and flag are stored as Serializable and read back with getString and getInt. This
     * works because the stored objects are a String and a boxed Integer.
     */
    public static NewPersonalHomeFragment newOtherInstance(String userId)
    {
        NewPersonalHomeFragment personalHomeFragment = new NewPersonalHomeFragment(false);
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_USER_ID, userId);
        bundle.putSerializable(INTENT_JUMP_FROM, INTENT_OTHER);
        personalHomeFragment.setArguments(bundle);
        return personalHomeFragment;
    }

    public static NewPersonalHomeFragment newMineInstance(String userId)
    {
        NewPersonalHomeFragment personalHomeFragment = new NewPersonalHomeFragment(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_USER_ID, userId);
        bundle.putSerializable(INTENT_JUMP_FROM, INTENT_MINE);
        personalHomeFragment.setArguments(bundle);
        return personalHomeFragment;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment)
    {
        Bundle arguments = getArguments();
        if (arguments != null){
            // getInt returns 0 when the key is missing, which matches neither constant, so no
            // action bar is set up.
            int jumpFrom = arguments.getInt(INTENT_JUMP_FROM);
            if(jumpFrom == INTENT_MINE){
                setCommonActionBar("个人主页");
                isMine = true;

            }
            else if(jumpFrom == INTENT_OTHER)
            {
                // Read here so the relationship query below has the viewed user's id.
                userId = getArguments().getString(INTENT_USER_ID);
                isMine = false;
                setCustomActionBar(R.layout.actionbar_personal_info_fragment);
                btnFocuse = (TextView) getActivity().findViewById(R.id.btnFocuse);
                getActivity().findViewById(R.id.actionbar_back).setOnClickListener(this);
                // Stays disabled until the relationship answer sets its label. onClick decides
                // between follow and unfollow from that label text, so the label has to be set
                // first.
                btnFocuse.setEnabled(false);
                btnFocuse.setOnClickListener(this);
                getActivity().findViewById(R.id.tvShare).setOnClickListener(this);
                getActivity().findViewById(R.id.tvSendMessage).setOnClickListener(this);

                getRelationShipState(userId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_new_personal_info, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        showProgressDialog(getActivity());
        // 判断自己的页面还是别的用户的页面
        if(isMine== true ){
            userId = getArguments().getString(INTENT_USER_ID);

            if(!TextUtils.isEmpty(userId)){
                getMoreInfo(false, userId);
            }
        }else{ //他人的个人主页信息
            userId = getArguments().getString(INTENT_USER_ID);
            if(!TextUtils.isEmpty(userId)){
                getUserInfo(userId);
                getMoreInfo(false,userId);
            }
        }
    }

    private void getRelationShipState(String userId)
    {
        // Asks for the relationship from the logged-in viewer to the viewed user.
        String myUserID = BabyUserManager.getUserID(getActivity());
        MineService.getInstance().getRelationShip(myUserID, userId, new RelationShipListener()
        {
            @Override
            public void onRelationShip(boolean isRelation)
            {
                // Enabled only now, with "取消关注" when the viewer already follows the user and "关注"
                // otherwise.
                btnFocuse.setEnabled(true);
                btnFocuse.setText(isRelation ? "取消关注" : "关注");
            }
        });
    }
    private void getUserInfo(String userId)
    {
        MineService.getInstance().getUserByID(userId, new BabyUserListener()
        {
            @Override
            public void onError()
            {
                // A profile load failure closes this page after the toast.
                dismissProgressDialog();
                ToastUtil.showNormalShortToast(getActivity(),"获取信息出错，请重试");
                popBackStack();
                // 提示和关闭页面
            }
            @Override
            public void getUser(BabyUser user)
            {
                doAfterGetUserInfoSuccess(user);
            }
        });
    }
    private void getMoreInfo(boolean mLoadMore,String userId)
    {
        // With pageSize 15, page 0 gives skip 0 and page 1 gives skip 15.
        skip = currentPage * pageSize;
        final HashMap<String,Object> paras = new HashMap<String,Object>();
        // The request carries both the viewer's id and the viewed user's id.
        paras.put("userId",BabyUserManager.getUserID(getActivity()));//查看者的用户id
        paras.put("viewUserId",userId); //被查看者用户id

        paras.put("size",pageSize);//分页大小
        paras.put("skip",skip);
        MineService.getInstance().getPublishInfos(paras, new GetPublishInfoListener()
        {
            @Override
            public void onSucess(List<PublishResponseBean> resultBeans)
            {
                pullToRefreshLayout.refreshFinish(0);
                dismissProgressDialog();
                if(resultBeans != null &&
                    resultBeans.size() > 0)
                {
                    // Only posts whose getT() is 3 are kept, so a page of 15 results can add fewer
                    // rows. skip still advances by the full page size.
                    List<PublishResponseBean> list = new ArrayList<>();
                    for (int i = 0;i<resultBeans.size();i++){
                        if(resultBeans.get(i).getT() == 3){
                            list.add(resultBeans.get(i));
                        }
                    }
                    // Load-more appends the filtered page, creating the list if this is the first
                    // success. A refresh replaces the list with the filtered page.
                    if(mLoadMore)
                    {
                        if(mPublishBeans == null)
                        {
                            mPublishBeans = new ArrayList<PublishResponseBean>();
                        }
                        mPublishBeans.addAll(list);
                    }
                    else
                    {
                        mPublishBeans = list;
                    }
                    homeAdapter.setPublishBeans(mPublishBeans);
                    homeAdapter.notifyDataSetChanged();
                }
                else //无更多数据
                {
                    // An empty or null page leaves the adapter's list unchanged and only shows a
                    // toast.
                    ToastUtil.showNormalLongToast(getActivity(),"暂无更多信息！");
                }
            }

            @Override
            public void onError()
            {
                dismissProgressDialog();
                ToastUtil.showNormalShortToast(getActivity(),"获取失败！");
                // Undoes the increment from onLoadMore so that the same page is requested next
                // time.
                if(mLoadMore)
                {
                    currentPage--;
                }
                pullToRefreshLayout.refreshFinish(1);
            }
        });
    }

    private void initView(View view)
    {
        ivAvatars = (ImageView) view.findViewById(R.id.ivAvatars);
        llPersonInfo = view.findViewById(R.id.llPersonInfo);
        // The profile header is hidden on the user's own page.
        if(isMine){
            llPersonInfo.setVisibility(View.GONE);
        }else{
            llPersonInfo.setVisibility(View.VISIBLE);
        }
        ivUserLevelTip = (ImageView) view.findViewById(R.id.ivUserLevelTip);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvBabyInfo = (TextView) view.findViewById(R.id.tvBabyInfo);
        tvCity = (TextView) view.findViewById(R.id.tvCity);

        //关注、粉丝、群的布局
        view.findViewById(R.id.llFocusLayout).setOnClickListener(this);
        view.findViewById(R.id.llFansLayout).setOnClickListener(this);
        view.findViewById(R.id.llGroupLayout).setOnClickListener(this);

        tvFouceCount = (TextView) view.findViewById(R.id.tvFouceCount);
        tvGroupCount = (TextView) view.findViewById(R.id.tvGroupCount);
        tvRecommendCount = (TextView) view.findViewById(R.id.tvRecommendCount);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
                // Resets paging so getMoreInfo asks for skip 0 and replaces the list.
                currentPage = 0;
                skip = 0;
                //从第一页重新加载
                getMoreInfo(false,userId);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                // Incremented before the request so skip is computed for the next page.
                currentPage++;
                //加载下一页
                getMoreInfo(true,userId);
            }
        });

        mListView = (ListView) view.findViewById(R.id.llDataInfo);

        RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.rl_person_home);
        //空数据页面
        int h = RelativeLayout.LayoutParams.FILL_PARENT;
        int w = RelativeLayout.LayoutParams.FILL_PARENT;

        // Inflated with the list as parent only to resolve its layout params, without attaching
        // it. It is then added to mainLayout, and the list toggles its visibility through
        // setEmptyView.
        View friendEmpty = LayoutInflater.from(getActivity()).inflate(R.layout.common_empty_layout, mListView, false);
        mainLayout.addView(friendEmpty, w, h);
        ImageView ivIcon = (ImageView) friendEmpty.findViewById(R.id.empty_icon);
        ivIcon.setImageResource(R.drawable.ic_no_friends_holder);
        TextView tvContent = (TextView) friendEmpty.findViewById(R.id.empty_content);
        tvContent.setText("暂时没有数据");
        TextView tvPrompt = (TextView) friendEmpty.findViewById(R.id.empty_prompt);
        tvPrompt.setText("");
        mListView.setEmptyView(friendEmpty);

        homeAdapter = new PersonnalHomeAdapter(getActivity());
        mListView.setAdapter(homeAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                //跳转到帖子详情
                PublishResponseBean item = (PublishResponseBean) homeAdapter.getItem(position);
                // Type 0 opens the second-hand detail and type 3 opens the global detail with the
                // row position. Any other type does nothing.
                int t = item.getT();
                String tid = item.getTid();
                switch (t)
                {
                    case 0: //二手
                        addToBackStack(SecondHandPublishDetailFragment.newInstance(tid,false));
                        break;
                    case 3:
                        addToBackStack(GlobalDetailFragment.newInstance(tid, position
                            ,false, 2));
                        break;
                }

            }
        });
    }
    /**
     * Compares the logged-in user's id with the viewed user's id, unlike the isMine field, which
     * comes from the arguments. It returns false when nobody is logged in.
     */
    private boolean isMine()
    {
        if(!TextUtils.isEmpty(BabyUserManager.getUserID(getActivity()))
            && userId.equals(BabyUserManager.getUserID(getActivity())))
        {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()){
            case R.id.actionbar_back:
                popBackStack();

                break;
            case R.id.btnFocuse: //点击关注
                // Not logged in sends the user to the login screen before any follow request is
                // made.
                if(!BabyUserManager.isLogin(getActivity()))
                {
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                    return;
                }
                if(isMine())
                {
                    ToastUtil.showNormalLongToast(getActivity(),"自己无需关注自己！");
                    return;
                }
                // The button label holds the follow state: "取消关注" means the viewer currently
                // follows the user, so the tap unfollows.
                String currentStatue = btnFocuse.getText().toString();
                if("取消关注".equals(currentStatue)){ //已经关注
                    HomeService.getInstance().getUserFolloweeRemove(BabyUserManager.getUserID(getActivity())
                        , userId, new FollowedListener()
                        {

                            @Override
                            public void onFollowed(String userId, boolean isFollow)
                            {
                                // The label is rebuilt from the isFollow value returned by the
                                // service, so it follows the server's answer rather than the tap.
                                btnFocuse.setEnabled(true);
                                btnFocuse.setText(isFollow?"取消关注":"关注");
                                ToastUtil.showNormalLongToast(getActivity(),"取消关注成功");
                            }
                        });
                }
                else
                {
                    HomeService.getInstance().getUserFolloweeAdd(BabyUserManager.getUserID(getActivity()),
                        userId, new FollowedListener()
                        {
                            @Override
                            public void onFollowed(String userId, boolean isFollow)
                            {
                                btnFocuse.setEnabled(true);
                                btnFocuse.setText(isFollow?"取消关注":"关注");
                                ToastUtil.showNormalLongToast(getActivity(),"关注成功");
                            }
                        });
                }
                break;
            case R.id.tvSendMessage: //点击聊天

                //是否登录
                if(!BabyUserManager.isLogin(getActivity()))
                {
                    NewLoginActivity.actionToLoginWithAnimation(getActivity());
                    return;
                }

                // This check uses the isMine field from the arguments, not the id comparison in
                // isMine().
                if(isMine)
                {
                    ToastUtil.showNormalLongToast(getActivity(),"自己无需和自己聊天！");
                    return;
                }

                // The chat entry is built from the fields filled by doAfterGetUserInfoSuccess.
                // babyAge receives the raw birthday string, and the gender is turned into text, so
                // 1 becomes "1".
                BBSChatSingleEntity singleEntity = new BBSChatSingleEntity();
                singleEntity.babyAge = babyBirthday;
                singleEntity.babySex="" + babyGender;
                singleEntity.groupIdOrUserIdFromHx=userId;
                // The avatar is set only when an icon URL is known, so an empty URL never
                // overwrites the entity's own value.
                if(!TextUtils.isEmpty(iconUrl)){
                    singleEntity.userAvatar=iconUrl;
                }
                singleEntity.userName=username;
                super.addToBackStack(BBSChatFragment.newInstance(singleEntity));
                break;
            // The follow, fan and group counters each open a list for the viewed user's id.
            case R.id.llFocusLayout: //关注
                super.addToBackStack(ExpertUsersFragment.actionFollowInstance(userId, false));
                break;
            case R.id.llFansLayout: //粉丝
                super.addToBackStack(ExpertUsersFragment.actionFansInstance(userId, false));
                break;
            case R.id.llGroupLayout: //群
                super.addToBackStack(BBSGroupMineListFragment.newInstance(userId));
                break;

        }
    }

    /**
     * Fills the profile header from a loaded user and stores the name, avatar, birthday and gender
     * that a later chat will use.
     */
    protected void doAfterGetUserInfoSuccess(BabyUser user)
    {
        username = user.getUsername();
        // Falls back to the phone number when the user has no username.
        if(TextUtils.isEmpty(username)){
            username = user.getMobilePhoneNumber();
        }

        tvUserName.setText(username); //用户名


        int stage = user.getStage();
        // Baby details are shown only for stage 2 and hidden for every other stage.
        if( stage == 2)
        {
            tvBabyInfo.setVisibility(View.VISIBLE);
            babyGender = user.getBabyGender();
            int gender =0;
            babyBirthday = user.getBabyBirthday();
            babyAge = NewCalendarUtil.getAgeByDate(babyBirthday);
            // Gender 0 prefixes the age text with "男宝宝", gender 1 with "女宝宝", and any other value
            // shows the age text alone.
            if(babyGender == gender)//0男生 1女性
            {
                tvBabyInfo.setText("男宝宝" + babyAge);
            }
            else if(babyGender == (gender + 1))//0男生 1女性
            {
                tvBabyInfo.setText("女宝宝" + babyAge);
            }
            else
            {
                tvBabyInfo.setText(babyAge);
            }
        }
        else
        {
            tvBabyInfo.setVisibility(View.GONE);
        }

        String address = user.getAddress();
        // An empty address leaves whatever text the city view already had.
        if(!TextUtils.isEmpty(address))
        {
            tvCity.setText(address);
        }
        iconUrl = user.getIconUrl();
        ImageLoaderUtil.setLoadImage(getActivity(),ivAvatars,iconUrl,user); //头像
        int residueMoney = user.getUserFans();
        // Negative counts are skipped and leave the previous text in place.
        if(residueMoney >= 0)
        {
            tvRecommendCount.setText("" + residueMoney); //粉丝
        }
        int utility = user.getUserFollowers();
        if(utility >= 0)
        {
            tvFouceCount.setText("" + utility);  //关注

        }
        int type = user.getType();
        // Type 1 or 10 shows the yellow badge; any other type hides it.
        if(type == 1 || type == 10)
        {
            ivUserLevelTip.setVisibility(View.VISIBLE);
            ivUserLevelTip.setImageResource(R.drawable.v_yellow);
        }
        else
        {
            ivUserLevelTip.setVisibility(View.GONE);
        }

        // The group count is written every time, with no range check.
        tvGroupCount.setText(""+user.getGroupCount());


    }
}
