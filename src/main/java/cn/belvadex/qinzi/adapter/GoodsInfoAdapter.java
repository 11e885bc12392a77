/*
 * Renders a goods description stored as a JSON array of parts, each with a "type" and a "val";
 * titles, text paragraphs and images each get their own row type. Rows come from the array passed
 * to the constructor rather than from the inherited data, so getCount, getItemViewType and binding
 * all read that array. A non-zero flag selects a second style that grays the text and left-aligns
 * titles.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lsqboy.autolayout.AutoFrameLayout;

public class GoodsInfoAdapter extends MyBaseAdapter {

    /**
     * The parts this adapter shows; it is read instead of the inherited data.
     */
    private JSONArray array;

    public static final int TYPE_TEXT = 1;

    public static final int TYPE_TITLE = 0;

    public static final int TYPE_PIC = 2;

    /**
     * Zero keeps the default style with bold titles; any other value switches to gray text.
     */
    private int flag = 0;

    public GoodsInfoAdapter(Context context, JSONArray array) {
        this.array = array;
        mContext = context;
    }

    public GoodsInfoAdapter(Context context, JSONArray array,int flag) {
        this.array = array;
        mContext = context;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public int getViewTypeCount() {
        // The count must cover TYPE_TITLE, TYPE_TEXT and TYPE_PIC, because ListView requires every
        // value from getItemViewType, here 0 to 2, to be below it.
        return 3;
    }

    /**
     * 返回当前子项的类型
     */
    @Override
    public int getItemViewType(int position) {
        String type = array.getJSONObject(position).getString("type");
        // Only "title" and "img" are recognized; any other or missing type, such as "text" or
        // null, is drawn as plain text.
        return "title".equals(type) ? TYPE_TITLE : "img".equals(type) ? TYPE_PIC : TYPE_TEXT;
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, convertView, parent, R.layout.view_goods_info,
                position);
        TextView text_title = (TextView) viewHolder.getView(R.id.text_title);
        TextView tv_text = (TextView) viewHolder.getView(R.id.tv_text);
        AutoFrameLayout fl_image = (AutoFrameLayout) viewHolder.getView(R.id.fl_image);
        SimpleDraweeView iv_image = (SimpleDraweeView) viewHolder.getView(R.id.iv_image);
        JSONObject jsonObject = array.getJSONObject(position);
        // Only the child for this row's type is made visible. ListView hands back recycled views
        // only from rows of the same type, so a reused view already has the same child showing.
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                text_title.setVisibility(View.VISIBLE);
                text_title.setText(jsonObject.getString("val"));
                if(flag != 0) {
                    text_title.setTextColor(Color.parseColor("#ACB4BE"));
                    text_title.setGravity(Gravity.LEFT);
                } else {
                    text_title.getPaint().setFakeBoldText(true);
                }
                break;
            case TYPE_TEXT:
                tv_text.setVisibility(View.VISIBLE);
                if(flag != 0) {
                    tv_text.setTextColor(Color.parseColor("#ACB4BE"));
                }
                tv_text.setText(jsonObject.getString("val"));
                break;
            case TYPE_PIC:
                fl_image.setVisibility(View.VISIBLE);
                iv_image.setVisibility(View.VISIBLE);
                // A 177 by 100 version loads first as a placeholder while the 710 by 400 version
                // loads. Passing the old controller lets Fresco reuse it when the view is
                // recycled.
                Uri highResUri = Uri.parse(ImageSizeUtils.getImageUrl(jsonObject.getString("val"),710,400));
                Uri lowResUri = Uri.parse(ImageSizeUtils.getImageUrl(jsonObject.getString("val"),177,100));
                DraweeController controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                        .setLowResImageRequest(ImageRequest.fromUri(lowResUri)))
                        .setImageRequest(ImageRequest.fromUri(highResUri))
                        .setOldController(iv_image.getController()).build();
                iv_image.setController(controller);
                break;
        }
        return viewHolder.getConverView();
    }

}
