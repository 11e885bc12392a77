/*
 * Shows the publish entry screen with no action bar. It takes the default publish menu entries
 * from the shared builder, adds a "create mom group" entry with the WeChat add-friends icon, and
 * hands the combined list to the entrance fragment placed in the container.
 */
package com.caltatia.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.belvadex.qinzi.R;

import com.caltatia.view.base.BaseActicity;
import com.caltatia.view.fragment.publish.PublicMenuBuilder;
import com.caltatia.view.fragment.publish.PublishEntranceFragment;
import com.caltatia.view.fragment.publish.PublishMenu;

import java.util.List;

public class PublishActivity extends BaseActicity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_publish);

        List<PublishMenu> defaultList = PublicMenuBuilder.getInstance().getDefaultMenuList();
        PublishMenu addFriends = new PublishMenu(R.drawable.wechat_add_friends,"创建妈妈群");
        // The entry is added after the defaults, so it is last in the list handed to the fragment.
        defaultList.add(addFriends);


        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = PublishEntranceFragment.newInstance(defaultList);
        fm.beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }
}
