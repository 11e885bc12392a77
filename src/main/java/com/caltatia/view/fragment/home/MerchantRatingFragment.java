/*
 * A form for reviewing a merchant with a star rating, text, an average spend and up to a grid of
 * images. Tapping a grid cell starts SelectPhotoTool. The picked image passes through
 * RecordFragment, and the resulting path is written into fileList at that cell's position. Publish
 * validates the form, uploads any images through UploadImageService, and then posts the review
 * with HomeService. On success it pops this form and tells the RatingCallBack. The merchant id and
 * consumption survive the system rebuilding the fragment through the saved state, and the callback
 * is reconnected through the target fragment.
 */
package com.caltatia.view.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.listener.PasterListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.UploadImageService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.GsonTools;
import com.caltatia.utility.KeyboardUtil;
import com.caltatia.utility.SelectPhotoTool;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.adapter.pusblish.PublishImgAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.RecordFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MerchantRatingFragment extends BaseFragment implements View.OnClickListener {
    private EditText etDesp;
    private GridView gvImgs;
    private RelativeLayout rlAverageConsume;
    private RatingBar rbMerchant;
    private EditText etAverageConsume;
    private SelectPhotoTool selectPhotoTool;
    private PublishImgAdapter imgAdapter;
    /**
     * Local image paths in grid order, given to the grid adapter, which is told to redraw after
     * each change.
     */
    private List<String> fileList;
    private RatingCallBack ratingCallBack;
    private String merchantId;
    private String consumption;
    /**
     * Trimmed review text, captured when Publish is tapped and read later by doRating, including
     * after the asynchronous upload finishes.
     */
    private String content;

    /**
     * The id, consumption and callback are kept in fields set by the private constructor, not in
     * the arguments bundle; the id and consumption go with the saved state, and a callback that is
     * a fragment is also the target, which the system keeps, so a form made again still tells it.
     */
    public static MerchantRatingFragment actionToRating(String id, String consumption, RatingCallBack callBack) {
        MerchantRatingFragment fragment = new MerchantRatingFragment(id, consumption, callBack);
        if (callBack instanceof Fragment) {
            fragment.setTargetFragment((Fragment) callBack, 0);
        }
        return fragment;
    }

    /**
     * The one the system makes again from the saved state.
     */
    public MerchantRatingFragment() {
    }

    /**
     * These fields are empty when the system rebuilds the fragment through the public constructor,
     * which is why onCreate restores them.
     */
    private MerchantRatingFragment(String id, String consumption, RatingCallBack callBack) {
        this.merchantId = id;
        this.consumption = consumption;
        this.ratingCallBack = callBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the id and consumption written in onSaveInstanceState.
        if (savedInstanceState != null) {
            merchantId = savedInstanceState.getString("merchantId");
            consumption = savedInstanceState.getString("consumption");
        }
        // Runs only when no callback is set. A rebuilt form regains the target set in
        // actionToRating if that target implements RatingCallBack.
        if (ratingCallBack == null && getTargetFragment() instanceof RatingCallBack) {
            ratingCallBack = (RatingCallBack) getTargetFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("merchantId", merchantId);
        outState.putString("consumption", consumption);
    }

    public interface RatingCallBack {
        public void onRatingSucess();
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar("点评");
        setCommonFinish("发布");
        // The Publish button sits in the activity's action bar, so it is looked up through the
        // activity and routed into this fragment's onClick.
        getActivity().findViewById(R.id.actionbar_finish).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchant_rating, null);
        return view;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etDesp = (EditText) view.findViewById(R.id.etDesp);
        gvImgs = (GridView) view.findViewById(R.id.gvImgs);
        rlAverageConsume = (RelativeLayout) view.findViewById(R.id.rlAverageConsume);
        rlAverageConsume.setOnClickListener(this);
        rbMerchant = (RatingBar) view.findViewById(R.id.rbMerchant);
        etAverageConsume = (EditText) view.findViewById(R.id.etAverageConsume);
        if (!TextUtils.isEmpty(consumption)) {
        }

        // A new empty list on each view creation, so images picked before the view was rebuilt are
        // not carried over.
        fileList = new ArrayList<>();
        imgAdapter = new PublishImgAdapter(getActivity());
        imgAdapter.setFileList(fileList);
        gvImgs.setAdapter(imgAdapter);
        gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is handed to SelectPhotoTool and read back as its biz type
                // in onActivityResult, to find the slot the new image fills.
                selectPhotoTool = new SelectPhotoTool(getActivity(), MerchantRatingFragment.this, position);
                selectPhotoTool.showSelectDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_finish:
                content = etDesp.getText().toString().trim();
                // The checks run in order: a missing merchant id first, then empty text. Only a
                // complete form reaches the upload or the post.
                if (TextUtils.isEmpty(merchantId)) {
                    ToastUtil.showNormalLongToast(getActivity(), "无法获取商家信息");
                } else if (TextUtils.isEmpty(content)) {
                    ToastUtil.showNormalLongToast(getActivity(), "请输入点评内容");
                } else if (fileList != null && fileList.size() > 0) {
                    uploadImgs();
                } else {
                    super.showProgressDialog(getActivity());
                    doRating(fileList);
                }

                break;
            case R.id.rlAverageConsume:
                etAverageConsume.requestFocus();
                KeyboardUtil.showKeyBoard(etAverageConsume);
                break;
        }
    }

    private void uploadImgs() {
        super.showProgressDialog(getActivity());
        UploadImageService.getInstance().getToken(fileList, new UploadImageService.onAllSucessListener() {
            @Override
            public void onSucess(List<String> uploadSucess) {
                // The list returned by the service is what the review sends as albums; fileList
                // keeps the grid's local paths.
                doRating(uploadSucess);
            }

            @Override
            public void onError(SparseBooleanArray array) {
                // On an upload failure the per-image results are not examined; a general message
                // is shown and nothing is posted.
                dismissProgressDialog();
                ToastUtil.showNormalLongToast(getActivity(), "上传图片出错");
            }
        });
    }

    protected void doRating(List<String> albums) {
        // The rating bar's value is doubled for stars, so 3.5 becomes 7.0. The consumption sent
        // comes from the edit text, not from the consumption field.
        float ratVal = rbMerchant.getRating();
        String avgConsume = etAverageConsume.getText().toString();
        super.showProgressDialog(mContext);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BabyUserManager.getUser(getActivity()).getObjectId());
        map.put("merchantId", merchantId);
        map.put("stars", ratVal * 2);
        map.put("consumption", avgConsume);
        map.put("content", content);
        if (albums != null) {
            String imgs = GsonTools.listToJson(albums);
            map.put("albums", imgs);
        }
        HomeService.getInstance().MerchantRating(map, new JsonObjectListener() {
            @Override
            public void onObjError() {
                dismissProgressDialog();
            }

            @Override
            public void onJsonObject(int skip, JSONObject obj) {
                dismissProgressDialog();
                String result = obj.getString("objectId");
                // An objectId in the reply marks success. Without one, the dialog closes and no
                // message is shown.
                if (!TextUtils.isEmpty(result)) {
                    ToastUtil.showNormalLongToast(getActivity(), "发表评论成功");
                    // The form leaves the back stack before the caller is told of the success.
                    popBackStack();
                    if (ratingCallBack != null) {
                        ratingCallBack.onRatingSucess();
                    }

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // selectPhotoTool is null until a grid cell is tapped, so results arriving before that are
        // ignored.
        if (selectPhotoTool != null) {
            String path = selectPhotoTool.onActivityResult(requestCode, resultCode, data);
            if (!TextUtils.isEmpty(path)) {
                // The picked image first opens in RecordFragment; its listener later reports the
                // edited path to store.
                Fragment fragment = RecordFragment.actionInstance(path);
                if (fragment instanceof RecordFragment) {
                    ((RecordFragment) fragment).setPasterListener(new PasterListListener() {
                        @Override
                        public void onPasterListChanged(String path) {
                            // the tapped grid position was passed to SelectPhotoTool as its biz type
                            int position = selectPhotoTool.getBizType();
                            // Replaces the path when the slot already holds one, otherwise
                            // inserts. With 2 images, position 1 replaces the second and position
                            // 2 appends. The insert needs the position to be no greater than the
                            // list size.
                            if (fileList.size() > 0 && fileList.size() > position && fileList.get(position) != null) {
                                fileList.set(position, path);
                            } else {
                                fileList.add(position, path);
                            }
                            imgAdapter.notifyDataSetChanged();
                        }
                    });
                }
                super.addToBackStack(fragment);
            }
        }
    }

}
