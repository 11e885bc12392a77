/*
 * Expert registration form. The user picks a head icon and up to two certificate photos, fills in
 * name, password, phone and position, then taps finish. Each picked photo flows through
 * onActivityResult, getPhotoToken, onPhotoToken, uploadImg and complete, where the returned upload
 * key is kept in a field. The shared tool and uploadType fields tie these steps to the picture
 * being handled. Finish runs preCheck, then asks LoginManager whether the username exists. onExits
 * then sends the register request with URLs built from host plus the stored keys, so a key is
 * included only if its upload completed before onExits runs.
 */
package com.caltatia.view.fragment.expertregistered;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.moudle.listener.CommonJsonObjectRequestListener;
import com.caltatia.domain.moudle.listener.PhotoTokenListener;
import com.caltatia.domain.moudle.listener.UserExitsListener;
import com.caltatia.domain.moudle.service.CommonService;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.LoginManager;
import com.caltatia.utility.SelectPhotoTool;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.customview.CircleImageView;
import com.caltatia.view.fragment.BaseFragment;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 专家注册
 */
public class ExpertregisteredFragment extends BaseFragment implements BaseFragment.OnCommonFinishClickListener, PhotoTokenListener, UpCompletionHandler,UserExitsListener {
    /**
     * 头像
     */
    private CircleImageView mIvHeadIcon;
    /**
     * 用户名
     */
    private TextView mEtUserName;
    /**
     * 手机号
     */
    private EditText mEtPhone;
    /**
     * 密码
     */
    private EditText mEtPwd;
    /**
     * 职位
     */
    private EditText mEtPosition;
    /**
     * 证件1
     */
    private ImageView mIvCertification1;
    private LinearLayout mLlCertification1;
    /**
     * 证件2
     */
    private ImageView mIvCertification2;
    private LinearLayout mLlCertification2;
    /**
     * Replaced on every photo tap. onActivityResult and onPhotoToken both read its biz type, so
     * they always refer to the most recent pick.
     */
    private SelectPhotoTool tool;
    /**
     * Local file path of the picked head icon. It is kept so onPhotoToken can choose which file to
     * upload.
     */
    private String headIcon;
    /**
     * Upload host from the last token reply, prefixed to a key to form an image URL. For example,
     * host "H/" and key "k1" give "H/k1".
     */
    private String host;
    /**
     * Key from the latest upload reply. complete copies it into headIconKey or certification1Key
     * depending on uploadType.
     */
    private String key;
    private String certification1;
    private String certification2;
    /**
     * Biz type of the picture being uploaded: 0 for the head icon, 1 for the first certificate, 2
     * for the second. It is captured when the token arrives so complete can route the key.
     */
    private int uploadType;
    private String headIconKey;
    private String certification1Key;

    /**
     * Factory that attaches the given arguments bundle to a new fragment.
     */
    public static ExpertregisteredFragment newInstance(Bundle args) {
        ExpertregisteredFragment contentViewFragment = new ExpertregisteredFragment();
        contentViewFragment.setArguments(args);
        return contentViewFragment;
    }

