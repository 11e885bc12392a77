/*
 * Binds a fastjson array of user posts to recycled cells of a two-column grid, each showing the
 * poster's avatar, name and badge, the text, a friendly creation time, a square photo from the
 * first album image with a marker when there are more, view and comment counts, a category tag and
 * a price. Rows are loaded and paged through notifyDataSetChanged(int, JSONArray), which replaces
 * or appends the backing array and then redraws. Each cell is built once with its photo sized to
 * half the usable screen width and afterwards only rebound from the JSON object at its position.
 */
package com.caltatia.view.discover.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.config.Config;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.AvatarImageView;

/*
 * 发现页 话题列表
 */
public class DiscoverUseredGridAdapter extends BaseAdapter {

    /**
     * Rows in display order; getCount, getItem and getView all index into it by position, and it
     * starts empty.
     */
    private JSONArray data;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnActionViewClickListener mListener;

    public DiscoverUseredGridAdapter(Context context) {
        super();
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        data = new JSONArray();

        mListener = new OnActionViewClickListener() {

            @Override
            public void onClick(View v) {

            }
        };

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Child views are looked up only when a cell is first inflated and then kept in the
        // ViewHolder tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.view_discover_usered_item, null);
            convertView.setDrawingCacheEnabled(false);
            holder.avatar = (AvatarImageView) convertView
                    .findViewById(R.id.view_discover_usered_avatar);
            holder.content = (TextView) convertView.findViewById(R.id.view_post_content);
            holder.photo = (ImageView) convertView.findViewById(R.id.view_discover_usered_img);
            holder.moreImg = (ImageView) convertView
                    .findViewById(R.id.view_discover_usered_more_imgs);
            holder.name = (TextView) convertView.findViewById(R.id.view_post_username);
            holder.time = (TextView) convertView.findViewById(R.id.post_time);
            holder.look = (TextView) convertView.findViewById(R.id.look_count);
            holder.comment = (TextView) convertView.findViewById(R.id.comment_count);
            holder.category = (TextView) convertView.findViewById(R.id.post_category);
            holder.price = (TextView) convertView.findViewById(R.id.price);

            // 两列网格，图片为正方形
            int width = (Config.displayWidth - DimensionPixelUtil.dip2px(mContext, 34.0F)) / 2;
            // For a 1080-pixel display at density 3, the 34 dp margin is 102 pixels, giving (1080
            // - 102) / 2 = 489 pixels for both width and height.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
            holder.photo.setLayoutParams(lp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = data.getJSONObject(position);

        JSONObject userObj = jsonObject.getJSONObject("user");
        // Avatar, name and badge are only touched when a user object is present; the avatar is
        // only loaded when iconUrl exists.
        if (userObj != null) {
            if (userObj.containsKey("iconUrl")) {
            	ImageLoaderUtil.setLoadAvatarImage(mContext, holder.avatar, userObj.getString("iconUrl"), userObj.getString("iconUrl"));
            }
            holder.name.setText(userObj.getString("username"));

            int type = userObj.getIntValue("type");
            // Types 0 and 10 clear the badge, and type 1 gets the v_yellow badge drawn at 34 by 34
            // pixels. Other types clear it too.
            switch (type) {
                case 0:
                case 10:
                default:
                    holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
                case 1:
                    Drawable v_blue = mContext.getResources().getDrawable(R.drawable.v_yellow);
                    v_blue.setBounds(0, 0, 34, 34);
                    holder.name.setCompoundDrawables(null, null, v_blue, null);
                    break;
            }
        }
        holder.content.setText(jsonObject.getString("content"));

        // createdAt is passed as a string and shown in the form CalendarUtil.friendly_time
        // returns.
        String dateStr = CalendarUtil.friendly_time(jsonObject.getString("createdAt"));
        holder.time.setText(dateStr);

        JSONArray albums = jsonObject.getJSONArray("albums");
        int albumSize = albums.size();
        // The more-images marker stays INVISIBLE, keeping its space, unless there are at least two
        // album entries.
        if (albumSize > 1) {
            holder.moreImg.setVisibility(View.VISIBLE);
        } else {
            holder.moreImg.setVisibility(View.INVISIBLE);
        }

        if (albumSize > 0) {
            String url = albums.getString(0);
            ImageLoaderUtil.setLoadImage(mContext, holder.photo, url, url);
        } else {
            // Clearing the image stops a recycled cell from showing the previous post's photo when
            // this post has none.
            holder.photo.setImageDrawable(null);
        }

        holder.look.setText(jsonObject.getString("viewCount"));
        holder.comment.setText(jsonObject.getString("commentCount"));

        String categoryStr = "";
        JSONArray category = jsonObject.getJSONArray("category");
        // Only the last category is shown, e.g. index 1 of two; an empty array leaves the tag as
        // an empty string.
        if (category.size() >= 1) {
            JSONObject categoryObj = category.getJSONObject(category.size() - 1);
            categoryStr = "# " + categoryObj.getString("name");
        }

        holder.category.setText(categoryStr);

        // The Double is concatenated as text, so a price of 25 shows as ￥25.0.
        holder.price.setText("￥" + jsonObject.getDouble("price"));

        return convertView;
    }

    class ViewHolder {
        public AvatarImageView avatar;
        public TextView name, content, time, category, look, comment, price;
        public ImageView photo, moreImg;
        public TextView text;
    }

    public void setOnActionViewClickListener(OnActionViewClickListener listener) {
        if (listener != null) {
            this.mListener = listener;
        }
    }

    /**
     * skipCount of zero or less replaces data with the given array object itself, larger values
     * append to it; a null array is ignored without redraw.
     */
    public void notifyDataSetChanged(int skipCount, JSONArray array) {
        if (array != null) {
            synchronized (DiscoverUseredGridAdapter.class) {
                if (skipCount <= 0) {
                    data = array;
                } else {
                    data.addAll(array);
                }
            }
            super.notifyDataSetChanged();
        }
    }
}
