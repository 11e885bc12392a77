/*
 * Inflates four pages in order, three guide pages and a start page, and hands them to a
 * ViewPagerAdapter on the pager. Only the start page has a button; it opens the main screen and
 * then finishes this activity.
 */
package cn.belvadex.qinzi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * New-user guide: the three guide pages, then a page whose button opens the main screen and
 * closes the guide.
 */
public class NewGuideActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qinzi_widget_new_guide);
        LayoutInflater inflater = getLayoutInflater();
        List<View> views = new ArrayList<View>();
        // Pages are inflated without a parent; the adapter adds each one to the pager when it is
        // needed.
        views.add(inflater.inflate(R.layout.user_guide_one, null));
        views.add(inflater.inflate(R.layout.user_guide_two, null));
        views.add(inflater.inflate(R.layout.user_guide_three, null));
        View startView = inflater.inflate(R.layout.qinzi_widget_guide_start, null);
        startView.findViewById(R.id.qinzi_widget_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.actionToActivity(NewGuideActivity2.this);
                // Finishing after starting MainActivity takes the guide off the back stack, so
                // Back from the main screen does not return here.
                finish();
            }
        });
        views.add(startView);
        ViewPager pager = (ViewPager) findViewById(R.id.qinzi_widget_guide_pager);
        pager.setAdapter(new ViewPagerAdapter(views, this));
    }
}
