/*
 * Feeds a ListView with mixed feed rows built from a fastjson array, where each element's "t"
 * picks one of five row layouts and its "result" object holds the post or group and its "user".
 * getItemViewType maps "t" to a view type. getView uses that type twice: first to inflate a layout
 * and store a matching holder in the view's tag, then to cast that tag back and fill it. Four post
 * kinds share the same binding steps for avatar, badge, baby line, time and an image grid, and
 * each sets its own label. The group kind instead shows a member count, fetched through
 * GroupControllerByHX, and a level icon. The rows are replaced or extended through
 * notifyDataSetChanged(int, JSONArray).
 */
package com.caltatia.view.discover.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.config.Config;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.fragment.bbs.business.GroupControllerByHX;
import com.easemob.chat.EMGroup;

/**
 * Row recycling stays consistent because each view type has exactly one layout and one holder
 * class, so a reused view always carries the holder its type expects.
 */
public class HomeFriendTeamListAdapter extends BaseAdapter  {

    /**
     * The Activity is used for inflation, drawable lookups, the image loader and the group
     * controller.
     */
    private Activity mContext;
    /**
     * Each element is a JSON object holding "t" and "result". It starts empty so getCount is 0
     * before the first load, and only notifyDataSetChanged(int, JSONArray) swaps or extends it.
     */
    private JSONArray data;
    private int type;
    /**
     * Must be larger than every type getItemViewType returns as a real type (0 to 4), because
     * ListView keeps one recycle pool per type index.
     */
    private int TYPE_COUNT = 5;
    private LayoutInflater inflater;
    /**
     * These constants are the values of the row's "t" field and double as view-type indexes.
     */
    public static final int TYPE_USERED = 0;//二手闲置
    public static final int TYPE_ACTIVITY = 1;//活动
    private static final int TYPE_BBS = 2;//群组
    public static final int TYPE_EXP = 3;//经验
    private static final int TYPE_ASK = 4;

    /**
     * The list starts with no rows until notifyDataSetChanged(int, JSONArray) supplies data.
     */
    public HomeFriendTeamListAdapter(Activity context) {
        this.mContext = context;
        data = new JSONArray();
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot, not a post, and changes when rows are
        // replaced.
        return position;
    }

