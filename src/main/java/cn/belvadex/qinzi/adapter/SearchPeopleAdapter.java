package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.belvadex.qinzi.R;

import java.util.List;
import java.util.Map;

/**
 * People found by a search: one row per map in the list. The maps carry no name or picture, so
 * each row is the bare person row of the layout.
 */
public class SearchPeopleAdapter extends BaseAdapter {
    private List<Map<String, Object>> mList;
    private Context mContext;

    public SearchPeopleAdapter(List<Map<String, Object>> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.qinzi_widget_item_search_people, parent, false);
        }
        return convertView;
    }
}
