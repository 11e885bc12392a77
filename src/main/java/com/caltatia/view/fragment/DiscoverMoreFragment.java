/*
 * Shows a two-column grid whose content is picked by an int flag that actionDiscoverMore stores
 * under "discover_more": 0 means hot chat and 1 means BBS groups. onCreateView finds the grid,
 * then setSelectAadapter styles it, attaches the matching adapter and calls refreshData. For flag
 * 0, refreshData requests a page of hot chat from DiscoverService, which answers through onHotChat
 * by handing the rows to the hot chat adapter.
 */
package com.caltatia.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.listener.HotChatListener;
import com.caltatia.domain.moudle.service.DiscoverService;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.view.adapter.BBSGridAdapter;
import com.caltatia.view.adapter.DiscoverAdapter;
import com.caltatia.view.customview.MultiGridView;
import com.caltatia.view.customview.PullableCustomScrollView;
import com.lib.pulltorefreshview.PullToRefreshLayout;

public class DiscoverMoreFragment extends BaseFragment implements HotChatListener{

    private static final String DISCOVER_MORE ="discover_more";
    //refresh layout
    private PullToRefreshLayout mRefreshLayout;
    private PullableCustomScrollView scrollView;
    private MultiGridView gridview;

    //bbs group adapter
    private BBSGridAdapter bbsAdapter;
    //hot chat adapter
    private DiscoverAdapter hotChatAdapter;
    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        Bundle bundle=getArguments();
        // Without the key no title is set, and the default of 0 is never used because the key is
        // checked first. Flags other than 0 and 1 also leave the title unset.
        if(bundle.containsKey(DISCOVER_MORE)) {
            int pageFlag = bundle.getInt(DISCOVER_MORE, 0);
            if(pageFlag==0) {
                setCommonActionBar(R.string.discover_more_hotchat);
            }else{
                if(pageFlag==1) {
                    setCommonActionBar(R.string.discover_more_bbsgroup);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_discover_more,container,false);
        mRefreshLayout= (PullToRefreshLayout) view.findViewById(R.id.lvPullLayout);
        scrollView= (PullableCustomScrollView) view.findViewById(R.id.lvScrollview);
        gridview= (MultiGridView) view.findViewById(R.id.view_discover_part_girdview);
        setSelectAadapter(gridview);
        return view;
    }
private void setSelectAadapter(MultiGridView gridView){
    Bundle bundle=getArguments();
    if(bundle.containsKey(DISCOVER_MORE)) {
        int pageFlag = bundle.getInt(DISCOVER_MORE, 0);
        if(pageFlag==0) {

            // The grey background shows through the 1 dp spacing as thin lines between the cells.
            gridView.setNumColumns(2);
            gridView.setBackgroundColor(Color.parseColor("#F0F0F0"));
            gridView.setHorizontalSpacing(DimensionPixelUtil.dip2px(getActivity(),1));
            gridView.setVerticalSpacing(DimensionPixelUtil.dip2px(getActivity(),1));
            hotChatAdapter=new DiscoverAdapter(getActivity());
            gridView.setAdapter(hotChatAdapter);
        }else{
            // BBS groups use a white background with 10 dp gaps and padding. refreshData requests
            // nothing for this flag, so the adapter stays empty in the shown code.
            if(pageFlag==1) {
                gridView.setNumColumns(2);
                gridView.setBackgroundColor(Color.parseColor("#ffffff"));
                gridView.setHorizontalSpacing(DimensionPixelUtil.dip2px(getActivity(),10));
                gridView.setVerticalSpacing(DimensionPixelUtil.dip2px(getActivity(),10));
                gridView.setPadding(DimensionPixelUtil.dip2px(getActivity(),10),DimensionPixelUtil.dip2px(getActivity(),10),DimensionPixelUtil.dip2px(getActivity(),10),DimensionPixelUtil.dip2px(getActivity(),10));
                bbsAdapter=new BBSGridAdapter(getActivity());
                gridView.setAdapter(bbsAdapter);
            }
        }
    }
    // This runs after the adapter is set, so the hot chat callback always finds hotChatAdapter
    // non-null.
    refreshData(true);
}

    /**
     * When ifNew is true the offset is 0; otherwise it continues from the number of cells already
     * loaded. For example, 40 loaded cells give a request for 20 rows that skips 40.
     */
    private void refreshData(boolean ifNew) {
    Bundle bundle=getArguments();
    if(bundle.containsKey(DISCOVER_MORE)) {
        int pageFlag = bundle.getInt(DISCOVER_MORE, 0);
        if(pageFlag==0) {
            int start = 0;
                if (ifNew) {
                    start = 0;
                } else {
                    start = hotChatAdapter.getCount();
                }
                DiscoverService.getInstance().getDidcoverHotChat(start, 20, this);

            }
        }
    }

    @Override
    public void onHotChat(int skip, JSONArray hotChat) {
        // 1: insert the received cells
        hotChatAdapter.notifyDataSetChanged(skip,hotChat,hotChatAdapter.TYPE_TALK);
    }


    /**
     * Values other than 0 and 1 give a fragment with no title, no adapter and no request.
     */
    public static DiscoverMoreFragment actionDiscoverMore(int tpe){
        DiscoverMoreFragment fragment=new DiscoverMoreFragment();
        Bundle bundle=new Bundle();
        bundle.putInt(DISCOVER_MORE,tpe);
        fragment.setArguments(bundle);
        return fragment;
    }
}
