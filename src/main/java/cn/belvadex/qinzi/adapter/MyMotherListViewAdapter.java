/*
 * Binds recommended services to item_motherlistview rows. Each JSON object in the inherited data
 * array gives a large service picture, a small avatar from bcIconUrl, the service name, the user
 * it came from, a star count and a sale count. Both images go through ImageSizeUtils to request
 * sized versions. All six views are set on every bind, so a recycled row shows only the current
 * record.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;

public class MyMotherListViewAdapter extends MyBaseAdapter {
    private Context mContext;

    public MyMotherListViewAdapter ( Context context ) {
        mContext = context;
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.getViewHolder( mContext , convertView , parent , R.layout.item_motherlistview,position );

        SimpleDraweeView iv_big = (SimpleDraweeView) holder.getView(R.id.iv_big);

        SimpleDraweeView iv_icon = (SimpleDraweeView) holder.getView(R.id.rl_avatar);

        TextView tv_title = (TextView) holder.getView(R.id.tv_title);

        TextView tv_name = (TextView) holder.getView(R.id.tv_name);

        TextView tv_score = (TextView) holder.getView(R.id.tv_score);

        TextView tv_salecount = (TextView) holder.getView(R.id.tv_salecount);

        JSONObject jsonObject = data.getJSONObject(position);

        jsonObject.getString("objectId");

        jsonObject.getString("serviceId");

        jsonObject.getString("serviceType");

        String servicePic = jsonObject.getString("servicePic");

        jsonObject.getString("bcId");

        jsonObject.getString("bcType");

        String saleCount = jsonObject.getString("saleCount");

        String starCount = jsonObject.getString("starCount");

        String fromUser = jsonObject.getString("fromUser");

        String bcIconUrl = jsonObject.getString("bcIconUrl");

        String serviceName = jsonObject.getString("serviceName");

        jsonObject.getString("serviceInfo");


        // The large picture is requested at 710 by 400, with the extra 1.45f argument this
        // ImageSizeUtils overload takes, and the avatar at 74 by 74.
        iv_big.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(servicePic,710,400,1.45f)));

        iv_icon.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(bcIconUrl,74,74)));

        tv_title.setText(serviceName);

        tv_name.setText(fromUser);

        // The star and sale counts are shown as raw strings, without the 999+ cap that the other
        // lists apply.
        tv_score.setText(starCount);

        tv_salecount.setText(saleCount);

        return holder.getConverView();
    }

}
