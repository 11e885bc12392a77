/*
 * Configures the shared publish form as a group-creation page titled "创建群组" (create group) with a
 * "创建" (create) button, two property labels and the image grid hidden. Its property click
 * listener, extra layout and doPublish are empty.
 */
package com.caltatia.view.fragment.publish;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.HashMap;

import org.insta.R;

public class CreateGroupFragment extends BasePublishFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid is built inside super.onViewCreated, so it can only be hidden after that call.
        hidenImgSelector();
    }

    OnPropertyLayoutClickListener clickListener = new OnPropertyLayoutClickListener() {
        @Override
        public void onclick(View v, String property, int positon) {
        }
    };

    @Override
    protected OnPropertyLayoutClickListener getClickListener() {
        return clickListener;
    }

    @Override
    protected HashMap<String, Integer> getPropertyData() {
        // Assigns the field as well as returning the map, so buildPropertyStr and isPropertyOk see
        // the same two keys; propertyStr starts as "#".
        propertyData = new HashMap<>();
        propertyData.put("群类型", R.drawable.ic_launcher);
        propertyData.put("群位置", R.drawable.ic_launcher);
        return propertyData;
    }

    @Override
    protected String getFragmentPageTilte() {
        return "创建群组";
    }
    @Override
    protected void addExtraLayout() {
    }
    @Override
    protected String getRightActionTtile() {
        return "创建";
    }

    @Override
    protected void doPublish() {
    }
}
