/*
 * The switcher holds two TextViews from makeView and animates between them. A Handler runnable
 * advances currentIndex and calls setText to run the slide. startAutoScroll and stopAutoScroll
 * control that runnable, which reposts itself until it is removed, and the click listener reads
 * the same currentIndex.
 */
package cn.belvadex.qinzi.widght;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line ticker: shows the lines of its list one at a time, the next sliding up from below
 * every few seconds while auto-scroll runs. A tap reports the index of the line on show.
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private static final long SCROLL_INTERVAL = 3000;
    private static final long SLIDE_DURATION = 300;

    private List<String> textList = new ArrayList<String>();
    private int currentIndex = 0;
    private OnItemClickListener itemClickListener;
    private final Handler mHandler = new Handler();

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With fewer than two lines nothing moves, but the runnable still reposts, so a list
            // refilled later starts moving on the next tick.
            if (textList.size() > 1) {
                // Wraps after the last line: with three lines the index runs 0, 1, 2, 0.
                currentIndex = (currentIndex + 1) % textList.size();
                setText(textList.get(currentIndex));
            }
            mHandler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // Offsets are fractions of the view's own height: the new line enters from one height
        // below, and the old one leaves one height above.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On an empty list, index 0 fails the check, so taps report nothing.
                if (itemClickListener != null && currentIndex < textList.size()) {
                    itemClickListener.onItemClick(currentIndex);
                }
            }
        });
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(SLIDE_DURATION);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Filling the switcher lets both views overlap in the same place while they slide.
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Shows the list from its first line. The list is kept, not copied, so the caller may refill
     * it and hand it in again.
     */
    public void setTextList(List<String> list) {
        textList = list;
        currentIndex = 0;
        // setCurrentText changes the shown view without animation. Resetting the index keeps the
        // click and the next slide on the new list.
        setCurrentText(list.isEmpty() ? "" : list.get(0));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void startAutoScroll() {
        // Removing first keeps a second start from running two chains at once, which would halve
        // the interval.
        mHandler.removeCallbacks(scrollRunnable);
        mHandler.postDelayed(scrollRunnable, SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(scrollRunnable);
    }
}