    /**
     * The row's "t": the values 0 to 4 come back unchanged and anything else gives -1. getView
     * gives such a row an empty view and binds nothing to it.
     */
    @Override
    public int getItemViewType(int position) {
        // getIntValue yields 0 when "t" is absent, so such a row is treated as TYPE_USERED.
        int type = data.getJSONObject(position).getIntValue("t");
        if (TYPE_EXP == type) {
            return TYPE_EXP;
        } else if (TYPE_ACTIVITY == type) {
            return TYPE_ACTIVITY;
        }  else if (TYPE_ASK == type) {
            return TYPE_ASK;
        }else if(type==TYPE_USERED){
            return TYPE_USERED;
        }else if(TYPE_BBS ==type){
            return TYPE_BBS;
        }
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list keeps these views out of its
        // recycle pools.
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // "user" is looked up inside "result", not at the top level of the row.
        JSONObject typeObj = data.getJSONObject(position);
        JSONObject resultObj = null;
        JSONObject userObj = null;
        if (typeObj.containsKey("result")) {
            resultObj = typeObj.getJSONObject("result");
        }
        if (resultObj.containsKey("user")) {
            userObj = resultObj.getJSONObject("user");
        }
        // The same type drives both switches below, so they must stay in step: the binding switch
        // casts the tag to the holder class that the creation switch made for this type.
        int type = getItemViewType(position);

        // A non-null convertView came from a row of the same view type, so its tag already holds
        // the right holder and only binding is needed.
        if (convertView == null) {
            switch (type) {
                case TYPE_EXP: {
                    ExpViewHolder viewholder = new ExpViewHolder();
                    // Passing the parent with attach set to false gives the row the parent's
                    // layout params while leaving the adding to the ListView.
                    convertView = inflater.inflate(R.layout.view_discover_friend_exp, parent, false);
                    viewholder.avatar = (AvatarImageView) convertView.findViewById(R. id.view_discover_friend_exp_avatar);
                    viewholder.title = (TextView) convertView.findViewById(R. id.view_discover_friend_exp_title);
                    viewholder.sub = (TextView) convertView.findViewById(R. id.view_discover_friend_exp_sub);
                    viewholder.content = (TextView) convertView.findViewById(R. id.view_discover_friend_exp_content);
                    viewholder.time = (TextView) convertView.findViewById(R. id.view_discover_friend_exp_time);
                    viewholder.mark = (TextView) convertView.findViewById(R. id.view_discover_friend_exp_mark);
                    viewholder.lin = (LinearLayout) convertView.findViewById(R. id.view_discover_friend_exp_imglin);
                    viewholder.lin1 = (LinearLayout) convertView.findViewById(R. id.view_discover_friend_exp_imglin1);
                    viewholder.lin2 = (LinearLayout) convertView.findViewById(R. id.view_discover_friend_exp_imglin2);
                    convertView.setTag(viewholder);
                }
                    break;

                case TYPE_ASK:{
                    AskViewHolder viewholder = new AskViewHolder();
                    convertView = inflater.inflate(R.layout.view_discover_friend_ask_and_answer, parent, false);
                    viewholder.avatar = (AvatarImageView) convertView.findViewById(R. id.view_discover_friend_ask_avatar);
                    viewholder.title = (TextView) convertView.findViewById(R. id.view_discover_friend_ask_title);
                    viewholder.sub = (TextView) convertView.findViewById(R. id.view_discover_friend_ask_sub);
                    viewholder.content = (TextView) convertView.findViewById(R. id.view_discover_friend_ask_content);
                    viewholder.time = (TextView) convertView.findViewById(R. id.view_discover_friend_ask_time);
                    viewholder.mark = (TextView) convertView.findViewById(R. id.view_discover_friend_ask_mark);
                    // The ask layout is searched with the exp image-row ids, so its image rows
                    // must carry those ids.
                    viewholder.lin = (LinearLayout) convertView.findViewById(R. id.view_discover_friend_exp_imglin);
                    viewholder.lin1 = (LinearLayout) convertView.findViewById(R. id.view_discover_friend_exp_imglin1);
                    viewholder.lin2 = (LinearLayout) convertView.findViewById(R. id.view_discover_friend_exp_imglin2);
                    convertView.setTag(viewholder);
                }
                    break;

                case TYPE_ACTIVITY: {
                    ActivityViewHolder viewholder = new ActivityViewHolder();
                    convertView = inflater.inflate(R.layout.view_discover_friend_activity, parent, false);
                    viewholder.avatar = (AvatarImageView) convertView.findViewById(R. id.view_discover_friend_activity_avatar);
                    viewholder.title = (TextView) convertView.findViewById(R. id.view_discover_friend_activity_title);
                    viewholder.sub = (TextView) convertView.findViewById(R. id.view_discover_friend_activity_sub);
                    viewholder.content = (TextView) convertView.findViewById(R. id.view_discover_friend_activity_content);
                    viewholder.time = (TextView) convertView.findViewById(R. id.view_discover_friend_activity_time);
                    viewholder.mark = (TextView) convertView.findViewById(R. id.view_discover_friend_activity_mark);
                    viewholder.lin = (LinearLayout) convertView.findViewById(R. id.view_discover_friend_exp_imglin);
                    viewholder.lin1 = (LinearLayout) convertView.findViewById(R. id.view_discover_friend_exp_imglin1);
                    viewholder.lin2 = (LinearLayout) convertView.findViewById(R. id.view_discover_friend_exp_imglin2);
                    convertView.setTag(viewholder);
                }
                    break;
                case TYPE_USERED: {
                    UseredViewHolder viewholder = new UseredViewHolder();
                    // Used-item rows inflate the same layout as exp rows but get their own holder
                    // class, so their recycled views stay in a separate pool.
                    convertView = inflater.inflate(R.layout.view_discover_friend_exp, parent, false);
                    viewholder.avatar = (AvatarImageView) convertView.findViewById(R. id.view_discover_friend_exp_avatar);
                    viewholder.title = (TextView) convertView.findViewById(R. id.view_discover_friend_exp_title);
                    viewholder.sub = (TextView) convertView.findViewById(R. id.view_discover_friend_exp_sub);
                    viewholder.content = (TextView) convertView.findViewById(R. id.view_discover_friend_exp_content);
                    viewholder.time = (TextView) convertView.findViewById(R. id.view_discover_friend_exp_time);
                    viewholder.mark = (TextView) convertView.findViewById(R. id.view_discover_friend_exp_mark);
                    viewholder.lin = (LinearLayout) convertView.findViewById(R. id.view_discover_friend_exp_imglin);
                    viewholder.lin1 = (LinearLayout) convertView.findViewById(R. id.view_discover_friend_exp_imglin1);
                    viewholder.lin2 = (LinearLayout) convertView.findViewById(R. id.view_discover_friend_exp_imglin2);
                    convertView.setTag(viewholder);
                }
                    break;
                case TYPE_BBS: {
                    // Group rows have no image rows; they add a group name, a level icon and a
                    // member-count text instead.
                    BBSViewHolder viewholder = new BBSViewHolder();
                    convertView = inflater.inflate(R.layout.view_discover_friend_bbs_group, parent, false);
                    viewholder.avatar = (AvatarImageView) convertView.findViewById(R. id.view_discover_friend_bbs_avatar);
                    viewholder.title = (TextView) convertView.findViewById(R. id.view_discover_friend_bbs_title);
                    viewholder.sub = (TextView) convertView.findViewById(R. id.view_discover_friend_bbs_sub);
                    viewholder.content = (TextView) convertView.findViewById(R. id.view_discover_friend_bbs_content);
                    viewholder.time = (TextView) convertView.findViewById(R. id.view_discover_friend_bbs_time);
                    viewholder.name = (TextView) convertView.findViewById(R. id.view_discover_friend_bbs_name);
                    viewholder.mark = (TextView) convertView.findViewById(R. id.view_discover_friend_bbs_mark);
                    viewholder.level = (ImageView) convertView.findViewById(R. id.view_discover_friend_bbs_level);
                    viewholder.look = (TextView) convertView.findViewById(R. id.view_discover_friend_bbs_look);
                    convertView.setTag(viewholder);
                }
                    break;
                // A kind this list doesn't know gets an empty row of its own.
                default:
                    convertView = new View(mContext);
                    break;
            }
        }
        // Binding runs for new and reused views alike, so every field that differs between rows
        // must be set or cleared here, not only when the view is created.
        switch (type) {
            case TYPE_EXP: {

                ExpViewHolder viewholder = (ExpViewHolder) convertView.getTag();
                // The avatar URL from the user is passed in both URL slots of the loader.
                ImageLoaderUtil.setLoadAvatarImage(mContext, viewholder.avatar, userObj.getString("iconUrl"), userObj.getString("iconUrl"));
                viewholder.title.setText(userObj.getString("username"));
                // Users of type 1 or 10 get the badge drawn at the title's right. setBounds is
                // needed because setCompoundDrawables draws with the drawable's own bounds, here
                // 34 by 34 pixels. The else branch clears a badge a reused view may still carry.
                if(userObj.getIntValue("type")==1||userObj.getIntValue("type")==10){
                    Drawable  drawable=mContext.getResources().getDrawable(R.drawable.v_yellow);
                    drawable.setBounds(0, 0,34,34 );
                    viewholder.title.setCompoundDrawables(null, null, drawable, null);
                }else{
                    viewholder.title.setCompoundDrawables(null, null, null, null);
                }
                // Only the first tag is read, and only the codes "100001" and "100002" choose a
                // label for the mark text.
                if(resultObj.containsKey("tags")){
                    JSONArray tagsarr=resultObj.getJSONArray("tags");
                    if(tagsarr.size()>0){
                        String tag=tagsarr.getString(0);
                        if("100001".equals(tag)){
                            viewholder.mark.setText("# " +"好物推荐");
                        }else if("100002".equals(tag)){
                            viewholder.mark.setText("# " +"萌宝萌照");
                        }
                    }
                }
                viewholder.content.setText(resultObj.getString("content"));

                String sex;
                // A babyGender of 0, or a missing value, which getIntValue reads as 0, gives the
                // boy label, and any other value gives the girl label.
                if (userObj.getIntValue("babyGender") == 0) {//0男1女
                    sex = "男宝宝";
                } else {
                    sex = "女宝宝";
                }
                if (userObj.containsKey("babyBirthday")) {
                    // The age text from CalendarUtil is appended straight after the label, with no
                    // separator.
                    viewholder.sub.setText(sex + CalendarUtil.getAge(userObj.getString("babyBirthday")));
                } else {
                    viewholder.sub.setText(sex);
                }
                                // createdAt is passed as a string, and CalendarUtil turns it into
                                // a relative time text.
                                viewholder.time.setText(CalendarUtil.friendly_time(resultObj.getString("createdAt")));

                // The albums URLs fill up to two rows of square images; a row without "albums"
                // passes null.
                createPingImgs(viewholder.lin1, viewholder.lin2,resultObj.getJSONArray("albums"),viewholder.lin);
                break;
            }
            case TYPE_ASK:{
                AskViewHolder viewholder = (AskViewHolder) convertView.getTag();
                ImageLoaderUtil.setLoadAvatarImage(mContext, viewholder.avatar, userObj.getString("iconUrl"), userObj.getString("iconUrl"));
                viewholder.title.setText(userObj.getString("username"));

                // Ask rows have no tag lookup; their mark is always the fixed question-and-answer
                // label.
                viewholder.mark.setText("# " +"求助问答");

                if(userObj.getIntValue("type")==1||userObj.getIntValue("type")==10){
                    Drawable  drawable=mContext.getResources().getDrawable(R.drawable.v_yellow);
                    drawable.setBounds(0, 0,34,34 );
                    viewholder.title.setCompoundDrawables(null, null, drawable, null);
                }else{
                    viewholder.title.setCompoundDrawables(null, null, null, null);
                }

                viewholder.content.setText(resultObj.getString("content"));

                String sex;
                if (userObj.getIntValue("babyGender") == 0) {//0男1女
                    sex = "男宝宝";
                } else {
                    sex = "女宝宝";
                }
                if (userObj.containsKey("babyBirthday")) {
                    viewholder.sub.setText(sex + CalendarUtil.getAge(userObj.getString("babyBirthday")));
                } else {
                    viewholder.sub.setText(sex);
                }

                viewholder.time.setText(CalendarUtil.friendly_time(resultObj.getString("createdAt")));

                // Ask rows reuse the same three-per-row image grid as experience rows.
                createPingImgs(viewholder.lin1, viewholder.lin2,resultObj.getJSONArray("albums"),viewholder.lin);
                break;
            }case TYPE_USERED: {
                UseredViewHolder viewholder = (UseredViewHolder) convertView.getTag();
                ImageLoaderUtil.setLoadAvatarImage(mContext, viewholder.avatar, userObj.getString("iconUrl"), userObj.getString("iconUrl"));

                viewholder.title.setText(userObj.getString("username"));

                // Used-item rows always show the fixed second-hand label, whatever tags the result
                // holds.
                viewholder.mark.setText("# " + "二手闲置");

                if(userObj.getIntValue("type")==1||userObj.getIntValue("type")==10){
                    Drawable  drawable=mContext.getResources().getDrawable(R.drawable.v_yellow);
                    drawable.setBounds(0, 0,34,34 );
                    viewholder.title.setCompoundDrawables(null, null, drawable, null);
                }else{
                    viewholder.title.setCompoundDrawables(null, null, null, null);
                }

                viewholder.content.setText(resultObj.getString("content"));

                String sex2;
                if (userObj.getIntValue("babyGender") == 0) {//0男1女
                    sex2 = "男宝宝";
                } else {
                    sex2 = "女宝宝";
                }
                if (userObj.containsKey("babyBirthday")) {
                    viewholder.sub.setText(sex2 + CalendarUtil.getAge(userObj.getString("babyBirthday")));
                } else {
                    viewholder.sub.setText(sex2);
                }
                viewholder.time.setText(CalendarUtil.friendly_time(resultObj.getString("createdAt")));
                // The used-item branch ends inside its block; the break below still belongs to
                // this case.
                createPingImgs(viewholder.lin1, viewholder.lin2,resultObj.getJSONArray("albums"),viewholder.lin);

            }

                break;

            case TYPE_ACTIVITY: {
                ActivityViewHolder viewholder = (ActivityViewHolder) convertView.getTag();
                ImageLoaderUtil.setLoadAvatarImage(mContext, viewholder.avatar, userObj.getString("iconUrl"), userObj.getString("iconUrl"));
                viewholder.title.setText(userObj.getString("username"));
                if(userObj.getIntValue("type")==1||userObj.getIntValue("type")==10){
                    Drawable  drawable=mContext.getResources().getDrawable(R.drawable.v_yellow);
                    drawable.setBounds(0, 0,34,34 );
                    viewholder.title.setCompoundDrawables(null, null, drawable, null);
                }else{
                    viewholder.title.setCompoundDrawables(null, null, null, null);
                }

                // Activity rows show the fixed invitation label.
                viewholder.mark.setText("# " + "活动邀约");
                viewholder.content.setText(resultObj.getString("content"));
                String sex;
                if (userObj.getIntValue("babyGender") == 0) {//0男1女

                    sex = "男宝宝";
                } else {
                    sex = "女宝宝";
                }
                if (userObj.containsKey("babyBirthday")) {
                    viewholder.sub.setText(sex + CalendarUtil.getAge(userObj.getString("babyBirthday")));
                } else {
                    viewholder.sub.setText(sex);
                }
                viewholder.time.setText(CalendarUtil.friendly_time(resultObj.getString("createdAt")));
                createPingImgs(viewholder.lin1, viewholder.lin2,resultObj.getJSONArray("albums"),viewholder.lin);

                break;
            }

            case TYPE_BBS: {
                BBSViewHolder viewholder = (BBSViewHolder) convertView.getTag();
                // Group rows read the user again from the result before binding.
                userObj = resultObj.getJSONObject("user");
                ImageLoaderUtil.setLoadAvatarImage(mContext, viewholder.avatar, userObj.getString("iconUrl"), userObj.getString("iconUrl"));

                // The count text is filled later by a listener and shows current members over
                // "maxusers".
                setGroupNum(viewholder.look,resultObj.getString("maxusers"),resultObj.getString("groupid"));

                // The creator's "level" picks one of five small level icons.
                viewholder.level.setImageResource(getBBSLevel(userObj.getIntValue("level")));
                viewholder.name.setText(resultObj.getString("groupname"));
                viewholder.title.setText(userObj.getString("username"));
                if(userObj.getIntValue("type")==1||userObj.getIntValue("type")==10){
                    Drawable  drawable=mContext.getResources().getDrawable(R.drawable.v_yellow);
                    drawable.setBounds(0, 0,34,34 );
                    viewholder.title.setCompoundDrawables(null, null, drawable, null);
                }else{
                    viewholder.title.setCompoundDrawables(null, null, null, null);
                }

                // Group rows show the group's "desc" as body text, not "content".
                viewholder.content.setText(resultObj.getString("desc"));
                // Group rows use the fixed group-creation label and show no image grid.
                viewholder.mark.setText("# " +"创建群组");
                String sex;
                if (userObj.getIntValue("babyGender") == 0) {//0男1女
                    sex = "男宝宝";
                } else {
                    sex = "女宝宝";
                }
                if (userObj.containsKey("babyBirthday")) {
                    viewholder.sub.setText(sex + CalendarUtil.getAge(userObj.getString("babyBirthday")));
                } else {
                    viewholder.sub.setText(sex);
                }
                viewholder.time.setText(CalendarUtil.friendly_time(resultObj.getString("createdAt")));

            }
                break;

            // Rows of an unknown type have an empty view and nothing to bind.
            default:
                break;
        }
        return convertView;
    }

