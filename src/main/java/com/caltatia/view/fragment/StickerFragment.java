/*
 * Lists stickers in a grid and hands the tapped one back. onCreateView asks PasterManager for the
 * sticker list and, when the JSON array arrives, gives it to a StickerAdapter. onItemClick reads
 * the tapped cell's tag, passes it as a string to the listener given to the constructor, and pops
 * this screen off the back stack.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.PasterListListener;
import com.caltatia.utility.PasterManager;
import com.caltatia.view.adapter.StickerAdapter;

/**
 * All the stickers, five to a row. The one tapped goes back to the listener (the photo being
 * decorated) as its URL, and the screen closes.
 */
public class StickerFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PasterListListener mListener;
    private GridView gv_sticker;

    /**
     * Used when the fragment is built without a listener, for example when the system recreates
     * it; taps then only close the screen.
     */
    public StickerFragment() {
    }

    public StickerFragment(PasterListListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.title_sticker);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        gv_sticker = (GridView) view.findViewById(R.id.gv_sticker);
        gv_sticker.setOnItemClickListener(this);
        PasterManager.getInstance().getPasterList("0", new JsonArrayListener() {

            @Override
            public void onJsonArray(int id, JSONArray result) {
                // The answer comes asynchronously and may arrive after the fragment has been
                // removed; isAdded keeps getActivity and the grid from being used then.
                if (isAdded()) {
                    gv_sticker.setAdapter(new StickerAdapter(getActivity(), result));
                }
            }

            @Override
            public void onError() {
            }
        });
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // String.valueOf turns a cell without a tag into the text "null" instead of throwing.
            mListener.onPasterListChanged(String.valueOf(view.getTag()));
        }
        // The screen closes after the tap whether or not a listener was set.
        popBackStack();
    }
}
