/*
 * Shows a paged feed of posts as list rows, where each element of the backing JSON array wraps its
 * post fields in a "result" object. Pages come in through addData, which clears the list on the
 * first page and appends otherwise. getView binds one entry into a recycled row through a
 * ViewHolder and wires click handlers that pass the row position and the post's objectId to the
 * OnFriendsHandleListener given at construction. updatePraise and updateDelete change the stored
 * array in place and then refresh, so the positions the callbacks report are indexes into that
 * same array.
 */
package com.caltatia.view.adapter.global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.LogManager;
import com.caltatia.view.customview.AvatarImageView;

public class GlobalFriendsAdapter extends BaseAdapter {

    Context mContext;
    private JSONArray mData;

    /**
     * Side length in pixels of the post picture, used as both its width and height so the picture
     * is always square.
     */
    private int mWidth;

    /**
     * Callbacks raised from the click handlers that getView attaches; pos is the row index in the
     * adapter's data, and follow is the post's isFollow value read when the click happens.
     */
    public interface OnFriendsHandleListener {
        void onCommentClick(int pos, String objectId);

        void onPraiseClick(int pos, String objectId, int follow);

        void onItemClick(int pos, String objectId);

        void onMoreClick(String userId, int pos, String objectId);
    }

    /**
     * Read by every row's click handlers, so it has to be supplied through the constructor before
     * any row can be clicked.
     */
    private OnFriendsHandleListener mListener;

    public GlobalFriendsAdapter(Context context, int width, OnFriendsHandleListener listener) {
        mContext = context;
        mData = new JSONArray();
        mWidth= width;
        mListener= listener;
    }