    /**
     * Holders cache the child views found once at inflation, so binding does no findViewById
     * calls; their fields are read directly by getView.
     */
    public class ExpViewHolder {
        View empty;
        AvatarImageView avatar;
        TextView title;
        TextView sub;
        TextView content;
        TextView time;
        TextView name;
        TextView mark;
        LinearLayout lin;
        LinearLayout lin1;
        LinearLayout lin2;
    }
    public class AskViewHolder {
        AvatarImageView avatar;
        TextView title;
        TextView sub;
        TextView content;
        TextView time;
        TextView name;
        TextView mark;
        LinearLayout lin;
        LinearLayout lin1;
        LinearLayout lin2;
    }

    public class UseredViewHolder {
        AvatarImageView avatar;
        TextView title;
        TextView sub;
        TextView content;
        TextView time;
        TextView name;
        TextView mark;
        LinearLayout lin;
        LinearLayout lin1;
        LinearLayout lin2;
    }

    /**
     * Group holder: name, level and look replace the image rows that the post holders use.
     */
    public class BBSViewHolder {
        AvatarImageView avatar;
        TextView title;
        TextView sub;
        TextView content;
        TextView time;
        TextView name;
        TextView mark;
        TextView look;
        ImageView level;
    }

    public class ActivityViewHolder {
        AvatarImageView avatar;
        TextView title;
        TextView sub;
        TextView content;
        TextView time;
        TextView name;
        TextView mark;
        LinearLayout lin;
        LinearLayout lin1;
        LinearLayout lin2;
    }

