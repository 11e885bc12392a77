/*
 * Lets the user apply a GPU filter and a sticker to one photo, then saves the result as a PNG. The
 * photo path arrives in the fragment arguments. onCreateView sizes the thumbnails, inflates the
 * layout and asks for the sticker list. onViewCreated then reads the path, loads the photo into a
 * square GPUImageView and builds a row of filter previews, each rendered off the UI thread by
 * GpuAsyncTask. Tapping a preview applies its filter to the large view, and choosing a sticker
 * downloads it and overlays it. The Continue button captures the composite in the background and
 * hands the saved path to the listener.
 */
package com.caltatia.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.config.Config;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.PasterListListener;
import com.caltatia.utility.BitmapUtil;
import com.caltatia.utility.FileUtils;
import com.caltatia.utility.HttpDownloader;
import com.caltatia.utility.PasterManager;
import com.caltatia.view.adapter.StickerAdapter;
import com.pmmq.pmmqproject.ui.picture.SingleTouchView;
import com.pmmq.pmmqproject.ui.picture.TouchImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.insta.FilterHelper;
import org.insta.InstaFilter;

/**
 * 提交照片前，进行滤镜和贴纸添加
 *
 */
public class RecordFragment extends BaseFragment implements View.OnClickListener, PasterListListener {
    /**
     * Set through setPasterListener. The capture pops this fragment and reports the saved path
     * only when this is non-null.
     */
    private PasterListListener callBackListener;

