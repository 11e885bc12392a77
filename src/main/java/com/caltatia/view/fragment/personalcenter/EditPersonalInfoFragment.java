/*
 * Runs the screen where the signed-in user edits their profile and their baby's stage, birthday,
 * expected date and gender. onViewCreated fills the form from the held BabyUser. Tapping a row
 * opens a picker drawer, a date dialog or the keyboard, and each of these writes only into the
 * form's views. On save, a newly picked avatar is first uploaded with a token from HomeService,
 * then saveUserInfo reads every view, maps labels back to codes and sends them through
 * MineService. The photo, host and key fields carry state from the image pick through the upload
 * to the save, and a success callback updates the user and notifies the listener.
 */
package com.caltatia.view.fragment.personalcenter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.PhotoTokenListener;
import com.caltatia.domain.moudle.listener.SaveUserListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.KeyboardUtil;
import com.caltatia.utility.NewCalendarUtil;
import com.caltatia.utility.SelectPhotoTool;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.ViewUtil;
import com.caltatia.view.customview.BottomPickTimeDailog;
import com.caltatia.view.customview.CommonDrawer;
import com.caltatia.view.fragment.BaseFragment;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPersonalInfoFragment extends BaseFragment implements View.OnClickListener {

    private View rlBabyBirthday;
    private ImageView ivPersonalIcon;
    private RelativeLayout rlBabyExpectedDate;
    private EditText etNickName;
    private TextView tvGender;
    private TextView etAge;
    /**
     * The profile being edited. It comes from a factory method or from the saved state, is read as
     * the fallback for empty fields, and is updated in place after a successful save. Most methods
     * dereference it without a null check, so it must be set before the form is used.
     */
    private BabyUser user;
    private EditText tvAdress;
    private TextView tvBabyBirthday;
    private RelativeLayout rlBabyGender;
    private TextView tvBabyState;
    private TextView tvBabyExpectedDate;
    private TextView tvBabyGender;

    /**
     * Set by saveUserInfo and read again by buildNewUser inside the save callback, so they must
     * keep the values that were sent until the server answers.
     */
    private String iconUrl;
    private String gender;
    private String stage;
    private String babyBirthday;
    private String babyGender;
    private String address;

    /**
     * photo is the local path of a newly picked avatar, and empty means there is no new avatar.
     * host comes from the token call and key from the upload response. saveUserInfo builds a new
     * icon URL only when host and key are both non-empty.
     */
    private String host = "";
    private String photo = "";
    private String key = "";
    /**
     * A new tool is made on each avatar tap, and onActivityResult reads it back to get the picked
     * path.
     */
    private SelectPhotoTool tool;

    /**
     * Called after a successful save with the updated user, so the caller can refresh its own
     * copy.
     */
    public interface UserInfoChangeListener {
        void onUserInfoChange(BabyUser user);
    }

    /**
     * Set only by the two-argument newInstance and not written to the saved state, so it is null
     * after the system recreates the fragment.
     */
    private UserInfoChangeListener changeListener;
    /**
     * The one the system makes again from the saved state, which holds the user.
     */
    public EditPersonalInfoFragment() {
    }
    private EditPersonalInfoFragment(BabyUser user) {
        this.user = user;
    }
    private EditPersonalInfoFragment(BabyUser user, UserInfoChangeListener changeListener) {
        this.changeListener = changeListener;
        this.user = user;
    }

    /**
     * With no listener, a successful save still closes the screen but skips buildNewUser, so the
     * held user is not updated.
     */
    public static EditPersonalInfoFragment newInstance(BabyUser user) {

        EditPersonalInfoFragment fragment = new EditPersonalInfoFragment(user);

        return fragment;
    }
    public static EditPersonalInfoFragment newInstance(BabyUser user, UserInfoChangeListener changeListener) {

        EditPersonalInfoFragment fragment = new EditPersonalInfoFragment(user, changeListener);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument constructor leaves user null, so a recreated fragment gets its user back
        // only here. The key must match the one in onSaveInstanceState.
        if (savedInstanceState != null) {
            user = (BabyUser) savedInstanceState.getSerializable("user");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("user", user);
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        // The save and back buttons are looked up through the activity, not this fragment's view,
        // because they belong to the custom action bar set on this line.
        super.setCustomActionBar(R.layout.actionbar_save_user);
        TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvTitle);
        tvTitle.setText("编辑个人信息");
        getActivity().findViewById(R.id.tvSave).setOnClickListener(this);
        getActivity().findViewById(R.id.actionbar_back).setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating with a null parent means the layout_ attributes on the layout's root element
        // are not applied.
        return inflater.inflate(R.layout.fragment_edit_personnal_info, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because setInitialData writes into the views that it looks up.
        initView(view);

        setInitialData();

    }

    private void setInitialData() {
        // With no user, the form stays blank and the baby rows keep their layout defaults.
        if (user != null) {
            ImageLoaderUtil.setLoadAvatarImage(getActivity(), ivPersonalIcon, user.getIconUrl(), user);

            String username = user.getUsername();
            if (TextUtils.isEmpty(username)) {
                username = "";
            }
            etNickName.setText(username);
            // Gender code 0 shows 男 (male) and 1 shows 女 (female). Any other value leaves the
            // field blank, and saveUserInfo then falls back to the stored gender.
            int gender = user.getGender();
            if (gender == 0) {
                tvGender.setText("男");
            } else if (gender == 1) {
                tvGender.setText("女");
            } else {
                tvGender.setText("");
            }
            String age = user.getAge();
            if (TextUtils.isEmpty(age)) {
                age = "";
            }
            etAge.setText(age);
            String address = user.getAddress();
            if (TextUtils.isEmpty(address)) {
                address = "";
            }
            tvAdress.setText(address);

            // When a user birthday is set, it replaces the age text in etAge. That field is what
            // the date picker edits and what saveUserInfo sends as the user birthday, unless it
            // still shows the age.
            String userBirthday = user.getUserBirthday();
            if (!TextUtils.isEmpty(userBirthday)) {
                etAge.setText(userBirthday);
            }

            // The stage decides which baby rows are shown, so it is applied last, after the other
            // fields.
            int stage = user.getStage();
           changeBabyState(stage);
        }
    }

    /**
     * Shows only the rows that fit the stage and fills them from user. Rows that are hidden get
     * their text cleared, so saveUserInfo reads them as empty. Picking a stage again from the
     * drawer reloads these rows from user and drops any unsaved edits in them. For example, stage
     * 2 shows the birthday and gender rows, fills the birthday from user.getBabyBirthday(), and
     * shows 女宝宝 when the baby gender is 1.
     */
    private void changeBabyState(int stage) {
        String stateText;
        if (stage == 0) {
            stateText = "备孕";
            rlBabyBirthday.setVisibility(View.GONE);
            rlBabyGender.setVisibility(View.GONE);
            rlBabyExpectedDate.setVisibility(View.GONE);
            tvBabyBirthday.setText("");
            tvBabyGender.setText("");

        } else if (stage == 1) {
            stateText = "已孕";
            rlBabyBirthday.setVisibility(View.GONE);
            rlBabyGender.setVisibility(View.GONE);
            rlBabyExpectedDate.setVisibility(View.VISIBLE);
            tvBabyBirthday.setText("");
            tvBabyGender.setText("");

            ViewUtil.setTextWithNullCheck(user.getBabyWillBirthday(), tvBabyExpectedDate);
        } else if (stage == 2) {

            stateText = "已育";
            rlBabyBirthday.setVisibility(View.VISIBLE);
            rlBabyGender.setVisibility(View.VISIBLE);
            rlBabyExpectedDate.setVisibility(View.GONE);
            String babyBirthday = user.getBabyBirthday();
            ViewUtil.setTextWithNullCheck(babyBirthday, tvBabyBirthday);

            int gender = user.getBabyGender();
            if (gender == 0) {
                tvBabyGender.setText("男宝宝");
            } else if (gender == 1) {
                tvBabyGender.setText("女宝宝");
            } else {
                tvBabyGender.setText("");
            }
        } else {
            // An empty label matches no branch in saveUserInfo, so the stage is then sent as an
            // empty string.
            stateText = "";
            rlBabyBirthday.setVisibility(View.GONE);
            rlBabyGender.setVisibility(View.GONE);
            rlBabyExpectedDate.setVisibility(View.GONE);
            tvBabyBirthday.setText("");
            tvBabyGender.setText("");
        }
        tvBabyState.setText(stateText);
    }

    /**
     * Turns a drawer label back into the stage code. Any unknown text gives -1, which hides all
     * the baby rows.
     */
    private void changeBabyState(String state) {

        int stage = -1;
        if ("备孕".equals(state)) {
            stage = 0;
        } else if ("已孕".equals(state)) {
            stage = 1;
        } else if ("已育".equals(state)) {
            stage = 2;
        }
        changeBabyState(stage);

    }

    /**
     * The row containers are the click targets. Only the three baby rows are kept in fields,
     * because changeBabyState toggles their visibility.
     */
    private void initView(View view) {


        view.findViewById(R.id.rlPersonalIcon).setOnClickListener(this);
        view.findViewById(R.id.rlGender).setOnClickListener(this);
        view.findViewById(R.id.rlAdress).setOnClickListener(this);
        view.findViewById(R.id.rlBabyState).setOnClickListener(this);
        view.findViewById(R.id.rlAge).setOnClickListener(this);
        view.findViewById(R.id.rlNickName).setOnClickListener(this);

        rlBabyBirthday = view.findViewById(R.id.rlBabyBirthday);
        rlBabyBirthday.setOnClickListener(this);
        rlBabyExpectedDate = (RelativeLayout) view.findViewById(R.id.rlBabyExpectedDate);
        rlBabyExpectedDate.setOnClickListener(this);
        rlBabyGender = (RelativeLayout) view.findViewById(R.id.rlBabyGender);
        rlBabyGender.setOnClickListener(this);


        ivPersonalIcon = (ImageView) view.findViewById(R.id.ivPersonalIcon);
        etNickName = (EditText) view.findViewById(R.id.etNickName);
        tvGender = (TextView) view.findViewById(R.id.tvGender);
        // Although named like an edit field, it is a TextView filled by the date picker. It holds
        // either the age text or the user's birthday.
        etAge = (TextView) view.findViewById(R.id.etAge);
        tvAdress = (EditText) view.findViewById(R.id.tvAdress);
        tvBabyState = (TextView) view.findViewById(R.id.tvBabyState);
        tvBabyBirthday = (TextView) view.findViewById(R.id.tvBabyBirthday);

        tvBabyExpectedDate = (TextView) view.findViewById(R.id.tvBabyExpectedDate);
        tvBabyGender = (TextView) view.findViewById(R.id.tvBabyGender);

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                this.popBackAllStack();
                break;
            // With no new avatar the save runs at once under a progress dialog. Otherwise
            // UploadPic shows its own dialog and calls saveUserInfo only after the upload
            // succeeds.
            case R.id.tvSave:
                if (TextUtils.isEmpty(photo)) {
                    super.showProgressDialog(getActivity());
                    saveUserInfo();
                } else {
                    UploadPic();
                }

                break;
            case R.id.rlPersonalIcon:
                // setUsePreview is switched on before the dialog opens. The chosen image comes
                // back through onActivityResult.
                tool = new SelectPhotoTool(getActivity(), this);
                tool.setUsePreview(true);
                tool.showSelectDialog();

                break;
            case R.id.rlNickName:
                etNickName.requestFocus();
                KeyboardUtil.showKeyBoard(etNickName);

                break;
            case R.id.rlGender:
                // The drawer writes only the label. saveUserInfo maps 男 to "0" and 女 to "1".
                CommonDrawer.Builder builder = new CommonDrawer.Builder();
                List<String> list = new ArrayList<String>();
                list.add("男");
                list.add("女");
                CommonDrawer.Builder commonDrawer = builder.createSingleRowDrawer(getActivity(), new CommonDrawer.OnListItemClickListener() {
                    @Override
                    public void onItemClick(String item, int position) {
                        tvGender.setText(item);
                    }
                }, list);
                commonDrawer.show(v);
                break;
            case R.id.rlAge:

                // The field's current text seeds the picker. The chosen day is formatted with
                // SDF_DAY and is written back only when the result is non-empty.
                String userDay = ViewUtil.getTextByView(etAge);
                BottomPickTimeDailog.getInstance().show(getActivity(), v, 4096, userDay,
                        new BottomPickTimeDailog.OnCompleteListener() {
                            @Override
                            public void onComplete(Calendar calendar) {
                                String day = NewCalendarUtil.SDF_DAY.format(calendar
                                        .getTime());
                                if (!TextUtils.isEmpty(day)) {
                                    etAge.setText(day);
                                }
                            }
                        });
                break;
            case R.id.rlAdress:
                KeyboardUtil.showKeyBoard(tvAdress);

                break;
            case R.id.rlBabyState:

                CommonDrawer.Builder babyBuilder = new CommonDrawer.Builder();
                List<String> babyList = new ArrayList<String>();
                babyList.add("备孕");
                babyList.add("已孕");
                babyList.add("已育");
                // The chosen label goes through changeBabyState(String), so the baby rows are
                // shown, hidden and refilled at once.
                CommonDrawer.Builder babyStateDrawer = babyBuilder.createSingleRowDrawer(getActivity(), new CommonDrawer.OnListItemClickListener() {
                    @Override
                    public void onItemClick(String item, int position) {
                       changeBabyState(item);
                    }
                }, babyList);
                babyStateDrawer.show(v);
                break;
            case R.id.rlBabyBirthday:
                String birthday = ViewUtil.getTextByView(tvBabyBirthday);

                BottomPickTimeDailog.getInstance().show(getActivity(), v, 4096, birthday,
                        new BottomPickTimeDailog.OnCompleteListener() {
                            @Override
                            public void onComplete(Calendar calendar) {
                                String day = NewCalendarUtil.SDF_DAY.format(calendar
                                        .getTime());
                                if (!TextUtils.isEmpty(day)) {
                                    tvBabyBirthday.setText(day);
                                }
                            }
                        });
                break;
            case R.id.rlBabyExpectedDate:
                // This works like the other date rows but writes into the expected-date field,
                // which is shown only for the 已孕 stage.
                String duteDay = ViewUtil.getTextByView(tvBabyExpectedDate);

                BottomPickTimeDailog.getInstance().show(getActivity(), v, 4097, duteDay,
                        new BottomPickTimeDailog.OnCompleteListener() {
                            @Override
                            public void onComplete(Calendar calendar) {
                                String day = NewCalendarUtil.SDF_DAY.format(calendar
                                        .getTime());
                                if (!TextUtils.isEmpty(day)) {
                                    tvBabyExpectedDate.setText(day);
                                }
                            }
                        });
                break;
            case R.id.rlBabyGender:
                CommonDrawer.Builder babyGenderBuilder = new CommonDrawer.Builder();
                List<String> babyGenderList = new ArrayList<String>();
                // saveUserInfo maps these labels to "0" and "1". Any other text is sent as an
                // empty baby gender.
                babyGenderList.add("男宝宝");
                babyGenderList.add("女宝宝");
                CommonDrawer.Builder babyGenderDrawer = babyGenderBuilder.createSingleRowDrawer(getActivity(), new CommonDrawer.OnListItemClickListener() {
                    @Override
                    public void onItemClick(String item, int position) {
                        tvBabyGender.setText(item);
                    }
                }, babyGenderList);
                babyGenderDrawer.show(v);

                break;
            default:
                break;
        }
    }

    /**
     * Reads every view, maps labels to server codes and falls back to the stored user value where
     * a field is empty, then sends one save request. It writes the shared fields that buildNewUser
     * reads later, and it needs user to be non-null.
     */
    private void saveUserInfo() {

        // This is plain concatenation with no separator added: host "H" and key "K" give "HK". If
        // no upload happened, the current icon URL is sent again.
        if (!TextUtils.isEmpty(host)
                && !TextUtils.isEmpty(key))
            iconUrl = host + key;
        else {
            iconUrl = user.getIconUrl();
        }
        gender = tvGender.getText().toString();

        if ("男".equals(gender)) {
            gender = "0";
        } else if ("女".equals(gender)) {
            gender = "1";
        } else {
            // A blank gender label sends the stored gender as text, for example 1 becomes "1", or
            // an empty string when none is stored.
            Integer userGender = user.getGender();
            if (userGender != null)
                gender = userGender + "";
            else {
                gender = "";
            }
        }
        String babyWillBirthday = "";
        // The stage label picks which baby values are sent. 备孕 clears all of them. 已孕 sends only
        // the expected date, or an empty string when it is blank. 已育 sends the birthday and the
        // mapped baby gender. Any other label leaves babyBirthday and babyGender holding their
        // values from before.
        stage = tvBabyState.getText().toString();
        if ("备孕".equals(stage)) {
            stage = "0";
            babyBirthday = "";
            babyWillBirthday = "";
            babyGender = "";
        } else if ("已孕".equals(stage)) {
            stage = "1";
            babyBirthday = "";
            babyGender = "";

            String expectedDate = tvBabyExpectedDate.getText().toString();
            if (!TextUtils.isEmpty(expectedDate)) {
                babyWillBirthday = expectedDate;
            }
        } else if ("已育".equals(stage)) {
            stage = "2";
            babyWillBirthday = "";

            // A blank baby birthday falls back to the stored one instead of being erased.
            babyBirthday = tvBabyBirthday.getText().toString();
            if (TextUtils.isEmpty(babyBirthday)) {
                babyBirthday = user.getBabyBirthday();
            }
            babyGender = tvBabyGender.getText().toString();
            if("男宝宝".equals(babyGender)){
                babyGender = "0";
            } else if("女宝宝".equals(babyGender)){
                babyGender = "1";
            } else {
                babyGender = "";
            }
        }

        // A blank address or nickname keeps the stored value. A nickname that is also missing from
        // the user is sent as an empty string.
        address = tvAdress.getText().toString();
        if(TextUtils.isEmpty(address)){
            address = user.getAddress();
        }
        String nickName = etNickName.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            nickName = user.getUsername();
            if (TextUtils.isEmpty(nickName)) {
                nickName = "";
            }


        }
        String userBithday = etAge.getText().toString();
        // The field may still show the age text set by setInitialData. For example, if the user
        // has no birthday and the age is "28", an untouched field still reads "28", so the stored,
        // empty birthday is sent instead of the age. A day picked in the dialog differs from the
        // age, so it is sent as the birthday.
        if(TextUtils.isEmpty(userBithday) || (TextUtils.isEmpty(user.getUserBirthday()) && userBithday.equals(user.getAge()))){
            userBithday = user.getUserBirthday();
        }
        // These are final copies for the anonymous listener. The other sent values live in fields,
        // which buildNewUser reads directly.
        final String savedNickName = nickName;
        final String savedUserBirthday = userBithday;
        final String savedBabyWillBirthday = babyWillBirthday;

        MineService.getInstance().saveUserInfo(user.getObjectId(), nickName, iconUrl, gender, userBithday, stage, babyBirthday, babyWillBirthday
                , babyGender,address, new SaveUserListener() {
            @Override
            public void onSaveUser(boolean isSave) {
                // The progress dialog is closed for both outcomes. A failed save keeps the screen
                // open so the user can try again.
                dismissProgressDialog();
                if (isSave) {
                    if (changeListener != null) {
                        // The local user is rebuilt only when someone is listening for it.
                        buildNewUser();
                        if (changeListener != null)
                            changeListener.onUserInfoChange(user);
                    }
                    popBackStack();
                } else {
                    ToastUtil.showNormalShortToast(getActivity(), "修改个人信息，请重试！");
                }
            }

            // Copies the sent values into user. Codes that do not parse, such as an empty gender
            // string, throw and are stored as -1, which setInitialData shows as blank.
            private void buildNewUser() {
                user.setIconUrl(iconUrl);

                try {
                    int gen = Integer.valueOf(gender);
                    user.setGender(gen);
                } catch (Exception e) {
                    user.setGender(-1);
                }
                try {
                    Integer stageValue = Integer.valueOf(stage);
                    user.setStage(stageValue);

                } catch (Exception e) {
                    user.setStage(-1);
                }

                user.setBabyBirthday(babyBirthday);

                try {
                    Integer babyGenderValue = Integer.valueOf(babyGender);
                    user.setBabyGender(babyGenderValue);

                } catch (Exception e) {
                    user.setBabyGender(-1);
                }
                user.setAddress(address);
                user.setUsername(savedNickName);
                user.setUserBirthday(savedUserBirthday);
                user.setBabyWillBirthday(savedBabyWillBirthday);

            }
        });


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-null path means an image was picked. Storing it in photo sends the next save
        // through the upload path. The full image file is decoded to show as the preview.
        String path = tool.onActivityResult(requestCode, resultCode, data);
        if (path != null) {

            photo = path;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            ivPersonalIcon.setImageBitmap(bitmap);


        }

    }

    /**
     * Gets an upload token and a host. The host is saved for saveUserInfo to build the icon URL.
     * An empty host ends the save with a failure toast, and nothing is uploaded.
     */
    private void UploadPic() {
        super.showProgressDialog(getActivity());
        HomeService.getInstance().getPhotoToken(new PhotoTokenListener() {
            @Override
            public void onPhotoToken(String token, String host) {

                if (!TextUtils.isEmpty(host)) {
                    EditPersonalInfoFragment.this.host = host;
                    uploadImg(photo, token);
                } else {
                    dismissProgressDialog();
                    ToastUtil.showNormalShortToast(getActivity(), "个人信息修改失败");
                }

            }
        });

    }

    /**
     * The parameter named key receives the token from getPhotoToken.
     */
    private void uploadImg(String imgPaths, String key) {

        UploadManager uploadManager = new UploadManager();
        // UploadManager.put takes the file, the object key and the token. The object key is null
        // here, and the key actually used is read back from the response.
        uploadManager.put(new File(imgPaths), null, key,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo rinfo,
                                         JSONObject response) {

                        // Only HTTP 200 continues. A stored key from the response lets
                        // saveUserInfo build the new icon URL.
                        if (rinfo.statusCode == 200) {

                            try {
                                if (response != null) {

                                    EditPersonalInfoFragment.this.key = response
                                            .getString("key");
                                    saveUserInfo();
                                } else {
                                    // With no response body the key field is left unchanged. The
                                    // profile is saved anyway, and a toast reports that the avatar
                                    // change failed.
                                    saveUserInfo();
                                    ToastUtil.showNormalShortToast(getActivity(), "修改头像失败");
                                }

                            } catch (JSONException e) {
                                // A response without a readable key stops here, and no profile
                                // save is sent.
                                dismissProgressDialog();
                                ToastUtil.showNormalShortToast(getActivity(), "个人信息修改失败");
                                e.printStackTrace();

                            }
                        } else {

                            dismissProgressDialog();
                            ToastUtil.showNormalShortToast(getActivity(), "个人信息修改失败");

                        }

                    }
                }, null);
    }
}