    /**
     * Makes a new GroupControllerByHX for each call and asks it for the group by id. The TextView
     * changes only when the listener's onGroup runs, so its old text shows until then.
     */
    private void setGroupNum(final TextView tv, final String max, String groupid){

        GroupControllerByHX hx = new GroupControllerByHX(mContext);
        hx.getGroupFromHx(groupid, new GroupControllerByHX.OnGroupInfoListener() {

            @Override
            public void onGroup(EMGroup group) {
                // With 12 members and a "maxusers" of "200", the text becomes "12/200"; max is
                // shown as the raw string from the JSON.
                int size = group.getMembers().size();
                tv.setText(size + "/" + max);
            }
        });
    }

    /**
     * Levels 1 to 5 map to their own icons; any other value, including 0 for a missing level,
     * falls back to the level-1 icon.
     */
    private int getBBSLevel(int lvl) {

        int icon = R.drawable.bbs_small_group_level1;
        if(lvl == 1){
            icon = R.drawable.bbs_small_group_level1;
        }else if(lvl == 2){
            icon = R.drawable.bbs_small_group_level2;
        }else if(lvl == 3){
            icon = R.drawable.bbs_small_group_level3;
        }else if(lvl == 4){
            icon = R.drawable.bbs_small_group_level4;
        }else if(lvl == 5){
            icon = R.drawable.bbs_small_group_level5;
        }

        return icon;
    }


