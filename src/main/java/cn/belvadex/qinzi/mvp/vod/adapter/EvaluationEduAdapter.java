/*
 * Shows at most two user comments, each with an avatar, name, text and time, read from the data
 * array kept by the base adapter. getCount caps the rows at two, and getMyView hides the divider
 * on row index 1. So with two rows, the divider shows only under the first.
 */
package cn.belvadex.qinzi.mvp.vod.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.MyBaseAdapter;
import cn.belvadex.qinzi.adapter.ViewHolder;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class EvaluationEduAdapter extends MyBaseAdapter {

    public EvaluationEduAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, convertView, parent, R.layout.item_evaluation, position);

        SimpleDraweeView userAvatar = (SimpleDraweeView) viewHolder.getView(R.id.userAvatar);
        TextView tv_user_name = (TextView) viewHolder.getView(R.id.tv_user_name);
        TextView tv_user_evaluation = (TextView) viewHolder.getView(R.id.tv_user_evaluation);
        TextView tv_evaluation_time = (TextView) viewHolder.getView(R.id.tv_evaluation_time);
        ImageView iv_line = (ImageView) viewHolder.getView(R.id.iv_line);
        // The avatar URL goes through ImageSizeUtils.getImageUrl with a size of 74 by 74, and is
        // then parsed into a Uri for the Fresco drawee view.
        userAvatar.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(data.getJSONObject(position).getString("userPic"), 74, 74)));
        tv_user_name.setText(data.getJSONObject(position).getString("userName"));
        tv_user_evaluation.setText(data.getJSONObject(position).getString("content"));
        tv_evaluation_time.setText(data.getJSONObject(position).getString("commentTime"));
        // Row 1 is the last row that can appear, because of the cap in getCount. Both branches set
        // visibility, because views are recycled.
        if (position == 1) {
            iv_line.setVisibility(View.GONE);
        } else {
            iv_line.setVisibility(View.VISIBLE);
        }
        return viewHolder.getConverView();
    }

    @Override
    public int getCount() {
        // Example: 5 comments give 2 rows, while 1 comment falls through to the base count.
        if (data.size() <= 2) {
            return super.getCount();
        } else {
            return 2;
        }

    }
}