    /**
     * The path is stored under INTENT_PIC_PATH, and handleExtra reads it back during
     * onViewCreated.
     */
    public static Fragment actionInstance(String picPath) {
        RecordFragment fragment = new RecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_PIC_PATH, picPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be set before Continue is pressed, or the saved image path is never delivered.
     */
    public void setPasterListener(PasterListListener listener) {
        callBackListener = listener;
    }

    @Override
    public void onCreateActionBar(BaseFragment subFragment) {
        setCommonActionBar(R.string.title_record)
                .setCommonFinish(R.string.btn_continue)
                .setCommonFinishClick(new OnCommonFinishClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Capture and saving run on a background thread; see
                        // captureBitmapInBackground.
                        captureBitmapInBackground();
                    }
                });
    }

    /**
     * 如果已存在同名的文件，就删除
     *
     * @param path
     */
    private void checkFile(String path) {
        // Clears any previous file at this path so saveBitmap2file starts from no existing file.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * GPUImageView.capture waits for the GL thread to render, so the capture and the PNG write run
     * in doInBackground rather than on the UI thread.
     */
    private void captureBitmapInBackground() {
        AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {

            @Override
            protected String doInBackground(Object... params) {
                // The name is the current time in milliseconds plus "temp.png"; for example,
                // millis 12345 gives STICK_PATH + "12345temp.png".
                String path = FileUtils.STICK_PATH + System.currentTimeMillis() + "temp.png";
                String result = createOldPic(path);

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // onPostExecute runs on the UI thread. On failure result is null, and the listener
                // still receives that null.
                super.onPostExecute(result);
                if (callBackListener != null) {
                    // The fragment is popped before the path is handed over, so the receiver sees
                    // the previous screen restored.
                    popBackStack();
                    callBackListener.onPasterListChanged(result);
                }

            }
        };
        task.execute();
    }

    /**
     * 生成旧贴纸图片，就是贴纸位置单一
      * @param path
     * @return
     */
    private String createOldPic(String path) {
        // Captures the filtered photo at bigBmWidth x bigBmHeight. If a sticker is shown, it draws
        // the TouchImageView layer at the origin on top. Each source bitmap is recycled as soon as
        // it has been drawn, to limit peak memory. The method returns the path, or null on
        // interruption, out-of-memory or a write error.
        checkFile(path);
        String result = path;
        try {
            Bitmap resultBm = gpu_iv_photo.capture(bigBmWidth, bigBmHeight);
            if (touchImageView != null) {
                int w = resultBm.getWidth();
                int h = resultBm.getHeight();
                // Canvas needs a mutable target, so the capture is copied into a fresh ARGB_8888
                // bitmap of the same size.
                Bitmap newBm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBm);
                canvas.drawBitmap(resultBm, 0, 0, null);
                BitmapUtil.recyleBitmap(resultBm);
                // The sticker layer is drawn unscaled at (0,0) over the photo.
                Bitmap waterMarkBitmap = touchImageView.CreatNewPhoto();
                canvas.drawBitmap(waterMarkBitmap, 0, 0, null);
                BitmapUtil.recyleBitmap(waterMarkBitmap);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
                BitmapUtil.saveBitmap2file(newBm, new File(result));
                BitmapUtil.recyleBitmap(newBm);
            } else {
                BitmapUtil.saveBitmap2file(resultBm, new File(result));
                BitmapUtil.recyleBitmap(resultBm);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = null;
        } catch (OutOfMemoryError e) {
            result = null;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Works like createOldPic, but stacks every SingleTouchView in singleTouchViews, added by
     * addNewWaterMark, instead of the single TouchImageView. When the list is empty, the capture
     * is saved as is.
     */
    private String createPic(String path) {
        checkFile(path);
        String result = path;
        try {
            Bitmap resultBm = gpu_iv_photo.capture(bigBmWidth, bigBmHeight);
            if (!singleTouchViews.isEmpty()) {
                int w = resultBm.getWidth();
                int h = resultBm.getHeight();
                Bitmap newBm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBm);
                canvas.drawBitmap(resultBm, 0, 0, null);
                BitmapUtil.recyleBitmap(resultBm);

                for (SingleTouchView view : singleTouchViews) {
                    // Each sticker view renders a layer of the photo's own w x h, so drawing at
                    // (0,0) keeps it aligned with the photo.
                    Bitmap waterMarkBitmap = view.createBitmap(w, h);
                    canvas.drawBitmap(waterMarkBitmap, 0, 0, null);
                    BitmapUtil.recyleBitmap(waterMarkBitmap);
                }
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
                BitmapUtil.saveBitmap2file(newBm, new File(result));
                BitmapUtil.recyleBitmap(newBm);
            } else {
                BitmapUtil.saveBitmap2file(resultBm, new File(result));
                BitmapUtil.recyleBitmap(resultBm);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = null;
        } catch (OutOfMemoryError e) {
            result = null;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private ArrayList<Bitmap> bmList = new ArrayList<Bitmap>(); // 记录创建的滤镜缩略图bitmap，在onDetach时回收
    /**
     * Thumbnail of the source photo, decoded once in initPic. Every filter preview uses it as its
     * input, and it is recycled through bmList.
     */
    private Bitmap smallBmp;
    private String picPath; // 图片路径
    /**
     * Replaced in initFilterItemArea by the length of the filter_name array, so the preview count
     * follows the resources.
     */
    private int filterSize = 8;
    private GPUImageView gpu_iv_photo;
    /**
     * Side of each filter preview and the width of each sticker column; for example, a display
     * width of 1080 gives 1080/4 - 30 = 240 px.
     */
    private int smallImgSize = Config.displayWidth / 4 - 30;
    /**
     * bigBmHeight and bigBmWidth stay 0 until initPic sets both to Config.widthPixels. initPic
     * loads nothing while the height is 0.
     */
    private int bigBmHeight = 0;
    private int bigBmWidth = 0;
    /**
     * Half of smallImgSize here (120 for a 1080 width). setSize sets it to smallImgSize on every
     * onCreateView, giving 240.
     */
    private int smallBmSize = smallImgSize / 2;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before any thumbnail is decoded, so the previews are decoded at the full
        // smallImgSize.
        setSize();
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        findView(view);
        // The sticker list request starts here; its callback fills gv_sticker_list once the data
        // arrives.
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: handleExtra sets picPath before initPic reads it, and listeners are bound
        // last, after the views are populated.
        handleExtra();
        initPic();
        bindEvent();
    }

    private void handleExtra() {
        Bundle bundle = getArguments();
        // If the key is absent, picPath stays null and initPic skips loading the photo and
        // building the previews.
        if (bundle.containsKey(INTENT_PIC_PATH)) {
            picPath = bundle.getString(INTENT_PIC_PATH);
        }
    }

    @Override
    public void onDetach() {
        // Frees the thumbnails when the fragment leaves its activity; they must not be drawn after
        // this.
        recyleBitmap();
        super.onDetach();
    }

    private void recyleBitmap() {
        // Covers smallBmp and each filter preview that GpuAsyncTask added. The list itself is not
        // cleared.
        for (Bitmap bm : bmList) {
            BitmapUtil.recyleBitmap(bm);
        }
    }

    private TextView tv_filter, tv_sticker;
    private TextView selectedFilterName;
    private View iv_arrow_left, iv_arrow_right;
    private void findView(View view) {
        gpu_iv_photo = (GPUImageView) view.findViewById(R.id.gpu_iv_photo);
        tv_filter = (TextView) view.findViewById(R.id.tv_filter);
        tv_sticker = (TextView) view.findViewById(R.id.tv_sticker);
        // The filter tab starts selected, matching the initial state where the sticker area is not
        // shown.
        tv_filter.setSelected(true);
        btn_more_sticker = (Button) view.findViewById(R.id.btn_more_sticker);
        gv_sticker_list = (GridView) view.findViewById(R.id.gv_sticker_list);
        ll_sticker_area = view.findViewById(R.id.ll_sticker_area);
        fl_filter_sticker = (FrameLayout) view.findViewById(R.id.fl_filter_sticker);
        iv_arrow_left = view.findViewById(R.id.iv_arrow_left);
        iv_arrow_right = view.findViewById(R.id.iv_arrow_right);
    }

    private void bindEvent() {
        tv_filter.setOnClickListener(this);
        tv_sticker.setOnClickListener(this);
        btn_more_sticker.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two tabs are exclusive. Filter hides the sticker area and shows the left arrow;
        // Sticker shows the sticker area and the right arrow.
        switch (v.getId()) {
            case R.id.tv_filter:
                tv_filter.setSelected(true);
                tv_sticker.setSelected(false);
                ll_sticker_area.setVisibility(View.GONE);
                iv_arrow_left.setVisibility(View.VISIBLE);
                iv_arrow_right.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_sticker:
                tv_filter.setSelected(false);
                tv_sticker.setSelected(true);
                ll_sticker_area.setVisibility(View.VISIBLE);
                iv_arrow_left.setVisibility(View.INVISIBLE);
                iv_arrow_right.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_more_sticker:
                // The new StickerFragment gets this fragment as its PasterListListener, so a
                // sticker picked there comes back through onPasterListChanged.
                super.addToBackStack(new StickerFragment(this));
                break;
        }
    }

    private void setSize() {
        smallBmSize = smallImgSize;
    }

    private void initPic() {
        // The preview is a square as wide as the screen, and CENTER_CROP fills it. Because
        // createOldPic captures at the same size, the saved PNG is square too.
        bigBmWidth = Config.widthPixels;
        bigBmHeight = bigBmWidth;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bigBmWidth, bigBmHeight);
        gpu_iv_photo.setLayoutParams(lp);
        gpu_iv_photo.setScaleType(GPUImage.ScaleType.CENTER_CROP);
        if (bigBmHeight > 0 && !TextUtils.isEmpty(picPath)) {
            gpu_iv_photo.setImage(new File(picPath));
            // Decoded once and shared by all the filter previews; it is added to bmList so
            // onDetach recycles it.
            smallBmp = BitmapUtil.getImageThumbnail(picPath, smallBmSize, smallBmSize);
            bmList.add(smallBmp);
            // getView() is valid here because initPic is called from onViewCreated.
            initFilterItemArea(getView());
        }

    }

    private GridView gv_sticker_list; // 贴纸列表
    private Button btn_more_sticker; // 更多贴纸
    private TouchImageView touchImageView;
    private FrameLayout fl_filter_sticker; // 贴纸内容
    private View ll_sticker_area; // 贴纸所处的区域
    private static final String INTENT_PIC_PATH = "picPath";

    private void initFilterItemArea(View view) {
        String[] titleNames = getActivity().getResources().getStringArray(R.array.filter_name);
        filterSize = titleNames.length;
        LinearLayout ll_filter_area = (LinearLayout) view.findViewById(R.id.ll_filter_area);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
        LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every preview image and GPU view is a smallImgSize square.
        LinearLayout.LayoutParams ll_lp_iv = new LinearLayout.LayoutParams(smallImgSize, smallImgSize);
        ll_lp_iv.gravity = 17;
        LinearLayout.LayoutParams ll_lp_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_lp_tv.topMargin = 20;

        LinearLayout parent = new LinearLayout(getActivity());
        parent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        parent.setOrientation(LinearLayout.HORIZONTAL);
        // Preview i is tied to filter index i, which FilterHelper.getFilter receives both for
        // rendering and when tapped.
        for (int i = 0; i < filterSize; i++) {
            parent.addView(initFilterPic(i, ll_lp, ll_lp_iv, ll_lp_tv, titleNames[i]), lp);
        }
        // Clearing first means a repeated call replaces the row instead of appending a second one.
        ll_filter_area.removeAllViews();
        ll_filter_area.addView(parent);
    }

    /**
     * Builds one preview cell: the image, then the filter name. Index 0 shows a plain thumbnail
     * straight away. Any other index first shows a GPUImageView holding smallBmp, while the
     * ImageView stays hidden until GpuAsyncTask swaps in the rendered bitmap.
     */
    private View initFilterPic(final int index, LinearLayout.LayoutParams ll_lp,
                               LinearLayout.LayoutParams ll_lp_iv, LinearLayout.LayoutParams ll_lp_tv, String filterName) {
        LinearLayout ll_area = new LinearLayout(getActivity());
        ll_area.setGravity(Gravity.CENTER);
        ll_area.setPadding(10, 0, 10, 0);
        ll_area.setOrientation(LinearLayout.VERTICAL);

        ImageView dest_iv = new ImageView(getActivity());
        dest_iv.setLayoutParams(ll_lp_iv);
        dest_iv.setBackgroundResource(R.drawable.rect_round_white);
        GPUImageView src_iv = null;
        if (index > 0) {
            src_iv = new GPUImageView(getActivity());
            src_iv.setLayoutParams(ll_lp_iv);
            src_iv.setImage(smallBmp);
            dest_iv.setVisibility(View.GONE);
        } else {
            // Index 0 decodes its own thumbnail, which is not added to bmList.
            Bitmap bm = BitmapUtil.getImageThumbnail(picPath, smallBmSize, smallBmSize);
            dest_iv.setImageBitmap(bm);
        }

        final TextView tv_filter_name = new TextView(getActivity());
        tv_filter_name.setLayoutParams(ll_lp_tv);
        tv_filter_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_filter_name.setTextColor(getActivity().getResources().getColor(com.qq.xgdemo.R.color.gray));
        tv_filter_name.setGravity(Gravity.CENTER_HORIZONTAL);
        tv_filter_name.setText(filterName);

        if(index > 0) {
            // The GPU view goes in first, so it sits above the name in the slot the ImageView will
            // later take.
            ll_area.addView(src_iv);
        }
        ll_area.addView(dest_iv);
        ll_area.addView(tv_filter_name);

        if (index > 0) {
            GpuAsyncTask task = new GpuAsyncTask(index, ll_area, dest_iv, src_iv);
            task.execute();
        }


        // Selection moves the highlight from the previous name to this one, then applies the
        // filter to the large view. A null filter leaves the current one in place.
        ll_area.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                try {
                    if (selectedFilterName != null) {
                        selectedFilterName.setSelected(false);
                    }
                    selectedFilterName = tv_filter_name;
                    tv_filter_name.setSelected(true);
                    InstaFilter filter = FilterHelper.getFilter(getActivity(), index);
                    if (filter != null) {
                        gpu_iv_photo.setFilter(filter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return ll_area;
    }

    private void initData() {
        // Asks for the sticker list with the argument "0". An empty result or an error leaves the
        // grid unchanged.
        PasterManager.getInstance().getPasterList("0", new JsonArrayListener() {

            @Override
            public void onJsonArray(int id, JSONArray result) {
                if (!result.isEmpty()) {

                    int width = smallImgSize;
                    // One row holds all stickers: the width is n*(column+6) and the column count
                    // is n. For example, 5 stickers at 240 px give 1230 px.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(result.size() * (width + 6), LinearLayout.LayoutParams.WRAP_CONTENT);
                    gv_sticker_list.setLayoutParams(params);
                    gv_sticker_list.setColumnWidth(width);
                    gv_sticker_list.setHorizontalSpacing(6);
                    gv_sticker_list.setStretchMode(GridView.NO_STRETCH);
                    gv_sticker_list.setNumColumns(result.size());
                    gv_sticker_list.setAdapter(new StickerAdapter(true, getActivity(), result));
                    gv_sticker_list.setOnItemClickListener(itemClickListener);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped item's tag, converted to text, is used as the sticker URL.
            onSelectPaster(String.valueOf(view.getTag()));
        }

    };

    /**
     * 已添加的贴纸view
     */
    private ArrayList<SingleTouchView> singleTouchViews = new ArrayList<SingleTouchView>();

    /**
     * 贴纸添加到touch View
     *
     * @param url
     */
    public void onSelectPaster(String url) {
        // An empty URL is ignored. Otherwise the file is downloaded in the background and shown on
        // the UI thread by addOldWaterMark, which does nothing if the returned path is empty.
        if (!TextUtils.isEmpty(url)) {
            AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {

                @Override
                protected String doInBackground(Object... params) {
                    String path = HttpDownloader.downloadFile(url);
                    return path;
                }

                @Override
                protected void onPostExecute(String path) {
                    super.onPostExecute(path);
                    addOldWaterMark(path);

                }
            };
            task.execute();
        }

    }

    /**
     * 添加新水印图片
     *
     * @param path
     */
    private void addNewWaterMark(String path) {
        // Each call adds another movable sticker view and records it in singleTouchViews, the list
        // that createPic composites.
        if (!TextUtils.isEmpty(path)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            Bitmap bmp = BitmapUtil.getImageThumbnail(path, 200, 200);
            SingleTouchView view = (SingleTouchView) LayoutInflater.from(getActivity()).inflate(
                    com.caltatia.R.layout.wg_sticker, null);
            view.setImageBitamp(bmp);
            fl_filter_sticker.addView(view, params);
            singleTouchViews.add(view);
        }

    }

    /**
     * Only one TouchImageView is kept: a previous one is removed before the new sticker is added.
     * The sticker is decoded to at most 300x300, and the view is a square of Config.displayWidth.
     */
    private void addOldWaterMark(String path) {
        if(!TextUtils.isEmpty(path)) {
            if(touchImageView != null) {
                fl_filter_sticker.removeView(touchImageView);
                BitmapUtil.recyleBitmap(tempBm);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Config.displayWidth, Config.displayWidth);
            Bitmap bitmap = BitmapUtil.getImageThumbnail(path, 300, 300);
            touchImageView = new TouchImageView(getActivity(), bitmap);
            fl_filter_sticker.addView(touchImageView, params);
        }
    }

    /**
     * Renders one filter preview: the filter runs on the small offscreen GPUImageView and the
     * result is captured as a plain bitmap, so the row does not keep a live GL view for every
     * filter.
     */
    private class GpuAsyncTask extends AsyncTask<Void, Integer, Bitmap> {
        private int index;
        private ImageView iv;
        private GPUImageView g_iv;
        private LinearLayout mParent;
        public GpuAsyncTask(int index, LinearLayout parent, ImageView iv, GPUImageView g_iv) {
            this.index = index;
            this.iv = iv;
            this.g_iv = g_iv;
            this.mParent = parent;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Captures at smallBmSize and destroys the filter afterward. It returns null when
            // there is no filter or the capture throws, which leaves the GPU view in place.
            InstaFilter filter = FilterHelper.getFilter(getActivity(), index);
            if (filter != null) {
                g_iv.setFilter(filter);
                try {
                    Bitmap bmp = g_iv.capture(smallBmSize, smallBmSize);
                    filter.destroy();
                    return bmp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // On success the GPU view is removed and the ImageView shows the captured bitmap. The
            // bitmap is tracked in bmList for recycling.
            if (result != null) {
                g_iv.setVisibility(View.GONE);
                mParent.removeView(g_iv);
                iv.setVisibility(View.VISIBLE);
                iv.setImageBitmap(result);
                bmList.add(result);
            }
        }
    }

	    private Bitmap tempBm = null;

    @Override
    public void onPasterListChanged(String url) {
        onSelectPaster(url);
    }

}
