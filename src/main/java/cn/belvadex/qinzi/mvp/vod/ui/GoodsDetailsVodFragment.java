/*
 * Shows the details of a video course item, where the user can follow it, share it, buy it, play
 * it or switch between its SKUs. onCreate reads serviceId and spuId from the arguments. initData
 * then asks GoodsDetailsVodPresenter for the detail, follow state and share data. The presenter
 * answers through the contract callbacks, with showClassDetail filling every view from one
 * JSONObject. Clicks are routed by view id to presenter calls or new fragments. When an action
 * needs login, toLoginActivity records which action it was and goNext resumes it.
 */
package cn.belvadex.qinzi.mvp.vod.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.activity.LoginActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.fragment.BaseFragment;
import cn.belvadex.qinzi.fragment.GoodsDetailsEduFragment;
import cn.belvadex.qinzi.interfaces.LoginCallBack;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.mvp.vod.adapter.ChooseVodClassAdapter;
import cn.belvadex.qinzi.mvp.vod.adapter.EvaluationEduAdapter;
import cn.belvadex.qinzi.mvp.vod.contract.GoodsDetailsVodContract;
import cn.belvadex.qinzi.mvp.vod.presenter.GoodsDetailsVodPresenter;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ImageSizeUtils;
import cn.belvadex.qinzi.utils.ShareUtil;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.WaitUtil;
import cn.belvadex.qinzi.view.MyListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;

public class GoodsDetailsVodFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, GoodsDetailsVodContract.View, LoginCallBack {

    /**
     * These keys name the two Bundle arguments. They are also the initial field values, so
     * serviceId and spuId hold the key strings themselves whenever the fragment has no arguments.
     */
    private static final String SERVICE_ID = "serviceId";
    private static final String SPU_ID = "spuId";
    private String serviceId = SERVICE_ID,spuId = SPU_ID;
    /**
     * Records which action sent the user to login; goNext reads it, where 0 resumes buying, 1
     * resumes following and any other value does nothing.
     */
    private int LOGIN_EVENT=0;

    private ChooseVodClassAdapter classAdapter;

    /**
     * Created with this fragment as its view, so presenter results come back through the
     * GoodsDetailsVodContract.View methods below.
     */
    private GoodsDetailsVodPresenter mVodPresenter = new GoodsDetailsVodPresenter(this);
    /**
     * The SKU list from the latest detail. onItemClick indexes it by list position, and it is
     * replaced together with the adapter's data in showClassDetail, so the two stay aligned.
     */
    private JSONArray classList = new JSONArray();
    /**
     * Taken from the latest detail response; playVod passes it to VodFragment only after its
     * server request succeeds.
     */
    private String videoUrl;

    private Unbinder unbinder;
    /**
     * Set only when a detail response has a non-empty jumpSku, and read when iv_face_class is
     * clicked; that view is hidden in every other case.
     */
    private String jumpSku;

