package cn.belvadex.qinzi.adapter;

import android.content.Context;

/**
 * The services listed inside one service search result row: one text row per item, as the left
 * menu of the second search page shows them.
 */
public class ServiceItemItemAdapter extends SearchSecondLeftAdapter {

    public ServiceItemItemAdapter(Context context) {
        super(context);
    }
}
