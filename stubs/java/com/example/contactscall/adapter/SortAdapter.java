// Stand-in for the contactscall sample's SortAdapter (com.example.contactscall.adapter): rows of the letter-indexed city list.
package com.example.contactscall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.contactscall.entity.SortModel;

import java.util.List;

/**
 * The cities come sorted by letter; the first row of each letter shows that letter above the
 * name. Rows are built in code (a letter bar and the name).
 */
public class SortAdapter extends BaseAdapter {

    private final Context mContext;
    private List<SortModel> list;

    public SortAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        this.list = list;
    }

    /** Shows the given list instead. */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** The position of the first city under the letter section, or -1 if there is none. */
    public int getPositionForSection(char section) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newRow();
        }
        LinearLayout row = (LinearLayout) convertView;
        TextView letter = (TextView) row.getChildAt(0);
        TextView name = (TextView) row.getChildAt(1);
        SortModel model = list.get(position);
        String section = model.getSortLetters();
        if (getPositionForSection(section.charAt(0)) == position) {
            letter.setText(section);
            letter.setVisibility(View.VISIBLE);
        } else {
            letter.setVisibility(View.GONE);
        }
        name.setText(model.getName());
        return convertView;
    }

    private View newRow() {
        float density = mContext.getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView letter = new TextView(mContext);
        letter.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        letter.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        letter.setPadding(pad, pad / 2, pad, pad / 2);
        TextView name = new TextView(mContext);
        name.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setPadding(pad, pad, pad, pad);
        row.addView(letter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
