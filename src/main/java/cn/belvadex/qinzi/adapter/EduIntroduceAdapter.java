/*
 * Shows one introduction entry for each JSON object in the inherited data array. Its "text" goes
 * into a text view, and its "url" image, sized by ImageSizeUtils to 710 by 400, goes into a Fresco
 * drawee view of a recycled ViewHolder row.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class EduIntroduceAdapter extends MyBaseAdapter {

    private Context mContext;

    public EduIntroduceAdapter ( Context context ) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.getViewHolder( mContext,convertView,parent, R.layout.item_edu_introduce,position );

        TextView introductInfo = (TextView) holder.getView(R.id.tv_introduction);

        SimpleDraweeView iconInfo = (SimpleDraweeView) holder.getView(R.id.iv_iconInfo);

        introductInfo.setText( data.getJSONObject(position).getString("text") );

        // Both the image and the text are set for every row, so a recycled row never keeps content
        // from an earlier position.
        iconInfo.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(data.getJSONObject(position).getString("url"),710,400)));

        return holder.getConverView();
    }

}
