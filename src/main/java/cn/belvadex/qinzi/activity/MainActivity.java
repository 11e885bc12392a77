/*
 * Hosts the three tab fragments and switches between them by hiding and showing, never replacing.
 * On creation it registers itself as the application's main activity and with the push receiver,
 * and starts push work. Each tab fragment is looked up by its class-name tag before a new one is
 * built, so a recreated activity reuses the restored fragments. Key presses go first to the
 * fragment BaseFragment.getActiveFragment returns. The OnActFragmentListener callbacks from other
 * pages are passed on to the home fragment.
 */
package cn.belvadex.qinzi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

import java.lang.ref.WeakReference;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.PushReceiver.PushReceiver;
import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.fragment.BaseFragment;
import cn.belvadex.qinzi.fragment.GoodsFragment;
import cn.belvadex.qinzi.fragment.ServiceFragment;
import cn.belvadex.qinzi.listener.OnActFragmentListener;
import cn.belvadex.qinzi.web.HomeWebFragment;

/**
 * The main screen: three tabs (home, services, mine) under the container R.id.content_fragment,
 * where every other page is pushed over them. Back goes to the top pushed page first.
 */
public class MainActivity extends AppCompatActivity implements OnActFragmentListener, View.OnClickListener {

    /**
     * Two presses of Back within this many milliseconds leave the app.
     */
    private static final long EXIT_INTERVAL = 2000;

    /**
     * Kept with its own type, besides being tabs[0], so that onResume and the listener callbacks
     * can call the home page's own methods.
     */
    private HomeWebFragment homeFragment;
    private Fragment[] tabs;
    private TextView[] tabViews;
    /**
     * -1 means no tab is shown yet, so the first showTab(0) is not skipped by its equality check.
     */
    private int currentTab = -1;
    /**
     * Starts at 0, so the first Back of a session is always more than EXIT_INTERVAL after it and
     * only shows the toast.
     */
    private long lastBackTime;

    /**
     * Only starts the main screen; the calling activity stays unless it finishes itself, as
     * NewGuideActivity2 does.
     */
    public static void actionToActivity(Activity act) {
        act.startActivity(new Intent(act, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BabyApplication.getInstance().setMainActivity(this);
        // A weak reference does not by itself keep this activity from being collected after it is
        // destroyed.
        PushReceiver.setActivity(new WeakReference<MainActivity>(this));
        PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, getString(R.string.push_api_key));

        FragmentManager fm = getSupportFragmentManager();
        // The tags are the ones showTab adds tabs under; reusing a restored fragment keeps a
        // second copy of the same tab out of the container.
        Fragment home = fm.findFragmentByTag(HomeWebFragment.class.getName());
        Fragment service = fm.findFragmentByTag(ServiceFragment.class.getName());
        Fragment goods = fm.findFragmentByTag(GoodsFragment.class.getName());
        homeFragment = home != null ? (HomeWebFragment) home : HomeWebFragment.getInstance(ConfigUrls.HOME_URL, "");
        tabs = new Fragment[]{homeFragment,
                service != null ? service : new ServiceFragment(),
                goods != null ? goods : new GoodsFragment()};
        tabViews = new TextView[]{(TextView) findViewById(R.id.tab_home),
                (TextView) findViewById(R.id.tab_service), (TextView) findViewById(R.id.tab_mine)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        // After a recreation the restored tabs are already added, so showTab shows or hides them
        // instead of adding them again.
        showTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the reload while the home fragment is not attached yet, since the add from showTab
        // is committed without waiting for it to run.
        if (homeFragment.isAdded()) {
            homeFragment.getAllNet();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the application's main activity only if it still points here; a newer
        // MainActivity that registered itself meanwhile stays.
        if (BabyApplication.getInstance().getMainActivity() == this) {
            BabyApplication.getInstance().setMainActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Matches by identity; a view that is none of the tab labels changes nothing.
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                showTab(i);
            }
        }
    }

    /**
     * Tabs are added once and then hidden or shown, never put on the back stack, so that the top
     * back-stack entry is always a pushed page.
     */
    private void showTab(int index) {
        // Tapping the tab already shown builds no transaction.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // A tab that was never shown is not in the fragment manager yet, so only added tabs
            // are hidden.
            if (i != index && tabs[i].isAdded()) {
                transaction.hide(tabs[i]);
            }
        }
        Fragment tab = tabs[index];
        if (tab.isAdded()) {
            transaction.show(tab);
        } else {
            transaction.add(R.id.main_tab_content, tab, tab.getClass().getName());
        }
        // Does not throw after the state is saved, as commit would; a tab change made then may be
        // lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        currentTab = index;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the fragment consumes the key, the activity does nothing more with it, not even the
        // exit check.
        BaseFragment fragment = BaseFragment.getActiveFragment(this);
        if (fragment != null && fragment.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: lastBackTime 0, Back at 10000 gives 10000 > 2000, so a toast and
            // lastBackTime 10000; Back at 11500 gives 1500 and finishes; Back at 12500 instead
            // gives 2500 and only toasts again.
            if (System.currentTimeMillis() - lastBackTime > EXIT_INTERVAL) {
                lastBackTime = System.currentTimeMillis();
                Toast.makeText(this, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The baby info changed: the home page reloads so that it reads the new info.
     */
    @Override
    public void onRefearch() {
        homeFragment.refresh();
    }

    /**
     * Messages were read: the home page's mail icon is checked again.
     */
    @Override
    public void removeMsg() {
        homeFragment.getIsHaveMessage2();
    }
}
