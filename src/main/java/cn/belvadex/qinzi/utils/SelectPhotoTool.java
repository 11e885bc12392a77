package cn.belvadex.qinzi.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import cn.belvadex.qinzi.view.CustomPicTypeSelectDialog;

/**
 * 选择图片: asks camera or gallery (CustomPicTypeSelectDialog), starts the system camera or picker
 * for a result, and turns the result into a file path. Ported from com.caltatia.utility.SelectPhotoTool;
 * the system picker replaces that tree's in-app picker, and the preview step is the system crop.
 * The activity and fragment are held weakly so this tool does not keep them alive.
 */
public class SelectPhotoTool {
    private static final int PHOTOHRAPH = 1;
    private static final int PHOTOZOOM = 2;
    private static final int PHOTORESOULT = 3;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * The preview type that crops the picture to a square (the avatar).
     */
    private static final int PREVIEW_CROP = 2;

    private WeakReference<Activity> activityReference;
    private WeakReference<Fragment> fragmentReference;
    private File rootDir;
    /**
     * Name of the file the camera writes, set by openCamera and read back by activityResult.
     */
    private String imageName;
    private boolean isUsePreview;
    private int previewType;

    /**
     * Results come back to the fragment's onActivityResult when a fragment is given, otherwise to
     * the activity's. Pictures are kept in the app's own "SelectPhoto" folder.
     */
    public SelectPhotoTool(Activity activity, Fragment fragment) {
        activityReference = new WeakReference<Activity>(activity);
        fragmentReference = new WeakReference<Fragment>(fragment);
        rootDir = activity.getExternalFilesDir("SelectPhoto");
        if (rootDir == null) {
            rootDir = new File(activity.getFilesDir(), "SelectPhoto");
        }
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
    }

    /**
     * With usePreview the chosen picture goes through a preview step before its path is handed
     * back; type PREVIEW_CROP (2) crops it to a 300 x 300 square. When no crop activity exists,
     * or for any other type, the picture's path is handed back directly.
     */
    public void setUsePreview(boolean usePreview, int type) {
        isUsePreview = usePreview;
        previewType = type;
    }

    public void showSelectDialog() {
        Activity ac = activityReference.get();
        if (ac == null) {
            return;
        }
        CustomPicTypeSelectDialog dialog = CustomPicTypeSelectDialog.getInstance();
        dialog.setListener(new CustomPicTypeSelectDialog.SelectListener() {
            @Override
            public void OnNormalRegClick() {
                openCamera();
            }

            @Override
            public void OnExportRegClick() {
                openGallery();
            }
        });
        dialog.showPopDialog(ac);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size picture to this file; activityResult finds it by name.
        imageName = System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(rootDir, imageName)));
        startForResult(intent, PHOTOHRAPH);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType(IMAGE_UNSPECIFIED);
        startForResult(intent, PHOTOZOOM);
    }

    /**
     * Returns the path of the chosen (and, with the crop preview, cropped) picture, or null when
     * nothing usable came back, the result belongs to someone else, or the crop was started and
     * its own result is still to come.
     */
    public String activityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == PHOTOHRAPH) {
            File picture = new File(rootDir, String.valueOf(imageName));
            if (imageName == null || !picture.exists()) {
                return null;
            }
            return preview(picture);
        } else if (requestCode == PHOTOZOOM) {
            if (data == null || data.getData() == null) {
                return null;
            }
            File picture = copyToRoot(data.getData());
            return picture == null ? null : preview(picture);
        } else if (requestCode == PHOTORESOULT) {
            if (data == null || data.getExtras() == null) {
                return null;
            }
            Bitmap bitmap = data.getExtras().getParcelable("data");
            if (bitmap == null) {
                return null;
            }
            return bitmap2file(bitmap, new File(rootDir, System.currentTimeMillis() + "_crop.jpg"));
        }
        return null;
    }

    /**
     * Hands the picture's path back, or starts the crop and returns null.
     */
    private String preview(File picture) {
        if (isUsePreview && previewType == PREVIEW_CROP && startPhotoZoom(Uri.fromFile(picture))) {
            return null;
        }
        return picture.getAbsolutePath();
    }

    /**
     * Asks for a square 300x300 crop. The bitmap comes back inline in the result because
     * "return-data" is true, under request code PHOTORESOULT. False when no crop activity exists.
     */
    private boolean startPhotoZoom(Uri uri) {
        Activity ac = activityReference.get();
        if (ac == null) {
            return false;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        if (intent.resolveActivity(ac.getPackageManager()) == null) {
            return false;
        }
        return startForResult(intent, PHOTORESOULT);
    }

    /**
     * The fragment takes precedence so its own onActivityResult receives the result. False when
     * both references are cleared.
     */
    private boolean startForResult(Intent intent, int requestCode) {
        Fragment fm = fragmentReference == null ? null : fragmentReference.get();
        Activity ac = activityReference.get();
        if (fm != null) {
            fm.startActivityForResult(intent, requestCode);
            return true;
        } else if (ac != null) {
            ac.startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }

    /**
     * The picker answers with a content uri; its bytes are copied into the picture folder so the
     * caller gets a plain file path. A file uri is used as it is. Null when it can't be read.
     */
    private File copyToRoot(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Activity ac = activityReference.get();
        if (ac == null) {
            return null;
        }
        File picture = new File(rootDir, System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = ac.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(picture);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return picture;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String bitmap2file(Bitmap bmp, File file) {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