    /**
     * Builds one square, center-cropped image of side spw pixels, starts loading its URL and
     * appends it to the given row.
     */
    private void createImg(ViewGroup pt, String url, int spw, int indx) {
        ImageView img = new ImageView(mContext);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(spw, spw);

        // Images of the first row (index 0 to 2) get a 5 dp bottom margin as well as the 5 dp
        // right margin, which spaces the two rows apart; second-row images get only the right
        // margin.
        if (indx < 3) {
            layoutParams.setMargins(0, 0, DimensionPixelUtil.dip2px(mContext, 5), DimensionPixelUtil.dip2px(mContext, 5));
        } else {
            layoutParams.setMargins(0, 0, DimensionPixelUtil.dip2px(mContext, 5), 0);
        }

        img.setLayoutParams(layoutParams);
        // The same URL fills both URL slots of the loader.
        ImageLoaderUtil.setLoadImage(mContext, img, url , url );

        pt.addView(img);
    }

    /**
     * Rebuilds the image grid of a row from a JSON array of URL strings; each element is cast
     * straight to String.
     */
    private void createPingImgs(ViewGroup lin1, ViewGroup lin2, JSONArray datas ,LinearLayout lin) {
        if (datas != null) {
            // Clearing first matters because a reused row still holds the image views of the item
            // it showed before.
            lin1.removeAllViews();
            lin2.removeAllViews();

            // Each image side is the screen width minus 160 dp, split three ways. For example, if
            // the screen is 1080 px wide and 160 dp comes to 480 px, each image is (1080 - 480) /
            // 3 = 200 px square.
            int width = (Config.widthPixels - DimensionPixelUtil.dip2px(mContext, 160)) / 3;

            // at most six images: first row holds three, second row the rest
            for (int i = 0; i < datas.size() && i < 6; i++) {

                if (i < 3) {
                    createImg(lin1, (String) datas.get(i), width, i);
                } else {
                    createImg(lin2, (String) datas.get(i), width, i);
                }
            }
        }
    }

    /**
     * A skip of 0 or less replaces the rows with the given array, as for a first page or a
     * refresh; a positive skip appends the given rows after the current ones, as for a next page.
     * A null array changes nothing and does not refresh the list.
     */
    public void notifyDataSetChanged(int skip, JSONArray data) {

        if (data != null) {
            // The swap or append runs under a lock on the adapter class, so it is shared by all
            // instances of this adapter.
            synchronized (HomeFriendTeamListAdapter.class) {
                if (skip <= 0) {
                    // The adapter keeps the caller's array itself, so later appends also add to
                    // that same array.
                    this.data = data;
                } else {
                    this.data.addAll(data);
                }
            }

            // Tells the attached list to query counts and views again after the data changed.
            super.notifyDataSetChanged();
        }
    }



    /**
     * Returns the raw "t" of the row at that index, without the mapping to -1 that getItemViewType
     * applies; a "t" of 7 gives 7 here but -1 there.
     */
    public int getSectionHeaderViewType(int section) {
        JSONObject typeObj = data.getJSONObject(section);
        return typeObj.getIntValue("t");
    }
}
