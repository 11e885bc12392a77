/*
 * Hosts the expert application screen as one fragment in a generic container and passes the
 * launching intent's extras to it. Results for requests the fragment starts arrive at this
 * activity, so onActivityResult looks the fragment up by its class-name tag and forwards the
 * result.
 */
package com.caltatia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.belvadex.qinzi.R;

import com.caltatia.view.base.BaseActicity;
import com.caltatia.view.fragment.expertregistered.ExpertregisteredFragment;

/**
 * 专家申请页
 */
public class ExpertRegisterdActivity extends BaseActicity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment_container);
        Bundle args = getIntent().getExtras();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, ExpertregisteredFragment.newInstance(args),ExpertregisteredFragment.class.getName())
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This tag must match the one given to replace in onCreate, or forwarded results are
        // silently dropped.
        Fragment contentFrag = this.getSupportFragmentManager().findFragmentByTag(ExpertregisteredFragment.class.getName());
        if (contentFrag != null) {
            contentFrag.onActivityResult(requestCode, resultCode, data);
        }
    }
}
