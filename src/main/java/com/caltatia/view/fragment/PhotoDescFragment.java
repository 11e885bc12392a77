/*
 * Collects the parts of a new experience post and sends them through PostExperienceService: text,
 * photo, date, location, age range, one tag and a brand. onSaveInstanceState and onCreate keep the
 * constructor values (photo path, date text, picture URL, kind and brand) across recreation.
 * onCreateView builds the form and requests the tag list, which comes back through onJsonArray and
 * fills the tag grid. Photo picking runs as a chain of activity results: camera or gallery, then
 * an image display screen, then a RecordFragment pushed onto the back stack. The action bar's
 * finish button runs onPostExperience, and onPostExp reports the outcome.
 */
package com.caltatia.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.services.core.PoiItem;
import com.caltatia.data.Tag;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.PostExpSuccessListener;
import com.caltatia.domain.moudle.service.PostExperienceService;
import com.caltatia.pic.PhotoManagerActivity;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.BitmapUtil;
import com.caltatia.utility.DateUtil;
import com.caltatia.utility.ExpTextColor;
import com.caltatia.utility.NetworkUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.Utility;
import com.caltatia.view.activity.DisplayImageActivity;
import com.caltatia.view.adapter.TagAdapter;
import com.caltatia.view.customview.MultiGridView;
import com.caltatia.view.customview.RoundImageView;
import com.edmodo.rangebar.RangeBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class PhotoDescFragment extends BaseFragment implements View.OnClickListener, PostExpSuccessListener, AddCommodityBrandFragment.CallbackListener, JsonArrayListener {

    private static final int TAG_MAX_SIZE = 1;
    private TextView tv_choose_date, tv_my_pos, tv_scope;
    private MultiGridView gv_fav_list = null;

    /**
     * Folder under external storage that receives camera shots; the 1200 result rebuilds the same
     * path from it.
     */
    String ROOTDIR = "SelectPhoto";
    /**
     * File name generated when the camera is launched and read again when its result arrives.
     */
    String ImageName;
    private RoundImageView iv_photo;
    private EditText et_desc;
    private PoiItem curPoiItem;
    private String tempFilePath;
    private View iv_t;
    private RangeBar rangeBar;
    /**
     * Range bar thumb indices from 0 to 8, not ages; onPostExperience sends each one plus one.
     */
    private int beginAge, endAge;
    private ExpTextColor expTextColor = new ExpTextColor();
    private String key, host;
    private String photo;
    private String history;
    private final List<Tag> tagList = new ArrayList<>();
    private TagAdapter tagAdapter = null;
    /**
     * Tag picked in the tag grid, or null if none is picked; it is sent by its object id.
     */
    private Tag tag;
    private int currSelTagSize = 0;
    private String picUrl;
    private String kindName, kindId, brandName, brandId;
    private TextView tvBrandName;

    /**
     * The one the system makes again from the saved state, which holds what the constructors set.
     */
    public PhotoDescFragment() {
    }

    /**
     * Opens the form with a photo path and a date text; a non-empty history replaces today's date
     * in the date field.
     */
    public PhotoDescFragment(String tempFilePath, String history) {
        this.tempFilePath = tempFilePath;
        this.history = history;
    }

    /**
     * Like the two-argument form, but also carries the picture URL that onPostExperience sends.
     */
    public PhotoDescFragment(String tempFilePath, String history, String picUrl) {
        this.tempFilePath = tempFilePath;
        this.history = history;
        this.picUrl = picUrl;
    }

    /**
     * Opens the form with a kind and a brand already chosen; the brand name shows in the brand
     * row, and both ids are sent with the post.
     */
    public PhotoDescFragment(String kindName, String kindId, String brandName, String brandId) {
        this.kindName = kindName;
        this.kindId = kindId;
        this.brandName = brandName;
        this.brandId = brandId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the constructor values, because recreation goes through the empty constructor;
        // any key missing from the bundle leaves that field null.
        if (savedInstanceState != null) {
            tempFilePath = savedInstanceState.getString("tempFilePath");
            history = savedInstanceState.getString("history");
            picUrl = savedInstanceState.getString("picUrl");
            kindName = savedInstanceState.getString("kindName");
            kindId = savedInstanceState.getString("kindId");
            brandName = savedInstanceState.getString("brandName");
            brandId = savedInstanceState.getString("brandId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempFilePath", tempFilePath);
        outState.putString("history", history);
        outState.putString("picUrl", picUrl);
        outState.putString("kindName", kindName);
        outState.putString("kindId", kindId);
        outState.putString("brandName", brandName);
        outState.putString("brandId", brandId);
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        // The finish button in the action bar is the save action that posts the experience.
        super.setCommonActionBar(R.string.photo_desc_title).setCommonFinish(R.string.photo_desc_save).setCommonFinishClick(new OnCommonFinishClickListener() {
            @Override
            public void onClick(View v) {
                onPostExperience();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_photo_desc, container, false);
        initView(inflate);
        // The tag list arrives later through onJsonArray, which is where the grid gets its
        // adapter.
        PostExperienceService.getInstance().getTagList(this);
        return inflate;
    }

    private void initView(View inflate) {
        tv_scope = (TextView) inflate.findViewById(R.id.tv_scope);
        rangeBar = (RangeBar) inflate.findViewById(R.id.rangebar);
        // Nine ticks give indices 0 to 8, one for each label in convertRange.
        rangeBar.setTickCount(9);
        rangeBar.setTickHeight(13);
        rangeBar.setBarWeight(20);
        rangeBar.setBarColor(Color.parseColor("#F0F0F0"));
        rangeBar.setConnectingLineWeight(5);
        rangeBar.setConnectingLineColor(Color.parseColor("#60C8C9"));
        rangeBar.setThumbImageNormal(R.drawable.thumb);
        rangeBar.setThumbImagePressed(R.drawable.thumb);
        rangeBar.setOnRangeBarChangeListener(new MyRangBarListener());
        // The range starts out spanning indices 1 to 8.
        rangeBar.setThumbIndices(1, 8);
        et_desc = (EditText) inflate.findViewById(R.id.et_desc);
        iv_photo = (RoundImageView) inflate.findViewById(R.id.iv_photo);
        tv_my_pos = (TextView) inflate.findViewById(R.id.tv_my_pos);
        iv_t = inflate.findViewById(R.id.iv_t);
        gv_fav_list = (MultiGridView) inflate.findViewById(R.id.gv_fav_list);
        tagAdapter = new TagAdapter(getActivity());
        gv_fav_list.setOnItemClickListener(itemClickListener);
        tv_choose_date = (TextView) inflate.findViewById(R.id.tv_choose_date);
        tv_choose_date.setOnClickListener(this);
        tv_my_pos.setOnClickListener(this);
        iv_t.setOnClickListener(this);
        inflate.findViewById(R.id.fl_loc).setOnClickListener(this);
        inflate.findViewById(R.id.fl_brand).setOnClickListener(this);
        // With an empty history the field shows today's date as formatted by DateUtil; this text
        // is what gets posted as the date.
        tv_choose_date.setText(TextUtils.isEmpty(history) ? DateUtil.getFormatDate(new Date()) : history);
        tvBrandName = (TextView) inflate.findViewById(R.id.tv_brand_name);
        if (!TextUtils.isEmpty(brandName)) {
            tvBrandName.setText(brandName);
        }
        iv_photo.setOnClickListener(this);
        // Shows a thumbnail when a photo path came in through a constructor or the saved state.
        onSelectPic(tempFilePath, picUrl);
        // Returning true consumes move events, so the tag grid never scrolls on its own; down and
        // up events still reach it, so taps still select items.
        gv_fav_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The Tag object is stored on the tapped cell view under tag_first.
            Tag tag = (Tag) view.getTag(R.id.tag_first);
            // Single choice: the adapter marks this position, the field takes this tag, and every
            // other child view is deselected.
            tagAdapter.setSelected(position);
            for (int i = 0; i < parent.getCount(); i++) {
                View v = parent.getChildAt(i);
                if (position == i) {

                    PhotoDescFragment.this.tag = tag;
                    tagAdapter.notifyDataSetChanged();
                } else {
                    tagAdapter.notifyDataSetChanged();
                    v.setSelected(false);
                }
            }

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String ROOTDIR = "SelectPhoto";
        switch (requestCode) {
            // 700: the gallery screen returns a path under "data", which is shown in
            // DisplayImageActivity before it is used.
            case 700:
                //选择图片
                if (data != null) {
                    String path = data.getStringExtra("data");
                    Intent intent = new Intent(getActivity(), DisplayImageActivity.class);
                    intent.putExtra("data", path);
                    startActivityForResult(intent, 999);
                }
                break;
            // 999: the image chosen on the display screen comes back as "data" and opens
            // RecordFragment with it; this fragment's fields are left unchanged.
            case 999:
                if (data != null) {
                    String photo = data.getStringExtra("data");
                    BaseFragment.addToBackStack(getActivity(), RecordFragment.actionInstance(photo));
                }
                break;
            // 1000: the result code picks the source, 1001 for the gallery and 1002 for the
            // camera, and each continues with the same request codes as showSelDialog; here the
            // gallery is started without the isEditTrip extra.
            case 1000:
                switch (resultCode) {
                    case 1001://select photo from galaxy
                        Intent intent = new Intent(getActivity(), PhotoManagerActivity.class);
                        startActivityForResult(intent, 700);
                        break;
                    case 1002://take photh from carema
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        ImageName = System.currentTimeMillis() + ".jpg";
                        Uri uri = Uri.fromFile(new File(
                                Environment.getExternalStorageDirectory()
                                        + File.separator + ROOTDIR,
                                ImageName));
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                uri);
                        startActivityForResult(openCameraIntent, 1200);
                        break;
                }
                break;
            case 1200:

                // Rebuilds the path from ImageName, so ImageName must still hold the name set when
                // the camera was launched. Only a RESULT_OK result continues; data is not checked here.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                File picture = new File(Environment.getExternalStorageDirectory() + File.separator + ROOTDIR + File.separator
                        + ImageName);
                Intent intent = new Intent(getActivity(), DisplayImageActivity.class);
                intent.putExtra("data", picture.getAbsolutePath());
                startActivityForResult(intent, 999);

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Brand and location choices open new fragments on the back stack; the brand fragment
        // reports back through getData.
        switch (v.getId()) {
            case R.id.iv_photo:
                showSelDialog();
                break;
            case R.id.tv_choose_date:
                showDateDialog();
                break;
            case R.id.fl_brand:
                AddCommodityBrandFragment addCommodityBrandFragment = new AddCommodityBrandFragment();
                addCommodityBrandFragment.setCallbackListener(this);
                addToBackStack(addCommodityBrandFragment);
                break;
            case R.id.fl_loc:
            case R.id.tv_my_pos:
                MyPosListFragment myPosListFragment = new MyPosListFragment();
                addToBackStack(myPosListFragment);
                break;
        }
    }

    private class MyRangBarListener implements RangeBar.OnRangeBarChangeListener {

        @Override
        public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
            System.out.println("leftThumbIndex = " + leftThumbIndex + " rightThumbIndex = " + rightThumbIndex);
            // The indices are stored as they are, and the label shows one age label or two joined
            // by a dash, e.g. thumbs at 1 and 8 show the labels for indices 1 and 8 joined by "-".
            beginAge = leftThumbIndex;
            endAge = rightThumbIndex;
            StringBuilder sb = new StringBuilder();
            if (leftThumbIndex != rightThumbIndex) {
                sb.append(convertRange(leftThumbIndex)).append("-").append(convertRange(rightThumbIndex));
            } else {
                sb.append(convertRange(leftThumbIndex));
            }
            tv_scope.setText(sb.toString());
        }
    }

    /**
     * Maps a thumb index from 0 to 8 to its age label; any other index gets the same label as
     * index 0.
     */
    private String convertRange(int rangeIndex) {
        return rangeIndex == 0 ? "孕期中" : rangeIndex == 1 ? "新生儿" : rangeIndex == 2 ? "1个月" : rangeIndex == 3 ? "3个月" : rangeIndex == 4 ? "6个月" : rangeIndex == 5 ? "1岁" : rangeIndex == 6 ? "3岁" : rangeIndex == 7 ? "6岁" : rangeIndex == 8 ? "6岁以上" : "孕期中";
    }

    /**
     * 选择图片前的第一个界面
     **/
    private void showSelDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.sel_dialog_title);
        // Item 0 launches the camera, which writes to ROOTDIR/ImageName (request 1200); item 1
        // opens the gallery screen with isEditTrip set (request 700).
        dialog.setItems(R.array.sel_dialog_item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        /*Camera intent**/
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        ImageName = System.currentTimeMillis() + ".jpg";
                        Uri uri = Uri.fromFile(new File(
                                Environment.getExternalStorageDirectory()
                                        + File.separator + ROOTDIR,
                                ImageName));
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                uri);
                        startActivityForResult(openCameraIntent, 1200);
                        break;
                    case 1://intent select from galaxy
                        Intent Galleryintent = new Intent();
                        Galleryintent.setClass(getActivity(), PhotoManagerActivity.class);
                        Galleryintent.putExtra("isEditTrip", true);
                        startActivityForResult(Galleryintent, 700);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setCancelable(true);
        dialog.create().show();
    }

    private void showDateDialog() {
        // Today's year, month and day set the picker's start and the upper bound; the same
        // Calendar is then reused to build the picked date.
        Calendar calendar = Calendar.getInstance();
        final int mYear = calendar.get(Calendar.YEAR);
        final int mMonthOfYear = calendar.get(Calendar.MONTH);
        final int mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // reject dates after today
                        if (year > mYear || (year == mYear && (monthOfYear > mMonthOfYear
                                || (monthOfYear == mMonthOfYear && dayOfMonth > mDayOfMonth)))) {
                            Toast.makeText(getActivity(), R.string.toast_calendar_error, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the date fields change, and only the formatted date text is
                            // kept.
                            calendar.set(year, monthOfYear, dayOfMonth);
                            Date date_s = calendar.getTime();
                            tv_choose_date.setText(DateUtil.getFormatDate(date_s));
                        }
                    }
                }, mYear, mMonthOfYear, mDayOfMonth);
        datePickerDialog.show();
    }

    /**
     * Keeps the chosen place; its id and city name go into the post.
     */
    public void onSelectMyPos(PoiItem poiItem) {
        curPoiItem = poiItem;
        tv_my_pos.setText(poiItem.getTitle());
    }

    @Override
    public void release() {
        super.release();
        // Frees the thumbnail made in onSelectPic.
        BitmapUtil.recyleBitmap(picBitmap);
    }

    Bitmap picBitmap;

    /**
     * Replaces both the photo path and the URL; only a non-empty path loads a 200 by 200
     * thumbnail, so an empty one leaves the previous image on screen.
     */
    public void onSelectPic(String filePath, String picUrl) {
        this.tempFilePath = filePath;
        this.picUrl = picUrl;
        if (!TextUtils.isEmpty(tempFilePath)) {
            picBitmap = BitmapUtil.getImageThumbnail(tempFilePath, 200, 200);
            iv_photo.setImageBitmap(picBitmap);
        }

    }

    private String getPoiId() {
        return curPoiItem != null ? curPoiItem.getPoiId() : "";
    }

    /**
     * Returns the selected place's city name, which is sent as poiName, or an empty string when no
     * place is chosen.
     */
    private String getPoiName() {
        return curPoiItem != null ? curPoiItem.getCityName() : "";
    }

    private void onPostExperience() {
        String expContent = et_desc.getText().toString().trim();
        String choose_date = tv_choose_date.getText().toString();
        String poiId = getPoiId();
        String poiName = getPoiName();
        String imgHost = TextUtils.isEmpty(host) ? "" : (host + key);
        String userID = BabyUserManager.getUserID(getActivity());
        // A post needs either text or a photo path; text made only of spaces counts as empty
        // because of the trim above.
        if (TextUtils.isEmpty(expContent) && TextUtils.isEmpty(tempFilePath)) {
            ToastUtil.showNormalShortToast(getActivity(), "请输入文字或者图片!");
        } else {
            int networkStatus = NetworkUtil.isNetworkAvailable(getActivity());
            // A status of 0 from NetworkUtil stops before anything is sent.
            if (networkStatus == 0) {
                ToastUtil.showNormalShortToast(getActivity(), "请检查您的网络!");
            } else {
                // A missing picture URL, tag, kind or brand is sent as an empty string, and each
                // age index goes up by one, e.g. thumbs at 1 and 8 send "2" and "9".
                PostExperienceService.getInstance().postExperience(expContent, TextUtils.isEmpty(picUrl) ? "" : picUrl,
                        tag == null ? "" : tag.getObjectId(), String.valueOf(beginAge + 1), String.valueOf(endAge + 1), choose_date, poiId, poiName,
                        TextUtils.isEmpty(kindId) ? "" : kindId, TextUtils.isEmpty(brandId) ? "" : brandId, userID, this);
                Utility.closeKeybord(et_desc, getActivity());
            }
        }
    }

    @Override
    public void onPostExp(boolean isSuccess) {
        // On success every fragment on the back stack is popped; on failure no toast is shown once
        // the fragment has left its activity.
        if (isSuccess) {
            ToastUtil.showNormalShortToast(getActivity(), "发布成功");
            super.popBackAllStack();
        } else {
            if (getActivity() != null)
                ToastUtil.showNormalShortToast(getActivity(), "发布失败");
        }


    }

    @Override
    public void getData(String[] data) {
        // Only the third entry of the callback array is used, as the brand label; the brand fields
        // sent with the post are not changed here.
        if (data != null && data.length > 0) {
            tvBrandName.setText(data[2]);
        }

    }

    @Override
    public void onJsonArray(int skip, JSONArray array) {
        // The adapter takes the array even when it is null, but the grid gets its adapter only for
        // a non-null array.
        tagAdapter.notifyDataSetChanged(array);
        if (array != null)
            gv_fav_list.setAdapter(tagAdapter);

    }

    @Override
    public void onError() {

    }
}
