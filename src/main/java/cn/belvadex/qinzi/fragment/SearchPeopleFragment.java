/*
 * Shows a list through SearchPeopleAdapter, fed with a fixed list that initData builds locally
 * without any request.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.SearchPeopleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPeopleFragment extends BaseFragment{
    private List<Map<String, Object>> mList = new ArrayList<Map<String,Object>>();
    private Map<String, Object> map = new HashMap<String, Object>();
    private SearchPeopleAdapter adapter;
    private ListView listView;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_searchpeople, container, false);
        return view;
    }

    @Override
    protected void initData(View view,Bundle savedInstanceState){
        map.put("d", 1);
        // The same map instance is added three times, giving three rows that all share its single
        // entry, so a change to map shows in every row.
        mList.add(map);
        mList.add(map);
        mList.add(map);
        listView = (ListView) view.findViewById(R.id.listview_searchpeople);
        adapter = new SearchPeopleAdapter(mList,getContext());
        listView.setAdapter(adapter);
    }


}
