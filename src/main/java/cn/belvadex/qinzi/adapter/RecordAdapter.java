/*
 * Lists usage records from a JSON array passed in at construction. Each row has the consumption
 * time on the left and, on the right, text chosen by the record type and card type given to the
 * constructor.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;

/**
 * 消费记录
 */
public class RecordAdapter extends MyBaseAdapter {

    private JSONArray mArray;
    /**
     * "0" selects count-based text; any other value shows the fixed sign-in text.
     */
    private String type;
    /**
     * Only read when type is "0"; "2" picks the 次 unit, anything else 份.
     */
    private String cardType;

    public RecordAdapter(Context context, JSONArray array, String type, String cardType) {
        mArray = array;
        mContext = context;
        this.type = type;
        this.cardType = cardType;
    }

    @Override
    public int getCount() {
        return mArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View getMyView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext,
                contentView, parent, R.layout.item_record, position);

        TextView item_left = (TextView) viewHolder.getView(R.id.tv_order_itemleft);
        TextView item_right = (TextView) viewHolder.getView(R.id.tv_order_itemright);

        // The first row hides its divider; later rows show it again after recycling.
        if (position == 0) {
            viewHolder.getView(R.id.iv_line_h).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.iv_line_h).setVisibility(View.VISIBLE);
        }

        item_left.setText(mArray.getJSONObject(position).getString("consumptionTime"));
        // For example, type "0", cardType "2" and consumptionCounts 3 give "消费3次"; cardType "1"
        // would give "使用3份".
        if ("0".equals(type)) {
            if ("2".equals(cardType)) {
                item_right.setText("消费" + mArray.getJSONObject(position).getString("consumptionCounts") + "次");
            } else {
                item_right.setText("使用" + mArray.getJSONObject(position).getString("consumptionCounts") + "份");
            }
        } else {
            item_right.setText("签到1次");
        }

        return viewHolder.getConverView();
    }
}
