/*
 * Fills one item_edu_experience row for each JSON object in the inherited data array, copying its
 * expStart, expEnd and info strings into three text views of a recycled ViewHolder row.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

public class EduExperienceAdapter extends MyBaseAdapter {

    private Context mContext;

    public EduExperienceAdapter (Context context){
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.getViewHolder(mContext,convertView,parent, R.layout.item_edu_experience,position);

        TextView expStart = (TextView) holder.getView(R.id.tv_expStart);

        TextView expEnd = (TextView) holder.getView(R.id.tv_expEnd);

        TextView experienceInfo = (TextView) holder.getView(R.id.tv_experience);

        // Each field is read by key from the record at this position, and all three are set on
        // every bind, so a recycled row never keeps an earlier record's text.
        expStart.setText( data.getJSONObject(position).getString("expStart") );

        expEnd.setText( data.getJSONObject(position).getString("expEnd") );

        experienceInfo.setText( data.getJSONObject(position).getString("info") );

        return holder.getConverView();
    }

}