    @BindView(R.id.iv_vod_play)
    SimpleDraweeView ivVodPlay;
    @BindView(R.id.iv_face_class)
    ImageView ivFaceClass;
    @BindView(R.id.iv_finger)
    ImageView ivFinger;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_add)
    ImageButton mFollow;
    @BindView(R.id.tv_describe)
    TextView tvDescribe;
    @BindView(R.id.iv_desc)
    SimpleDraweeView ivDesc;
    @BindView(R.id.tv_desc_title)
    TextView tvDescTitle;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_specialty)
    TextView tvSpecialty;
    @BindView(R.id.tv_teach_age)
    TextView tvTeachAge;
    @BindView(R.id.tv_info_count)
    TextView tvInfoCount;
    @BindView(R.id.tv_info_evaluation)
    TextView tvInfoEvaluation;
    @BindView(R.id.tv_info_score)
    TextView tvInfoScore;
    @BindView(R.id.tv_info_instructions)
    TextView tvInfoInstructions;
    @BindView(R.id.tv_evaluation_count)
    TextView tvEvaluationCount;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.ll_score)
    AutoLinearLayout llScore;
    @BindView(R.id.lv_evaluation)
    MyListView lvEvaluation;
    @BindView(R.id.tv_menoy)
    TextView tvMenoy;
    @BindView(R.id.lv_vod_sku)
    MyListView lvVodSku;


    public GoodsDetailsVodFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their initial key-string values.
        if (getArguments() != null) {
            serviceId = getArguments().getString(SERVICE_ID);
            spuId = getArguments().getString(SPU_ID);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goodsdetails_vod, container, false);
        // Binding here fills the @BindView fields before initData touches lvVodSku, and stores the
        // unbinder released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {

        // Only when the network check passes are the list adapter set and the three requests sent;
        // otherwise the screen stays unfilled.
        if (checkNetWorkShowLog()) {
            setTitleBar(view);

            classAdapter = new ChooseVodClassAdapter(mContext);
            lvVodSku.setAdapter(classAdapter);
            lvVodSku.setOnItemClickListener(this);

            // Three independent requests: the course detail, the follow state and the share data,
            // each answered later through a view callback.
            mVodPresenter.getRequest(serviceId, spuId);

            mVodPresenter.getIsLike(serviceId, "1");
            mVodPresenter.getVodShare(serviceId, "1");
        }
    }

    /**
     * Passing the ids as arguments rather than fields lets Android restore them when it recreates
     * the fragment, and onCreate reads them back under the same keys.
     */
    public static GoodsDetailsVodFragment newInstance(String serviceId, String spuId) {
        GoodsDetailsVodFragment fragment = new GoodsDetailsVodFragment();
        Bundle args = new Bundle();
        args.putString(SERVICE_ID, serviceId);
        args.putString(SPU_ID, spuId);
        fragment.setArguments(args);
        return fragment;
    }

    private void setTitleBar(View view) {
        setTitle(view, R.string.class_details);
        setTitleColor(view, R.color.black_text);
        setCommonRightImgBtn(view, R.mipmap.share_black);
    }

    public void setOnClick(View view) {

        view.findViewById(R.id.actionbar_message).setOnClickListener(this);
        view.findViewById(R.id.tv_buy).setOnClickListener(this);
        mFollow = (ImageButton) view.findViewById(R.id.btn_add);
        mFollow.setOnClickListener(this);
        view.findViewById(R.id.btn_inquiries).setOnClickListener(this);
        view.findViewById(R.id.rl_desc).setOnClickListener(this);
        view.findViewById(R.id.rl_evaluation).setOnClickListener(this);
    }

    @Override
    public void showClassDetail(JSONObject obj) {

        // The adapter gets the current serviceId along with the new list, so it knows which SKU is
        // shown.
        classList = obj.getJSONArray("videoSkuList");
        classAdapter.notifyDataSetChanged(classList, serviceId);

        videoUrl = obj.getString("videoUrl");

        tvTitle.setText(obj.getString("serviceName"));
        tvDescribe.setText(obj.getString("serviceInfo"));
        tvDescTitle.setText(obj.getString("teachName"));
        setSex(obj);
        tvSpecialty.setText(getTeacherType(obj));
        // For example an ofSchoolAge of 5 displays as 5年, and a videoMinute of 45 below displays
        // as 约45分钟.
        tvTeachAge.setText(obj.getString("ofSchoolAge") + "年");
        tvInfoCount.setText(obj.getString("playTimes"));
        tvInfoScore.setText("约" + obj.getString("videoMinute") + "分钟");
        tvInfoEvaluation.setText(obj.getString("expDate"));
        tvMenoy.setText("¥ " + StringUtils.getMoneyDouble(obj.getDoubleValue("price")));
        tvInfoInstructions.setText("不可退");


        // Image URLs are passed through ImageSizeUtils with a requested size: 710 by 400 for the
        // video cover and 150 by 150 for the teacher photo.
        ivVodPlay.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(obj.getString("videoCover"), 710, 400)));

        ivDesc.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(obj.getString("teachUrl"), 150, 150)));

        // A non-empty jumpSku reveals the face-to-face entry and a pulsing finger hint pointing at
        // it; an absent or empty one hides both.
        if (obj.getString("jumpSku") != null && !"".equals(obj.getString("jumpSku"))) {
            jumpSku = obj.getString("jumpSku");
            ivFaceClass.setVisibility(View.VISIBLE);
            ivFinger.setVisibility(View.VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);
            // Scales between 1.1 and 0.9 about the view's centre. 500 ms with 3 repeats gives 4
            // runs, 2000 ms in all, and setFillAfter keeps the last frame.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 0.9f, 1.1f, 0.9f,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            scaleAnimation.setDuration(500);
            scaleAnimation.setRepeatMode(Animation.RESTART);
            scaleAnimation.setRepeatCount(3);
            scaleAnimation.setFillAfter(true);
            animationSet.addAnimation(scaleAnimation);
            ivFinger.startAnimation(animationSet);

            // hide the finger hint once the animation has played
            new Thread() {
                public void run() {
                    try {
                        // The 3000 ms wait outlasts the 2000 ms animation, so the hint finishes
                        // pulsing before it disappears.
                        sleep(3000);
                        // The view change is posted to the UI thread because this code runs on the
                        // background thread started below.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ivFinger.setVisibility(View.GONE);
                                } catch (Exception e) {

                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            ivFaceClass.setVisibility(View.GONE);
            ivFinger.setVisibility(View.GONE);
        }


        JSONArray educomList = obj.getJSONArray("educomList");

        // The score block is filled only when there is at least one evaluation; otherwise it is
        // hidden and the review list cleared.
        if (educomList != null && educomList.size() > 0) {

            // The average shown is starTotalCount divided by starTotalTimes, formatted to one
            // decimal: 47 over 10 shows 4.7, and 14 over 3 (4.666…) also shows 4.7.
            llScore.setVisibility(View.VISIBLE);

            //平均评分

            tvScore.setText(new DecimalFormat("#0.0").format(Double.parseDouble(obj.getString("starTotalCount")) / obj.getIntValue("starTotalTimes")));

            // The label carries the number of entries, so three evaluations show 服务评价（3条）.
            tvEvaluationCount.setText("服务评价（" + educomList.size() + "条）");

            EvaluationEduAdapter evaluationEduAdapter = new EvaluationEduAdapter(mContext);
            lvEvaluation.setAdapter(evaluationEduAdapter);
            evaluationEduAdapter.notifyDataSetChanged(0, educomList);
        } else {
            llScore.setVisibility(View.GONE);
            tvEvaluationCount.setText("服务评价（0条）");
            // Clearing the adapter removes reviews left over from a previously shown SKU.
            lvEvaluation.setAdapter(null);
        }
    }

    private void setSex(JSONObject obj) {
        // The sex code "2" shows 女 and "1" shows 男; a missing or other value shows "#".
        if ("2".equals(obj.getString("sex"))) {
            tvSex.setText("女");
        } else if ("1".equals(obj.getString("sex"))) {
            tvSex.setText("男");
        } else {
            tvSex.setText("#");
        }
    }

    /**
     * Returns firstTitle when it is non-empty. Otherwise it builds school plus a space plus a
     * label for type: 1, 2 and 3 map to the three labels, and anything else is blank. For example
     * a null school with type "2" gives " 在校学生", and both missing give " ".
     */
    private String getTeacherType(JSONObject obj) {
        String firstTitle = obj.getString("firstTitle");
        if(firstTitle==null || "".equals(firstTitle)) {
            String type = obj.getString("type");
            String school = obj.getString("school");
            if (school == null) {
                school = "";
            }
            if (type == null) {
                type = "";
            } else if ("1".equals(type)) {
                type = "专职老师";
            } else if ("2".equals(type)) {
                type = "在校学生";
            } else if ("3".equals(type)) {
                type = "专业达人";
            } else {
                type = "";
            }
            firstTitle = school + " " + type;
        }
        return firstTitle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is used here and in onPause, so Umeng analytics pairs the start and
        // end of each visit.
        MobclickAgent.onPageStart("才艺类课程详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("才艺类课程详情");
    }

    @Override
    public void isFollow() {
        mFollow.setImageResource(R.mipmap.follow_clicked);
    }

    @Override
    public void notFollow() {
        mFollow.setImageResource(R.mipmap.follow);
    }

    @Override
    public void startFragment(Fragment fragment) {
        addToBackStack(fragment);
    }

    @Override
    public void toLoginActivity(int flag) {
        // The flag is stored so that goNext, run after login, repeats the action that asked for
        // it.
        LoginActivity.actionToActivity(mContext, this);
        LOGIN_EVENT=flag;
    }

    @Override
    public void showDialog() {
        showProgressDialog(mContext);
    }

    @Override
    public void dismissDialog() {
        dismissProgressDialog();
    }

    @Override
    public void finishSelf() {
        popBackStack();
    }

    @Override
    @OnClick({R.id.actionbar_message, R.id.btn_add, R.id.rl_desc, R.id.rl_evaluation, R.id.btn_inquiries, R.id.tv_buy, R.id.rl_class, R.id.iv_play_vod, R.id.iv_face_class})
    public void onClick(View view) {
        switch (view.getId()) {
            
            case R.id.actionbar_message:
                ShareUtil share = mVodPresenter.createShare(mContext);
                if (share != null) {
                    share.showSharePopupWindow(view);
                }
                break;
            
            case R.id.btn_add:
                mVodPresenter.clickFollow(serviceId);
                break;
            
            case R.id.rl_desc:
                mVodPresenter.turnToTeacher();
                break;

            case R.id.btn_inquiries:
                mVodPresenter.turnToInquiry();
                break;

            case R.id.tv_buy:
                // The buy request goes out only when WaitUtil.waitTime returns true for the
                // goods_vod key with 500, which throttles repeated purchase taps.
                if (WaitUtil.getInstance().waitTime("goods_vod", 500)) {
                    mVodPresenter.toBuy(spuId, serviceId);
                }
                break;

            case R.id.iv_face_class: //面授约课
                // Opens the face-to-face course detail for jumpSku under the same spuId.
                addToBackStack(GoodsDetailsEduFragment.newInstance(jumpSku, spuId));
                break;

            // Both the evaluation row and the class row lead to the same evaluation screen.
            case R.id.rl_evaluation:
            case R.id.rl_class:
                mVodPresenter.turnToEvaluation();
                break;
            
            case R.id.iv_play_vod:
                playVod();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a SKU replaces serviceId with that item's skuId and repeats the three initial
        // requests. Later buy, follow, share and play actions therefore act on the new SKU.
        serviceId = classList.getJSONObject(position).getString("skuId");
        mVodPresenter.getRequest(serviceId, spuId);
        mVodPresenter.getIsLike(serviceId, "1");
        mVodPresenter.getVodShare(serviceId, "1");
    }

    private void playVod() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", "");
        params.put("skuId", serviceId);
        // Only a successful response opens the player, with the video URL from the most recent
        // detail; an error leaves the screen unchanged.
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.PLAY_VOD, params, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                addToBackStack(VodFragment.newInstance(videoUrl));
            }

            @Override
            public void onObjError() {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in initView, nulling the fields and detaching the click
        // listeners.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields against the root view returned by BaseFragment.onCreateView.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void goNext() {
        // Replays the action recorded by toLoginActivity, with the current spuId and serviceId.
        if(LOGIN_EVENT==0){
            mVodPresenter.toBuy(spuId,serviceId);
        } else if(LOGIN_EVENT==1){
            mVodPresenter.clickFollow(serviceId);
        }
    }
}
