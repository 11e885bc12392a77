package cn.belvadex.qinzi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The caltatia start, as a new user sees it: the host starts com.caltatia.view.activity.SplashActivity
 * by explicit intent, its delay passes, the guide shows (first run) and its start button is
 * tapped; each activity reached is printed with the fragments it shows and their visible texts,
 * and its window written as a PNG: target/StartCaltatia-guide.png, then target/StartCaltatia.png
 * for the caltatia MainActivity. Run with {@code mvn -q test -Dtest=StartCaltatia}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCaltatia {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent().setClassName("cn.belvadex.qinzi", "com.caltatia.view.activity.SplashActivity");
        Activity activity = launch(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            activity = launch(next);
            Waits.settle(3000);
            next = shadowOf(activity).getNextStartedActivity();
            ViewPager guide = (ViewPager) activity.findViewById(R.id.myViewPager);
            if (next == null && guide != null) {
                // the guide: shown, swiped to its last page, whose start button is tapped
                StartQinzi.show(activity, "target/StartCaltatia-guide.png");
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                Waits.settle(500);
                activity.findViewById(R.id.btnStart).performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
        StartQinzi.show(activity, "target/StartCaltatia.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
