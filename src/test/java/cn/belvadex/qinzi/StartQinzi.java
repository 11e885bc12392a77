/*
 * Walks the qinzi start path under Robolectric: it builds the launcher SplashActivity, lets its
 * delay pass, then follows each started activity's intent until one starts none, and records that
 * screen. show prints the activity and each visible fragment with its visible texts through
 * printTexts, then draws the window into a PNG. The test repeats this after tapping each of the
 * other two tabs, and StartCaltatia uses show for its own screens.
 */
package cn.belvadex.qinzi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import cn.belvadex.qinzi.activity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The qinzi start, as a user sees it: the launcher activity starts, its delay passes, and the
 * activity it opens is shown. Prints that activity, the fragments it shows with their visible
 * texts, and writes a PNG of its window to target/StartQinzi.png; then does the same for the
 * services and mine tabs (target/StartQinzi-tab2.png, -tab3.png). Run with
 * {@code mvn -q test -Dtest=StartQinzi}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartQinzi {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Advances the main looper one second so the splash delay elapses and its next activity
        // gets started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Each activity is built by class name from the recorded intent; the loop ends at the
        // first one that starts nothing.
        while (next != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            Waits.settle(3000);
            next = shadowOf(activity).getNextStartedActivity();
        }
        show(activity, "target/StartQinzi.png");
        // the other two tabs, as a user taps them
        int[] tabs = {R.id.tab_service, R.id.tab_mine};
        // i + 2 names the files tab2 and tab3.
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            Waits.settle(3000);
            show(activity, "target/StartQinzi-tab" + (i + 2) + ".png");
        }
    }

    static void show(Activity activity, String png) throws Exception {
        System.out.println("Activity: " + activity.getClass().getName());
        // Only a FragmentActivity has support fragments; other activities print no fragment list.
        List<Fragment> fragments = activity instanceof FragmentActivity
                ? ((FragmentActivity) activity).getSupportFragmentManager().getFragments() : null;
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Entries in getFragments may be null, so they are skipped along with hidden
                // fragments.
                if (fragment != null && fragment.isVisible()) {
                    System.out.println("  Fragment: " + fragment.getClass().getName());
                    printTexts(fragment.getView(), "    ");
                }
            }
        }
        View decor = activity.getWindow().getDecorView();
        // Width and height are raised to at least 1, because createBitmap rejects a zero size,
        // which a window not yet laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        File file = new File(png);
        // Creates the target directory when it does not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Window: " + file.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        // An invisible or gone view hides its whole subtree, so the walk stops there.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children print at the same indent, so nesting does not show in the output.
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
