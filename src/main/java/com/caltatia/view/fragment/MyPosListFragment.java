/*
 * Lets the user pick a location from point-of-interest search results. On creation the keyword
 * field gets the keyboard, the fragment registers with the SearchManager singleton and runs an
 * empty-keyword search; the search or done key runs the search again with the trimmed text. Each
 * result replaces curPoiList and the adapter contents. A tap sends the chosen PoiItem to the host
 * activity, if it implements OnActFragmentListener, and then pops the fragment. onDestroyView
 * unregisters the listener.
 */
package com.caltatia.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.amap.api.services.core.PoiItem;
import com.caltatia.amap.util.SearchManager;
import com.caltatia.utility.Utility;
import com.caltatia.view.activity.listener.OnActFragmentListener;
import com.caltatia.view.adapter.MyPosAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPosListFragment extends BaseFragment implements SearchManager.OnPoiSearchListener{

    private EditText etKeyWord;

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.title_my_pos);
    }

    private ListView lv_mypos_list = null;

    MyPosAdapter posAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mypos_list,container,false);

        lv_mypos_list  = (ListView)view.findViewById(R.id.lv_mypos_list);
        etKeyWord = (EditText) view.findViewById(R.id.etKeyWord);
        Utility.openKeybord(etKeyWord,getActivity());
        initActionEvent();
        initData();
        return view;
    }

    private void initActionEvent() {
        etKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                    // Both the search and done editor actions trigger a search with the trimmed
                    // text, which may be empty.
                    case EditorInfo.IME_ACTION_DONE:
                        String keyWord = etKeyWord.getText().toString().trim();
                        doSearch(keyWord);
                        break;
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }


    private OnActFragmentListener mCall;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mCall stays null for other hosts; a selection then only pops the fragment.
        if (activity instanceof OnActFragmentListener) {
            mCall = ((OnActFragmentListener) activity);
        }
    }


    /**
     * Mirrors the last result list so that a tapped position can be mapped back to its PoiItem.
     */
    List<PoiItem> curPoiList = new ArrayList<>();

    private void initData() {
        posAdapter = new MyPosAdapter(getActivity());
        lv_mypos_list.setAdapter(posAdapter);

        lv_mypos_list.setOnItemClickListener(itemClickListener);

        // Registered before the first search so that its result reaches onPoiList.
        SearchManager.getInstance().addSearchListener(this);

        doSearch("");
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mCall != null){
                // The position indexes curPoiList, which matches the adapter because onPoiList
                // gives both the same list.
                mCall.onSelectMyPos(curPoiList.get(position));
            }
            MyPosListFragment.this.popBackStack();
        }
    };

    private void doSearch(String keyWord) {
        SearchManager.getInstance().doSearch(getActivity(), keyWord);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, so later results are not delivered to this
        // fragment.
        SearchManager.getInstance().removeSearchListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPoiList(int code, List<PoiItem> poiList) {
        // Copies the elements instead of keeping the caller's list; the code value is not checked.
        curPoiList.clear();
        curPoiList.addAll(poiList);
        posAdapter.notifyDataSetChanged(poiList);
    }

    @Override
    public void onError() {

    }
}
