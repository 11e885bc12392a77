/*
 * Binds each row of a followed-items list from the inherited data array, in a mode fixed at
 * construction: service rows when flag is 0, store rows otherwise. getMyView fills the shared
 * counts, a two-decimal star score and the icon. It then fills the mode's title, subtitle and
 * price or storeDis fields, colouring the first match of the keyword passed to setData. Row taps
 * are forwarded to the listener given to setOnClicklistener.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;

public class SonAttentionAdapter extends MyBaseAdapter {


    /**
     * Called directly from every row's click handler, so it has to be registered before any row
     * can be tapped.
     */
    private OnActionClicklistener onClicklistener;

    /**
     * Set only in the constructor, so every row of one adapter takes the same branch in getMyView;
     * that is why views hidden in store mode never need to be shown again when rows are reused.
     */
    private int flag;
    /**
     * Empty means no highlighting; titles are then shown as plain text.
     */
    private String keyword = "";

    public SonAttentionAdapter(Context context, int flag) {
        this.mContext = context;
        this.flag = flag;
    }

    /**
     * Only stores the keyword; rows already on screen keep their old colouring until getMyView
     * binds them again.
     */
    public void setData(String keyword) {
        this.keyword = keyword;
    }


    @Override
    protected View getMyView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, convertView, parent, R.layout.adapter_sonattention, position);
        View itme_view = viewHolder.getView(R.id.layout_attention);
        SimpleDraweeView img_head = (SimpleDraweeView) viewHolder.getView(R.id.img_adapter_sonattention);
        TextView txt_title = (TextView) viewHolder.getView(R.id.txt_adapter_sonattention_title);
        TextView txt_come = (TextView) viewHolder.getView(R.id.txt_come);
        TextView txt_fromUser = (TextView) viewHolder.getView(R.id.txt_adapter_sonattention_fromuser);
        TextView txt_priseordis = (TextView) viewHolder.getView(R.id.txt_priseordis);
        TextView txt_sellcounts = (TextView) viewHolder.getView(R.id.txt_sellcounts);
        TextView txt_starcount = (TextView) viewHolder.getView(R.id.txt_starcount);
        TextView txt_commentCount = (TextView) viewHolder.getView(R.id.txt_commentCount);
        TextView txt_from = (TextView) viewHolder.getView(R.id.txt_from);

        // At least one integer digit and exactly two decimals: a starCount of "4.5" shows as 4.50,
        // and "0.333" shows as 0.33.
        DecimalFormat df = new DecimalFormat("#0.00");

        // starCount arrives as a string and must be numeric; otherwise Double.parseDouble throws
        // out of getMyView.
        double sc = Double.parseDouble(data.getJSONObject(position).getString("starCount"));

        txt_sellcounts.setText(data.getJSONObject(position).getString("saleCounts"));
        txt_starcount.setText(df.format(sc));
        txt_commentCount.setText(data.getJSONObject(position).getString("commentCount"));
        // The icon address is first run through ImageSizeUtils with a 150 by 150 request, and the
        // resulting Uri is handed to the SimpleDraweeView to load.
        Uri uri = Uri.parse(ImageSizeUtils.getImageUrl(data.getJSONObject(position).getString("iconUrl"), 150, 150));
        img_head.setImageURI(uri);
        if (flag == 0) {
            itme_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fields are read when the row is tapped, using the captured position, so the
                    // listener gets whatever the data holds at that index at tap time.
                    String serviceIds = data.getJSONObject(position).getString("serviceId");
                    String skuId = data.getJSONObject(position).getString("skuId");
                    int serviceType = data.getJSONObject(position).getInteger("serviceType");
                    onClicklistener.setactionLayOnclickListener(flag, serviceIds + "", serviceType, skuId);
                }
            });
            if (!"".equals(keyword)) {
                String serviceTitle = data.getJSONObject(position).getString("serviceTitle");
                char[] chars = serviceTitle.toCharArray();
                char[] keywordChars = keyword.toCharArray();
                // Only the first, case-sensitive match is coloured. Title "Swim Class" with
                // keyword "Class" gives found 5 and a span from 5 to 10; an absent keyword gives
                // found -1, so startL and endL are both 0 and the empty span colours nothing.
                int found = serviceTitle.indexOf(keyword);
                int startL = Math.max(found, 0);
                // the highlight must not run past the end of the title
                int endL = found < 0 ? startL : Math.min(startL + keywordChars.length, chars.length);
                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(serviceTitle);
                ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#DDBA76"));
                // EXCLUSIVE_INCLUSIVE extends the colour over text later inserted at the span's
                // end, but not over text inserted at its start.
                mSpannableStringBuilder.setSpan(mForegroundColorSpan, startL, endL,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                txt_title.setText(mSpannableStringBuilder);
            } else {
                txt_title.setText(data.getJSONObject(position).getString("serviceTitle"));
            }

            txt_fromUser.setText(data.getJSONObject(position).getString("fromUser"));
            txt_from.setText("" + data.getJSONObject(position).getString("serviceDis"));
            txt_priseordis.setText("￥ " + data.getJSONObject(position).getString("price"));
        } else {
            itme_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String storeId = data.getJSONObject(position).getString("storeId");
                    int serviceType = data.getJSONObject(position).getInteger("serviceType");
                    // Store rows carry no SKU, so the last argument is an empty string and the id
                    // passed is the storeId.
                    onClicklistener.setactionLayOnclickListener(flag, storeId, serviceType, "");
                }
            });
            if (!"".equals(keyword)) {
                String serviceTitle = data.getJSONObject(position).getString("storeTitle");
                char[] chars = serviceTitle.toCharArray();
                char[] keywordChars = keyword.toCharArray();
                int found = serviceTitle.indexOf(keyword);
                int startL = Math.max(found, 0);
                // the highlight must not run past the end of the title
                int endL = found < 0 ? startL : Math.min(startL + keywordChars.length, chars.length);
                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(serviceTitle);
                ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#DDBA76"));
                mSpannableStringBuilder.setSpan(mForegroundColorSpan, startL, endL,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                txt_title.setText(mSpannableStringBuilder);
            } else {
                txt_title.setText(data.getJSONObject(position).getString("storeTitle"));
            }
            // In store mode txt_come shows storeAddress and txt_priseordis shows storeDis instead
            // of a price; service mode never sets txt_come.
            txt_come.setText(data.getJSONObject(position).getString("storeAddress"));
            txt_priseordis.setText("" + data.getJSONObject(position).getString("storeDis"));
            txt_fromUser.setVisibility(View.GONE);
            txt_from.setVisibility(View.GONE);
        }


        return viewHolder.getConverView();

    }


    public interface OnActionClicklistener {
        /**
         * Receives the adapter's flag, a serviceId or storeId chosen by that flag, the row's
         * serviceType, and the skuId or an empty string.
         */
        void setactionLayOnclickListener(int attentionFla, String id, int serviceType, String skuid);
    }

    public void setOnClicklistener(OnActionClicklistener onClicklistener) {
        this.onClicklistener = onClicklistener;
    }
}
