/*
 * Binds each comment object from the inherited data array to a discussion row: avatar, name, text,
 * time, like and comment counts, a like icon chosen by isLike, the comma-joined nicknames of
 * likers, and one generated TextView per reply. The reply lines, the comment count and the like
 * count all share the adapter's mListener. Each of them carries an ArrayList tag holding the row
 * index and the views a handler needs to update. With setFrashable(false) rows are returned
 * without any binding.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

/**
 * 讨论广场
 */

public class CommentAdapter extends MyBaseAdapter {
    private Context mContext;
    /**
     * When false, a recycled row keeps whatever it showed before, since none of its views are set.
     */
    private boolean refushable = true;

    public CommentAdapter(Context context) {
        mContext = context;

    }

    public void setFrashable(boolean refushable) {
        this.refushable = refushable;
    }

    @Override
    protected View getMyView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, view, viewGroup,
                R.layout.item_comment, i);
        if (!refushable)
            return viewHolder.getConverView();
        SimpleDraweeView riv_title = (SimpleDraweeView) viewHolder.getView(R.id.riv_title);

        TextView TV_name = (TextView) viewHolder.getView(R.id.name);
        TextView TV_note = (TextView) viewHolder.getView(R.id.note);
        TextView TV_time = (TextView) viewHolder.getView(R.id.time);
        TextView TV_like = (TextView) viewHolder.getView(R.id.like);
        TextView TV_note_num = (TextView) viewHolder.getView(R.id.note_num);
        TextView TV_liked_people = (TextView) viewHolder.getView(R.id.liked_people);
        AutoLinearLayout comment_content = (AutoLinearLayout) viewHolder.getView(R.id.comment_content);
        AutoLinearLayout all_like = (AutoLinearLayout) viewHolder.getView(R.id.all_like);
        //一条朋友圈
        JSONObject jsonObject = data.getJSONObject(i);
        String name = jsonObject.getString("userName");
        TV_name.setText(name);
        //渲染头像
        riv_title.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(
                jsonObject.getString("userIconUrl"), 75, 75)));
        TV_note.setText(jsonObject.getString("commentInfo"));
        String time = jsonObject.getString("commentTime");
        TV_time.setText(time);
        TV_like.setText(jsonObject.getString("likeCount"));
        TV_note_num.setText(jsonObject.getString("commentCount"));

        //点赞标志是否被选中
        Boolean isLike = jsonObject.getBoolean("isLike");
        // Both like icons are loaded on every bind; only one is applied.
        Drawable drawable1 = mContext.getResources().getDrawable(R.mipmap.like_clicked);
        Drawable drawable2 = mContext.getResources().getDrawable(R.mipmap.like);
        if (isLike) {

            TV_like.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
        } else {
            TV_like.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
        }
        //取出赞的人
        JSONArray likes = jsonObject.getJSONArray("likes");
        StringBuffer sb = new StringBuffer();
        if (likes != null && likes.size() > 0) {
            // Commas go after every name but the last: likers A, B, C give "A,B,C".
            for (int j = 0; j < likes.size(); j++) {
                if (j != likes.size() - 1) {
                    sb.append(likes.getJSONObject(j).getString("nickName") + ",");
                } else {
                    sb.append(likes.getJSONObject(j).getString("nickName"));
                }
            }
        }
        //是否有赞记录
        if (sb.length() != 0) {
            all_like.setVisibility(View.VISIBLE);
            TV_liked_people.setText(sb.toString());
        } else {
            all_like.setVisibility(View.GONE);
        }
        // A recycled row may still hold reply lines from another comment, so they are cleared
        // before refilling.
        comment_content.removeAllViews();
        // The comments array must be present, since its size is read directly.
        JSONArray replyList = jsonObject.getJSONArray("comments");
        for (int i1 = 0; i1 < replyList.size(); i1++) {
            JSONObject object = replyList.getJSONObject(i1);
            String objectId = object.getString("objectId");
            String fromId = object.getString("fromId");
            String toUserId = object.getString("toUserId");
            String formName = object.getString("fromName");
            String toUserName = object.getString("toName");
            String formType = object.getString("fromType");
            String toUserType = object.getString("toType");
            String scId = object.getString("scId");
            String reply_content = object.getString("content");
            String content = " : <font color=\"#DBDBDD\">" + reply_content + "</font>";

            TextView textView = null;
            // With no toName the line is the bold sender then ": content"; otherwise it is the
            // bold sender, 回复, the bold recipient and then the content.
            if (TextUtils.isEmpty(toUserName)) {
                String message = "<b>" + formName + "</b>" + content;
                textView = vChatView(message);
            } else {

                String message = "<b>" + formName + "</b>" + "<font color=\"#DBDBDD\"> 回复 </font>"
                        + "<b>" + toUserName + "</b>" + content;
                textView = vChatView(message);
            }


            comment_content.addView(textView);

            ArrayList<Object> arrayList = new ArrayList<>();
            // The count is read after addView, so it is 1-based: the third reply of row 4 gets
            // "4/3", followed in the tag by the container and the reply's JSON object.
            arrayList.add(i + "/" + comment_content.getChildCount());
            arrayList.add(comment_content);
            arrayList.add(replyList.getJSONObject(i1));
            textView.setTag(arrayList);
            textView.setOnClickListener(mListener);

        }
        if (comment_content.getChildCount() == 0) {
            comment_content.setVisibility(View.GONE);
        } else {
            comment_content.setVisibility(View.VISIBLE);
        }
        // The comment-count tag holds the row index and the reply container; the like tag holds
        // the row index, the like area and the liker text view.
        ArrayList<Object> arrayList = new ArrayList<>();
        arrayList.add(i);
        arrayList.add(comment_content);
        TV_note_num.setTag(arrayList);

        ArrayList<Object> list = new ArrayList<Object>();
        list.add(i);
        list.add(all_like);
        list.add(TV_liked_people);
        TV_like.setTag(list);

        TV_note_num.setOnClickListener(mListener);
        TV_like.setOnClickListener(mListener);

        return viewHolder.getConverView();
    }

    /**
     * Builds one reply line with pixel margins (22 left, 20 top), 50 right padding and 24px text,
     * parsing msg as HTML; every line shares the myNoteAskId id.
     */
    private TextView vChatView(String msg) {
        TextView tv = new TextView(mContext);
        tv.setId(R.id.myNoteAskId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(22, 20, 0, 0);
        tv.setLayoutParams(params);
        tv.setPadding(0, 0, 50, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0F);
        tv.setText(Html.fromHtml(msg));
        return tv;
    }

}
