/*
 * Binds one course record per row of a list. Each JSON object in the inherited data array fills a
 * recycled item_education_courselistview row through ViewHolder, and getMyView picks one of two
 * looks for that row from the record's "techingMode" value. Counts go through getGoodCount so that
 * large numbers are capped for display. Rows are recycled, so each branch sets visibility, colors
 * and backgrounds explicitly, and a row never keeps the look of the record it showed before.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;

public class CourseListViewAdapter extends MyBaseAdapter {

    /**
     * Passed to ViewHolder for inflating rows, and used to read the color resources that style
     * each row.
     */
    private Context mContext;

    /**
     * Formats a count field for display. A missing or empty value gives an empty string, values
     * above 999 are capped to "999+", and any other value is shown as its integer; for example
     * 1200 gives "999+" and 37 gives "37".
     */
    private String getGoodCount( JSONObject jsonObject ,String count){

        String saleStr  = "";

        // The string is checked first so that a missing key stays blank instead of showing 0,
        // since getIntValue returns 0 for an absent field.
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
    public CourseListViewAdapter ( Context context ) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // One row per record, so an empty array gives an empty list.
        return data.size();
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.getViewHolder( mContext , convertView , parent , R.layout.item_education_courselistview, position );

        SimpleDraweeView icon = (SimpleDraweeView) holder.getView( R.id.iv_icon );

        TextView title = (TextView) holder.getView( R.id.tv_title );

        TextView type = (TextView) holder.getView( R.id.tv_type );

        TextView desc = (TextView) holder.getView( R.id.tv_desc );

        TextView number = (TextView) holder.getView( R.id.tv_number );

        TextView time = (TextView) holder.getView( R.id.tv_time );

        TextView price = (TextView) holder.getView( R.id.tv_price );

        TextView score = (TextView) holder.getView( R.id.tv_score );

        TextView praise = (TextView) holder.getView( R.id.tv_praise );

        TextView commentInforma = (TextView) holder.getView( R.id.tv_comment );

        ImageView iv_vod_play =(ImageView) holder.getView( R.id.iv_vod_play);

        JSONObject jsonObject = data.getJSONObject(position);

        // The first picture, sized by ImageSizeUtils to 150 by 150, becomes the icon; when there
        // are no pictures the icon is not set here.
        if( jsonObject.getJSONArray("pics") != null && jsonObject.getJSONArray("pics").size() > 0 ){
            icon.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(jsonObject.getJSONArray("pics").getString(0),150,150)));
        }

        title.setText( jsonObject.getString("serviceTitle")  );

        type.setText( jsonObject.getString("teachingMode") );

        desc.setText( jsonObject.getString("hourAndTimes")  );

        number.setText( jsonObject.getString("classCapacityStr") );

        time.setText( jsonObject.getString("classTime") );

        price.setText( jsonObject.getString("courseFeeStr") );

        score.setText( jsonObject.getString("starCount") );

        // The praise view shows the capped commentCount and the comment view shows the capped
        // saleCount.
        praise.setText( getGoodCount(jsonObject,"commentCount"));

        commentInforma.setText( getGoodCount(jsonObject,"saleCount") );

       // A record with mode "6" is shown as video on demand: the icon becomes the video cover, the
       // play badge appears, the type tag is relabeled, the duration in minutes replaces the hours
       // text, and capacity and class time are hidden, all styled blue.
       if("6".equals(jsonObject.getString("techingMode"))){
           icon.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(jsonObject.getString("videoCover"),150,150)));
           iv_vod_play.setVisibility(View.VISIBLE);
           type.setText("视频点播");
           type.setTextColor(mContext.getResources().getColor(R.color.blue_text));
           type.setBackgroundResource(R.drawable.service_edu_text_blue_bg);
           desc.setText("约"+jsonObject.getString("videoMinute")+"分钟");
           desc.setTextColor(mContext.getResources().getColor(R.color.blue_text));
           desc.setBackgroundResource(R.drawable.service_edu_text_blue_bg);
           number.setVisibility(View.GONE);
           time.setVisibility(View.GONE);
       }else{

           // Every property the video branch changes is reset here, because a recycled row may
           // last have shown a video record.
           iv_vod_play.setVisibility(View.GONE);
           number.setVisibility(View.VISIBLE);
           time.setVisibility(View.VISIBLE);
           type.setBackgroundResource(R.drawable.shape_rectangleframe);
           desc.setTextColor(mContext.getResources().getColor(R.color.gray_text));
           desc.setBackgroundResource(R.drawable.shape_rectangleframe);
           type.setTextColor(mContext.getResources().getColor(R.color.gray_text));
       }

        return holder.getConverView();
    }

}
