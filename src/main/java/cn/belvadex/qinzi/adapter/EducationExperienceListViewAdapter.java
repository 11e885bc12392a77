/*
 * Lists teacher posts from the inherited data array and adds one trailing row after them that
 * shows no post fields. Each post row shows the date, teacher, title, picture, age of the post and
 * a like count, plus a summary of who liked it. It also stores the views a like tap needs as the
 * like icon's tag, for the inherited mListener click handler. updataView later changes one row's
 * likedString text both on screen, when the row is visible, and in the backing JSON, so the next
 * rebind shows the same text.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.alibaba.fastjson.JSONArray;
import com.facebook.drawee.view.SimpleDraweeView;

public class EducationExperienceListViewAdapter extends MyBaseAdapter {

    private Context mContext;

    public EducationExperienceListViewAdapter ( Context context ) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // The extra row sits at position data.size(), so even an empty data array gives a list
        // with one row.
        return data.size() + 1;
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {

        View converView;
        // The trailing row uses the same layout but hides its ll_item container, so none of the
        // post fields show.
        if( position == data.size() ) {
            ViewHolder viewHolder = ViewHolder.getViewHolder( mContext , convertView , parent , R.layout.item_education_educationexperience, position );

            View view = viewHolder.getView(R.id.ll_item );

            view.setVisibility(View.GONE);

            converView = viewHolder.getConverView();
        }else {
            ViewHolder holder = ViewHolder.getViewHolder( mContext , convertView , parent , R.layout.item_education_educationexperience, position );

            View view = holder.getView(R.id.ll_item );

            // Visibility is restored because a recycled view may come from the hidden trailing
            // row.
            view.setVisibility(View.VISIBLE);

            SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.icon);

            TextView month = (TextView) holder.getView(R.id.tv_month);

            TextView day = (TextView) holder.getView(R.id.tv_day);

            TextView nameTitle = (TextView) holder.getView(R.id.tv_nametitle);

            TextView desc = (TextView) holder.getView(R.id.tv_desc);

            TextView time = (TextView) holder.getView(R.id.tv_time);

            TextView number = (TextView) holder.getView(R.id.tv_number);

            TextView likeString = (TextView) holder.getView(R.id.likedString);

            RelativeLayout rlLiked = (RelativeLayout) holder.getView(R.id.rl_liked);

            month.setText(data.getJSONObject(position).getString("postMonth"));

            day.setText(data.getJSONObject(position).getString("postDay"));

            nameTitle.setText(data.getJSONObject(position).getString("teacherName"));

            desc.setText(data.getJSONObject(position).getString("title"));

            icon.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(data.getJSONObject(position).getString("url"),710,400)));

            time.setText(data.getJSONObject(position).getString("postTillNow"));

            number.setText(data.getJSONObject(position).getString("likeCount"));

            // The liked area is shown unless the count text is exactly "0".
            if( !"0".equals(number.getText().toString())) {
                rlLiked.setVisibility(View.VISIBLE);
            }else {
                rlLiked.setVisibility(View.GONE);
            }

            // The likers' nicknames are joined with commas, with no comma after the last; for
            // example three likers A, B and C give "A,B,C". This text is used only when the record
            // has no likedString.
            JSONArray albumLikesList = data.getJSONObject(position).getJSONArray("albumLikesList");

            String nickName = "";

            for( int i = 0 ; i < albumLikesList.size() ; i++){
                nickName = nickName + albumLikesList.getJSONObject(i).getString("nickName");

                if( i != (albumLikesList.size()-1) ){
                    nickName = nickName + ",";
                }

            }

            String likedString = data.getJSONObject(position).getString("likedString");
            likeString.setText( likedString != null ? likedString : nickName  );

           Integer likeStatus  = data.getJSONObject(position).getInteger("likeStatus");

            String alubmId  = data.getJSONObject(position).getString("albumId");

            ImageView like = (ImageView) holder.getView(R.id.im_like);

            // A status of 1 shows the clicked icon and 0 shows the plain one; any other value
            // leaves the image unchanged.
            if( likeStatus == 1 ){
                like.setImageResource(R.mipmap.like_clicked);
            }else if( likeStatus == 0 ){
                like.setImageResource(R.mipmap.like);
            }

            // In order, the tag carries the position, the like icon, the count view, the
            // liked-text view, the current status, the album id and the liked area, so the shared
            // listener can update this row without looking it up.
            like.setTag( new Object[]{position,like,number,likeString,likeStatus,alubmId,rlLiked} );
            like.setOnClickListener(mListener);

            converView = holder.getConverView();
        }
        return converView;
    }

    /**
     * Updates the likedString of one position. When the row is on screen, its child view is found
     * by its offset from the first visible position (posi 7 with first visible 5 is child 2), and
     * its text view is read through the ViewHolder kept as the row's tag. The new text is also
     * written into data so a later bind matches. When the row is off screen only data changes, and
     * a missing value counts as empty.
     */
    public void updataView(int posi, ListView listView) {
        //得到第一个可显示控件的位置，
        int visibleFirstPosi = listView.getFirstVisiblePosition();
        //得到最后一个可显示控件的位置，
        int visibleLastPosi = listView.getLastVisiblePosition();
        //只有在可看见的内容进行刷新。
        if (posi >= visibleFirstPosi && posi <= visibleLastPosi) {
            View view = listView.getChildAt(posi - visibleFirstPosi);
            TextView string = (TextView) ( ( ViewHolder)view.getTag()).getView(R.id.likedString);
            String txt = string.getText().toString();
            txt = txt+"++;";
            string.setText(txt);

            //需要拿到 ListView 的 上层数据，进行更新。
            data.getJSONObject(posi).put("likedString", txt);
        }else {
            Object txt = data.getJSONObject(posi).getString("likedString");
            String txt1 = (txt == null ? "" : txt) + "++;";
            data.getJSONObject(posi).put("likedString", txt1);
        }




    }


}