    /**
     * The first page replaces all entries, and later pages are added to the end; for example, 10
     * stored entries plus a page of 10 gives 20 rows.
     */
    public void addData(boolean isFirstPage,JSONArray jsAry) {
        if (isFirstPage){
            mData.clear();
        }
        mData.addAll(jsAry);
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so after updateDelete every later row's id drops by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated and their child views looked up only once; recycled rows get the
        // cached ViewHolder back from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_global_friends, null);
            holder.mIvUserHead= (AvatarImageView) convertView.findViewById(R.id.aiv_global_user_head);
            holder.mTvPublishUserName= (TextView) convertView.findViewById(R.id.tv_global_username);
            holder.mTvBabyDesc= (TextView) convertView.findViewById(R.id.tv_global_baby_desc);
            holder.mTvPublishTime= (TextView) convertView.findViewById(R.id.tv_global_posttime);
            holder.mIvPublishPic= (ImageView) convertView.findViewById(R.id.iv_global_pic);
            holder.mIvManyPhotos= (ImageView) convertView.findViewById(R.id.iv_global_pic_more);
            holder.mIvPraise=(ImageView) convertView.findViewById(R.id.iv_global_praise);
            holder.mIvComment= (ImageView) convertView.findViewById(R.id.iv_global_comment);
            holder.mIvMore= (ImageView) convertView.findViewById(R.id.iv_global_more);
            holder.mTvPraiseCount= (TextView) convertView.findViewById(R.id.tv_global_praise_count);
            holder.mTvDescription= (TextView) convertView.findViewById(R.id.tv_global_description);

            holder.mLlCommentCount= (LinearLayout) convertView.findViewById(R.id.ll_global_comment_count);
            holder.mTvCommentCount= (TextView) convertView.findViewById(R.id.tv_global_comment_count);
            holder.mLlComment1= (LinearLayout) convertView.findViewById(R.id.ll_global_comment1);
            holder.mTvCommentUser1= (TextView) convertView.findViewById(R.id.tv_global_comment_person1);
            holder.mTvCommentContent1= (TextView) convertView.findViewById(R.id.tv_global_comment_content1);

            holder.mLlComment2= (LinearLayout) convertView.findViewById(R.id.ll_global_comment2);
            holder.mTvCommentUser2= (TextView) convertView.findViewById(R.id.tv_global_comment_person2);
            holder.mTvCommentContent2= (TextView) convertView.findViewById(R.id.tv_global_comment_content2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The size is set again on every bind because rows are reused; the cast requires the
        // picture's parent in the row layout to be a RelativeLayout.
        android.widget.RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) holder.mIvPublishPic.getLayoutParams();
        lp.width=mWidth;
        lp.height=mWidth;
        holder.mIvPublishPic.setLayoutParams(lp);

        // When an entry has no "result" object, only the picture size and the placeholder image
        // below are applied to the row.
        final JSONObject resultObj = (JSONObject) mData.get(position);
        final JSONObject js = resultObj.getJSONObject("result");

        // The placeholder goes in before any loading, so a reused row does not keep showing the
        // previous post's picture.
        holder.mIvPublishPic.setImageResource(R.drawable.img_indeximage_banner);
		if (js != null) {
            JSONObject userInfo= js.getJSONObject("user");
            ImageLoaderUtil.setLoadAvatarImage(mContext, holder.mIvUserHead,  userInfo.getString("iconUrl"), userInfo.getString("iconUrl"));
            holder.mTvPublishUserName.setText(userInfo.getString("username"));

            String babyGender= "";
            // fastjson's getIntValue returns 0 for a missing key, so a missing babyGender selects
            // the first label, and any nonzero value selects the second.
            if (userInfo.getIntValue("babyGender") == 0) {
                babyGender = "男宝宝";
            } else {
                babyGender = "女宝宝";
            }

            // The age text that CalendarUtil derives from the birthday is shown after the gender
            // label, separated by a space.
            String babyBirth= CalendarUtil.getAge(userInfo.getString("babyBirthday"));
            holder.mTvBabyDesc.setText(babyGender+" "+ babyBirth);
            holder.mTvPublishTime.setText(CalendarUtil.friendly_time(js.getString("createdAt")));

            holder.mIvPublishPic.setDrawingCacheEnabled(false);
            /*发布的图片*/
            holder.mIvManyPhotos.setVisibility(View.GONE);
            // Only the first album URL is loaded. The more-photos badge is hidden beforehand so a
            // reused row clears it, and it is shown only when there are two or more albums.
            if (js.getJSONArray("albums")!=null && js.getJSONArray("albums").size()>0){
                String imgUrl= js.getJSONArray("albums").getString(0);

                if (js.getJSONArray("albums").size()>1){
                    holder.mIvManyPhotos.setVisibility(View.VISIBLE);
                }else{
                    holder.mIvManyPhotos.setVisibility(View.GONE);
                }

                LogManager.i("22222222222压缩前-----" + imgUrl);
                ImageLoaderUtil.setLoadImage(mContext,  holder.mIvPublishPic, imgUrl, imgUrl);
            }

            // Any isFollow value above 0 shows the highlighted praise icon, and 0 or a missing key
            // shows the dark one.
            if (js.getIntValue("isFollow")>0){
                holder.mIvPraise.setImageResource(R.drawable.icon_praise);
            }else{
                holder.mIvPraise.setImageResource(R.drawable.icon_praise_dark);
            }

            // The handler captures this row's position and the same JSONObject that updatePraise
            // changes, so a click reports the current isFollow value rather than the value at bind
            // time.
            holder.mIvPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onPraiseClick(position, js.getString("objectId"), js.getIntValue("isFollow"));
                }
            });

            holder.mIvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onCommentClick(position, js.getString("objectId"));
                }
            });

            holder.mIvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onMoreClick(js.getString("userId"), position, js.getString("objectId"));
                }
            });

            // Concatenating with an empty string turns the Integer count into text.
            holder.mTvPraiseCount.setText(""+js.getInteger("followCount"));
            holder.mTvDescription.setText(js.getString("content"));
            holder.mTvCommentCount.setText(""+js.getInteger("commentCount"));

            // The row shows at most two comments as "username: " plus content: none hides both
            // blocks, one shows only the first, and two or more show the first two.
            JSONArray commentAry= js.getJSONArray("comments");
            if (commentAry==null || commentAry.size()==0){
                holder.mLlComment1.setVisibility(View.GONE);
                holder.mLlComment2.setVisibility(View.GONE);
            }else if (commentAry!=null && commentAry.size()==1){
                holder.mLlComment1.setVisibility(View.VISIBLE);
                holder.mTvCommentUser1.setText(commentAry.getJSONObject(0).getJSONObject("user").getString("username")+": ");
                holder.mTvCommentContent1.setText(commentAry.getJSONObject(0).getString("content"));
                holder.mLlComment2.setVisibility(View.GONE);
            }else if (commentAry!=null && commentAry.size()>=2){
                holder.mLlComment1.setVisibility(View.VISIBLE);
                holder.mTvCommentUser1.setText(commentAry.getJSONObject(0).getJSONObject("user").getString("username")+": ");
                holder.mTvCommentContent1.setText(commentAry.getJSONObject(0).getString("content"));

                holder.mLlComment2.setVisibility(View.VISIBLE);
                holder.mTvCommentUser2.setText(commentAry.getJSONObject(1).getJSONObject("user").getString("username")+": ");
                holder.mTvCommentContent2.setText(commentAry.getJSONObject(1).getString("content"));
            }

            // A tap anywhere else on the row opens the post through onItemClick with the same
            // position and objectId.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position, js.getString("objectId"));
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the looked-up child views of one row so getView can rebind without calling
     * findViewById again.
     */
    class ViewHolder {
        AvatarImageView mIvUserHead;
        TextView mTvPublishUserName;
        TextView mTvBabyDesc;
        TextView mTvPublishTime;
        ImageView mIvPublishPic;
        ImageView mIvManyPhotos;
        ImageView mIvPraise;
        ImageView mIvComment;
        ImageView mIvMore;

        TextView mTvPraiseCount;
        TextView mTvDescription;

        LinearLayout mLlCommentCount;
        TextView mTvCommentCount;

        LinearLayout mLlComment1;
        TextView mTvCommentUser1;
        TextView mTvCommentContent1;

        LinearLayout mLlComment2;
        TextView mTvCommentUser2;
        TextView mTvCommentContent2;
    }

    /**
     * Writes follow into the entry's isFollow and moves followCount by one, then rebinds the list;
     * for example, a count of 5 becomes 6 when isPraise is true and 4 when it is false. pos must
     * be a valid index whose entry has a "result" with a followCount.
     */
    public void updatePraise(int pos, int follow, boolean isPraise){
        ((JSONObject) (mData.get(pos))).getJSONObject("result").put("isFollow", follow);
        int count= ((JSONObject) (mData.get(pos))).getJSONObject("result").getInteger("followCount");

        if (isPraise) {
            ((JSONObject) (mData.get(pos))).getJSONObject("result").put("followCount", (count+1) );
        }else{
            ((JSONObject) (mData.get(pos))).getJSONObject("result").put("followCount", (count-1) );
        }
        this.notifyDataSetChanged();
    }

    /**
     * Removing an entry shifts all later entries down by one index; the refresh rebinds the rows
     * so their click handlers capture the new positions.
     */
    public void updateDelete(int pos){
        mData.remove(pos);
        this.notifyDataSetChanged();
    }
}
