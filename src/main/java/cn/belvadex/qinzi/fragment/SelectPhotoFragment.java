/*
 * Lets the user pick a head image from the camera or the gallery, crops it square through the
 * system crop action and places the returned bitmap in the user_head ImageView. Each option starts
 * an activity for result, and onActivityResult routes by request code. Gallery and camera results
 * go to cropRawPhoto, whose result goes to setImageToHeadView. The target view comes from static
 * mView, which newInstance sets and onDestroy clears. The fragment removes itself when the user
 * cancels or when a step comes back without data.
 */
package cn.belvadex.qinzi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.lsqboy.autolayout.AutoRelativeLayout;

import java.io.File;

public class SelectPhotoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The three request codes tell onActivityResult which activity returned; they only need to
     * differ from each other.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_LOCATION_REQUEST = 0xa0;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    /**
     * The camera writes to this name under external storage, and the camera branch of
     * onActivityResult reads the same path back.
     */
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";

    private AutoRelativeLayout fch_camera, fch_photo, fch_cacle_rl;

    /**
     * Static, so every instance shares the view from the latest newInstance call; let go when the
     * page is destroyed, after which the head image is looked up in the page's own activity.
     */
    private static View mView;
    /**
     * Crop output size in pixels, sent as outputX and outputY; it agrees with the 1:1 aspect set
     * in cropRawPhoto.
     */
    private static int output_X = 480;
    private static int output_Y = 480;
    private ImageView headImage = null;

    /**
     * Passing null makes setImageToHeadView search the activity's window for user_head instead.
     */
    public static SelectPhotoFragment newInstance(View view) {
        mView = view;
        SelectPhotoFragment selectPhotoFragment = new SelectPhotoFragment();
        return selectPhotoFragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_photo, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        fch_camera = (AutoRelativeLayout) view.findViewById(R.id.fch_camera);
        fch_photo = (AutoRelativeLayout) view.findViewById(R.id.fch_photo);
        fch_cacle_rl = (AutoRelativeLayout) view.findViewById(R.id.fch_cacle_rl);
        fch_camera.setOnClickListener(this);
        fch_photo.setOnClickListener(this);
        fch_cacle_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fch_camera:
                selectPhotoFromCamera();
                break;
            case R.id.fch_photo:
                selectPhotoFromLoc();
                break;
            case R.id.fch_cacle_rl:
               selectPhotoDismiss();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mView = null;
    }

    /**
     * 移除当前 Fragment
     */
    private void selectPhotoDismiss() {
        // Needs an attached activity, since it goes through getActivity() to commit the removal of
        // this fragment.
        getActivity().getSupportFragmentManager().openTransaction().remove(this).commit();
    }

    /*
		*选择本地图片
		*/
    private void selectPhotoFromLoc() {
        Intent intentLoc = new Intent();
        intentLoc.setType("image/*"); // 选择图片
        // ACTION_GET_CONTENT with an image type lets an image picker return the chosen item's Uri
        // in data.getData().
        intentLoc.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentLoc, CODE_LOCATION_REQUEST);
    }


    /*
        *从相机获取
        */
    private void selectPhotoFromCamera() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (sdCardAvailable()) {
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        }

        startActivityForResult(intentCamera, CODE_CAMERA_REQUEST);
    }

    /*
     *检测存储卡是否可用
     */
    private boolean sdCardAvailable() {
        // MEDIA_MOUNTED means the storage is mounted with read and write access.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery and crop results without data close the fragment, and so does a camera result
        // that is not RESULT_OK. Otherwise the camera result ignores data and crops the file at the
        // fixed path.
        switch (requestCode) {
            case CODE_LOCATION_REQUEST:
                // Only the presence of data is checked here, not resultCode.
                if (data != null) {
                    Uri uriForLoc = data.getData();
                    cropRawPhoto(uriForLoc);
                } else {
                    selectPhotoDismiss();
                }
                break;
            case CODE_CAMERA_REQUEST:
                if (resultCode != Activity.RESULT_OK) {
                    selectPhotoDismiss();
                } else if (sdCardAvailable()) {
                    File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                    // The camera result's data is not used; the photo is read from the fixed file
                    // written through EXTRA_OUTPUT.
                    cropRawPhoto(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(getActivity(), "没有SDCard!", Toast.LENGTH_LONG).show();
                }
                break;
            case CODE_RESULT_REQUEST:
                if (data != null) {
                    setImageToHeadView(data);
                } else {
                    selectPhotoDismiss();
                }
                break;
            default:
                // Any other request code also removes the fragment.
                selectPhotoDismiss();
                break;
        }
    }



    /*
		 * 把图片设置到 对应的imageview
		 */
    private void setImageToHeadView(Intent intent) {
        Bundle extras = intent.getExtras();
        // Looks for user_head in mView when it is set, otherwise anywhere in the activity's
        // window.
        headImage = (ImageView) (mView != null ? mView : getActivity().getWindow().getDecorView()).findViewById(R.id.user_head);
        if (extras != null) {
            // The crop returns the bitmap under "data" because return-data is true; with no extras
            // the image is left as it was and the fragment stays open.
            Bitmap photo = (Bitmap) extras.getParcelable("data");
            headImage.setImageBitmap(photo);
        }
    }


    //开始裁切图片
    public void cropRawPhoto(Uri uri) {
        // The extras ask for a 1:1 crop frame at output_X by output_Y, returned inline rather than
        // as a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop=true 表示允许裁剪
        intent.putExtra("crop", "true");
        // 裁剪框的长宽比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后图片的宽高
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        // return-data 为 true 时在结果中返回图片数据
        intent.putExtra("return-data", true);
        // The crop result comes back under CODE_RESULT_REQUEST and is passed to
        // setImageToHeadView.
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }
}
