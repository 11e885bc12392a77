/*
 * Builds each row of a question-and-reply list from the inherited JSON data: the author's name,
 * avatar, text, time and reply count, plus a stack of reply lines that is rebuilt on every bind.
 * Each clickable part (every reply line, the reply count and the delete label) gets the inherited
 * shared click listener. Each also carries a tag holding the row position and the views or JSON
 * the listener needs. setIsFromHome is read only while binding, so it must be set before rows are
 * drawn.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

/**
 * 问答adapter
 */
public class NoteAndAskAdapter extends MyBaseAdapter {
    private Context mContext;
    /**
     * When true, the delete label is hidden on every row whoever wrote it; defaults to false.
     */
    private boolean isFromHome = false;

    public NoteAndAskAdapter(Context context) {
        mContext = context;
    }

    /**
     * Rows already on screen keep their old delete state until they are bound again.
     */
    public void setIsFromHome(boolean isFromHome) {
        this.isFromHome = isFromHome;
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(mContext,
                convertView, parent, R.layout.item_note_ask, position);

        //  获取当前item的控件
        SimpleDraweeView riv_title = (SimpleDraweeView) holder.getView(R.id.riv_title);
        TextView TV_name = (TextView) holder.getView(R.id.name);
        TextView TV_note = (TextView) holder.getView(R.id.note);
        TextView TV_time = (TextView) holder.getView(R.id.time);
        TextView TV_delete = (TextView) holder.getView(R.id.delete);
        TextView TV_note_num = (TextView) holder.getView(R.id.note_num);
        AutoLinearLayout ll_note_ask_content = (AutoLinearLayout) holder.getView(R.id.ll_note_ask_content);

        // The row's fromId is compared with the logged-in user's objectId to decide whether this
        // user may delete the row.
        final JSONObject jsonObject = data.getJSONObject(position);
        String fromIdNote = jsonObject.getString("fromId");
        String userId = UserManager.getUserObj().getString("objectId");
        if (fromIdNote != null && userId != null) {

            if (userId.equals(fromIdNote)) {
                TV_delete.setVisibility(View.VISIBLE);
            } else {
                TV_delete.setVisibility(View.GONE);
            }
        }
        // This sets the delete label's final visibility and replaces whatever the block above set.
        // It is hidden on the home list; otherwise it is shown only when the user's objectId is
        // non-null and equals this row's fromId.
        if (isFromHome) {
            TV_delete.setVisibility(View.GONE);
        } else {
            TV_delete.setVisibility(userId != null && userId.equals(fromIdNote) ? View.VISIBLE : View.GONE);
        }

        TV_name.setText(jsonObject.getString("fromName"));
        // The head URL and the sizes 75, 75 go through ImageSizeUtils, and the resulting string is
        // parsed into a Uri for the drawee view.
        riv_title.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(jsonObject.getString("headUrl"), 75, 75)));
        //设置回复的内容
        TV_note.setText(jsonObject.getString("content"));
        TV_time.setText(jsonObject.getString("commentTime"));
        // replyCount is read with getString, so a numeric value is shown as its text.
        TV_note_num.setText(jsonObject.getString("replyCount"));


        // subTopicList may be missing; then no reply lines are added and the container is hidden
        // below.
        final JSONArray replyList = jsonObject.getJSONArray("subTopicList");


        //  将当前的chidView清空,以免重复添加chil view
        ll_note_ask_content.removeAllViews();
        if (replyList != null) {
            for (int i = 0; i < replyList.size(); i++) {
                JSONObject object = replyList.getJSONObject(i);

                final String objectId = object.getString("objectId");
                String fromId = object.getString("fromId");
                String toUserId = object.getString("toUserId");
                // Names and content are HTML-escaped before being wrapped in markup, so characters
                // such as < in user text stay visible instead of being parsed as tags by
                // Html.fromHtml.
                String fromName = htmlText(object.getString("fromName"));
                String toName = object.getString("toName");
                String fromType = object.getString("fromType");
                String toType = object.getString("toType");
                String content = htmlText(object.getString("content"));


                //设置评论
                TextView textView;
                // A null or empty toName gives the "name : content" form; otherwise the "from 回复
                // to : content" form is used, with toName escaped there as well.
                if (TextUtils.isEmpty(toName)) {
                    textView = vChatView("<b>" + fromName + "</b>"
                            + " : <font color=\"#DBDBDD\">" + content + "</font>");
                } else {
                    //有2人
                    //<b>张三</b><font color="#DBDBDD"> 回复 </font><b>李四</b>：
                    textView = vChatView("<b>" + fromName + "</b>"
                            + "<font color=\"#DBDBDD\"> 回复 </font><b>" + htmlText(toName) + "</b>"
                            + " : <font color=\"#DBDBDD\">" + content + "</font>");
                }

                // The view is added before the tag is built, so getChildCount already counts it:
                // the second reply of row 3 gets the string "3/2".
                ll_note_ask_content.addView(textView);
                // The listener reads the tag list by index: 0 is the "position/childIndex" string,
                // 1 the reply container, 2 this reply's JSON and 3 the reply-count view.
                final ArrayList<Object> arrayList = new ArrayList<>();

                //  获取comment的position及该评论所在的第一层item的所有评论父控件ll_note_ask_content childView的位置
                arrayList.add(position + "/" + ll_note_ask_content.getChildCount());
                arrayList.add(ll_note_ask_content);
                arrayList.add(replyList.getJSONObject(i));
                arrayList.add(TV_note_num);

                textView.setTag(arrayList);
                textView.setOnClickListener(mListener);
            }
        }

        // Visibility is set both ways because a recycled row may still carry the previous state.
        if (ll_note_ask_content.getChildCount() == 0) {
            ll_note_ask_content.setVisibility(View.GONE);
        } else {
            ll_note_ask_content.setVisibility(View.VISIBLE);
        }

        //设置回复标签
        ArrayList<Object> arrayList2 = new ArrayList<>();
        // The reply-count tag holds the Integer row position and the reply container, letting a
        // click add a reply to this row.
        arrayList2.add(position);
        arrayList2.add(ll_note_ask_content);
        TV_note_num.setTag(arrayList2);
        TV_note_num.setOnClickListener(mListener);

        //设置删除按钮
        TV_delete.setTag(position);
        TV_delete.setOnClickListener(mListener);
        return holder.getConverView();
    }


    /**
     * String.valueOf turns a null field into the text "null" before escaping, so a missing name or
     * content shows as "null".
     */
    private static String htmlText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Makes one reply line: a full-width, wrap-height TextView whose text is the given HTML string
     * parsed by Html.fromHtml.
     */
    private TextView vChatView(String msg) {

        TextView tv = new TextView(mContext);
        // Every reply line gets the same id, so a single id identifies all of them.
        tv.setId(R.id.myNoteAskId);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margin and padding values are raw pixels, while the text size is 12 scaled pixels.
        llp.setMargins(0, 20, 0, 0);
        tv.setLayoutParams(llp);
        tv.setPadding(5, 10, 5, 10);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setText(Html.fromHtml(msg));    //  解析html内容
        return tv;
    }
}
