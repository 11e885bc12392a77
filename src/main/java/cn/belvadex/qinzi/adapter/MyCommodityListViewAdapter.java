/*
 * Shows one merchant item for each JSON object in the inherited data array: the first picture as
 * the avatar, then the name, suitable age, current price, star score and two capped counts.
 * getGoodCount formats the counts, and the picture lookup is wrapped so that a record without
 * pictures still renders.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;

public class MyCommodityListViewAdapter extends MyBaseAdapter {
    private Context mContext;

    public MyCommodityListViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns "" for a missing or empty field, "999+" for values above 999, and the integer text
     * otherwise; for example 2500 gives "999+" and 12 gives "12".
     */
    private String getGoodCount( JSONObject jsonObject ,String count){

        String saleStr  = "";

        // The string is checked first so that an absent count stays blank, since getIntValue alone
        // would give 0.
        if( !TextUtils.isEmpty(jsonObject.getString(count))) {

            int sale  =  jsonObject.getIntValue(count);

            if( sale > 999 ) {
                saleStr = "999+";
            }else {
                saleStr = String.valueOf( sale );
            }

        }

        return saleStr;

    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.getViewHolder(mContext, convertView, parent, R.layout.item_playmerchant_listview, position);
        JSONObject jsonObject = data.getJSONObject(position);
        SimpleDraweeView iv_icon = (SimpleDraweeView) holder.getView(R.id.rl_avatar);
        // Any exception from a missing or empty pics array is swallowed, and this row's icon is
        // cleared.
        try {
                iv_icon.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(jsonObject.getJSONArray("pics").getString(0),150,150)));
        }catch ( Exception e){
                iv_icon.setImageURI((Uri) null);
        }

        TextView title = (TextView) holder.getView(R.id.tv_title);

        TextView age = (TextView) holder.getView(R.id.tv_age);

        TextView price = (TextView) holder.getView(R.id.tv_price);

        TextView score = (TextView) holder.getView(R.id.tv_score);

        TextView praise = (TextView) holder.getView(R.id.tv_praise);

        TextView commentInforma = (TextView) holder.getView(R.id.tv_comment);

        title.setText(jsonObject.getString("name"));

        age.setText(jsonObject.getString("suitAge"));

        price.setText(jsonObject.getString("currentPriceStr"));

        score.setText( String.valueOf(jsonObject.getString("starCount")));

        // The praise view gets the commentCount and the comment view gets the saleCount, both
        // capped.
        praise.setText(getGoodCount(jsonObject,"commentCount"));

        commentInforma.setText(getGoodCount(jsonObject,"saleCount"));

        jsonObject.getString("serviceSKUId");



        return holder.getConverView();
    }

    @Override
    public int getCount() {
        // One row per data entry, so an empty array shows nothing.
        return data.size();
    }
}
