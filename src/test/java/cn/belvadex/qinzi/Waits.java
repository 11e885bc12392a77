package cn.belvadex.qinzi;

import android.os.Looper;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lets the main looper run, in real time, while answers of the stand-in backend come in on
 * Volley's threads.
 */
public final class Waits {

    private Waits() {
    }

    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the slot is filled, for at most ten seconds.
     */
    public static void until(Object[] slot) {
        long end = System.currentTimeMillis() + 10000;
        while (slot[0] == null && System.currentTimeMillis() < end) {
            settle(20);
        }
        if (slot[0] == null) {
            throw new AssertionError("no answer within ten seconds");
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most the given seconds.
     */
    public static void until(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done within " + seconds + " seconds");
            }
            settle(50);
        }
    }

    /**
     * Runs the main looper until every request in the app's Volley queue is answered and its
     * answer handed on, for at most twenty seconds.
     */
    public static void allAnswered() throws ReflectiveOperationException {
        Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
        field.setAccessible(true);
        Set<?> current = (Set<?>) field.get(BabyApplication.getInstance().getRequestQueue());
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            synchronized (current) {
                if (current.isEmpty()) {
                    return;
                }
            }
            settle(20);
        }
        throw new AssertionError("requests unanswered after twenty seconds");
    }
}