    /**
     * The fragment itself handles both the finish and back clicks, and both are routed through
     * onClick.
     */
    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.title_register);
        setCommonFinish(R.string.tv_finish);
        setCommonFinishClick(this);
        setCommonBackClick(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_expert_register, null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Every click target registers this fragment as its listener, so all taps end up in onClick.
     */
    private void initViews(View view) {
        mIvHeadIcon = (CircleImageView) view.findViewById(R.id.settings_update_icon_riv);
        mIvHeadIcon.setOnClickListener(this);
        mEtUserName = (TextView) view.findViewById(R.id.et_setting_username);
        mEtPhone = (EditText) view.findViewById(R.id.et_setting_phone);
        mEtPwd = (EditText) view.findViewById(R.id.et_setting_password);
        mEtPosition = (EditText) view.findViewById(R.id.et_position);
        mLlCertification1 = (LinearLayout) view.findViewById(R.id.certificate_layout_1);
        mLlCertification1.setOnClickListener(this);
        mLlCertification2 = (LinearLayout) view.findViewById(R.id.certificate_layout_2);
        mLlCertification2.setOnClickListener(this);
        // The second certificate slot stays hidden until a first certificate image has been
        // chosen.
        mLlCertification2.setVisibility(View.GONE);
        mIvCertification1 = (ImageView) view.findViewById(R.id.iv_certificate_1);
        mIvCertification2 = (ImageView) view.findViewById(R.id.iv_certificate_2);
    }

    /**
     * Dispatches by view id. Each of the three photo cases builds a fresh SelectPhotoTool. The
     * constructor argument 1 or 2 becomes the biz type that onActivityResult and onPhotoToken
     * later read, while the head-icon case uses the constructor without a type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                getActivity().finish();
                break;
            case R.id.actionbar_finish:
                doExpertRegiste();
                break;
            case R.id.settings_update_icon_riv:
                tool = new SelectPhotoTool(getActivity());
                tool.setUsePreview(true);
                tool.showSelectDialog();
                break;
            case R.id.certificate_layout_1:
                tool = new SelectPhotoTool(getActivity(), 1);
                tool.setUsePreview(true);
                tool.showSelectDialog();
                break;
            case R.id.certificate_layout_2:
                tool = new SelectPhotoTool(getActivity(), 2);
                tool.setUsePreview(true);
                tool.showSelectDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tool turns the activity result into a file path. When it returns null, no preview or
        // upload happens.
        String path = tool.onActivityResult(requestCode, resultCode, data);
        if (path != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // The biz type decides which path field and which preview image to update.
            if (tool.getBizType() == 0) {
                /*头像*/
                headIcon = path;
                mIvHeadIcon.setImageBitmap(bitmap);
            } else if (tool.getBizType() == 1) {
                certification1 = path;
                mIvCertification1.setImageBitmap(bitmap);
                // Choosing a first certificate reveals the second slot.
                mLlCertification2.setVisibility(View.VISIBLE);
            } else if (tool.getBizType() == 2) {
                certification2 = path;
                mIvCertification2.setImageBitmap(bitmap);
            }
            // Each picked image immediately requests an upload token, and the reply comes back in
            // onPhotoToken.
            HomeService.getInstance().getPhotoToken(this);
        }
    }

    /**
     * 专家注册
     */
    private void doExpertRegiste() {
        // The progress dialog is shown before validation. If validation fails, the dialog is
        // dismissed here. If it passes, the dialog stays up through the username check and is
        // dismissed in the register request's OnSuccess or OnError.
        showProgressDialog(getActivity());
        if (preCheck()) {
            doRegiste();
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * 开始注册
     */
    private void doRegiste() {
        // The trimmed username is checked for existence, and the answer comes back through
        // onExits.
        LoginManager.getInstance().getUserExits(mEtUserName.getText().toString().trim(),this);
    }

    /**
     * 注册数据验证
     */
    private boolean preCheck() {
        // Checks run in order, and only the first failing one shows a toast. For example, a
        // 13-character name such as "abcdefghijklm" with a password fails the length rule, while a
        // 12-character name passes. An empty password is reported before any length problem. The
        // head icon and certificates are not required.
        boolean check = false;
        if (TextUtils.isEmpty(mEtUserName.getText().toString().trim())) {
            ToastUtil.showNormalShortToast(getActivity(), "用户名不能为空");
        } else if (TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
            ToastUtil.showNormalShortToast(getActivity(), "密码不能为空");
        } else if (mEtUserName.getText().toString().trim().length() > 12) {
            ToastUtil.showNormalShortToast(getActivity(), "用户名不能超过12位");
        } else if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
            ToastUtil.showNormalShortToast(getActivity(), "请输入手机号");
        } else if (!StringUtils.isMobile(mEtPhone.getText().toString().trim())) {
            ToastUtil.showNormalShortToast(getActivity(), "请输入正确的手机号");
        } else if (TextUtils.isEmpty(mEtPosition.getText().toString().trim())) {
            ToastUtil.showNormalShortToast(getActivity(), "职位不允许为空");
        } else {
            check = true;
        }
        return check;
    }

    /**
     * Reads the biz type from the current tool to choose the file: 1 uses certification1, 2 uses
     * certification2, and anything else uses the head icon path.
     */
    @Override
    public void onPhotoToken(String token, String host) {
        // An empty host in the reply leaves the previously stored host in place.
        if (!TextUtils.isEmpty(host)) {
            this.host = host;
        }
        uploadType = tool.getBizType();
        String path = uploadType == 1 ? certification1 : uploadType == 2 ? certification2 : headIcon;
        uploadImg(path, token);
    }

    private void uploadImg(String path, String token) {
        UploadManager uploadManager = new UploadManager();
        // No key is passed with the file; complete reads the key from the response instead. This
        // fragment is the completion handler.
        uploadManager.put(new File(path), null, token, this, null);
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Only status 200 counts as an upload. Any other status shows the failure toast and leaves
        // the stored keys untouched.
        if (info.statusCode == 200) {
            try {
                this.key = response.getString("key");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A non-empty key is stored by uploadType: 0 goes into headIconKey and 1 into
            // certification1Key. A type 2 upload keeps its key only in this.key.
            if (!"".equals(this.key)) {
                if (uploadType == 0) {
                    headIconKey = this.key;
                } else if (uploadType == 1) {
                    certification1Key = this.key;
                }
                ToastUtil.showNormalShortToast(getActivity(), "上传成功");
            } else {
                ToastUtil.showNormalShortToast(getActivity(), "上传失败");
            }
        } else {
            ToastUtil.showNormalShortToast(getActivity(), "上传失败");
        }

    }

    @Override
    public void onExits(boolean isHave) {
        // An existing username ends the screen with a toast, without sending the register request.
        if(isHave){
            ToastUtil.showNormalShortToast(getActivity(),"该用户名已存在，请直接登录！");
            getActivity().finish();
        }else{
            String headIconURl="";
            // Each URL is host plus key. It is an empty string when either part is missing, so an
            // upload that has not completed sends "".
            if(!TextUtils.isEmpty(headIconKey)&&!TextUtils.isEmpty(host)){
                headIconURl=host+headIconKey;
            }
            String cerIconUrl="";
            if(!TextUtils.isEmpty(certification1Key)&&!TextUtils.isEmpty(host)){
                cerIconUrl=host+certification1Key;
            }
            // The listener carries request code 250. The string arguments follow in this order:
            // three fixed values, then username, password, phone, head icon URL, position and
            // certificate URL.
            CommonService.getInstance().doRequest(new CommonJsonObjectRequestListener(250, "https://api.registry-service.example/api/app/v2/user/register") {
                @Override
                public void OnSuccess(com.alibaba.fastjson.JSONObject obj) {
                    super.OnSuccess(obj);
                    dismissProgressDialog();
                    if (obj != null) {
                        // A non-empty objectId shows a confirmation dialog whose button closes the
                        // activity. An empty objectId only shows a toast, and a null reply shows a
                        // failure toast; both leave the form open.
                        String objID = obj.getString("objectId");
                        if (!TextUtils.isEmpty(objID)) {
                            showSingleDialog("注册信息提交成功，请等待客服人员与您沟通，进行身份确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getActivity().finish();
                                }
                            });
                        }else{
                            ToastUtil.showNormalShortToast(getActivity(), "注册成功！");
                        }
                    }else{
                        ToastUtil.showNormalShortToast(getActivity(),"注册失败！");
                    }
                }

                @Override
                public void OnError() {
                    // The progress dialog is closed before the base error handling runs.
                    dismissProgressDialog();
                    super.OnError();
                }
            }, "2", "caltatia", "", mEtUserName.getText().toString().trim(), mEtPwd.getText().toString().trim(), mEtPhone.getText().toString().trim(), headIconURl, mEtPosition.getText().toString().trim(),cerIconUrl);
        }
    }
}
