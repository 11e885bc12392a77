package cn.belvadex.qinzi.customview.refresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

/**
 * 下拉刷新、上拉加载的布局
 * <p>
 * Holds one content view, which should be {@link Pullable}, and adds a header above it and a
 * footer below it. Dragging down while the content is at its top pulls the header in; let go past
 * the header's height, it stays open, shows "正在刷新..." and calls
 * {@link OnRefreshListener#onRefresh}. Dragging up while the content is at its bottom does the same
 * with the footer and {@link OnRefreshListener#onLoadMore}. The owner closes an open header or
 * footer with refreshFinish or loadmoreFinish: the result shows for a moment, then it slides away.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /**
     * Results passed to refreshFinish and loadmoreFinish.
     */
    private static final int SUCCEED = 0;
    private static final int LOAD_ALL = 5;

    /**
     * A finished header or footer shows its result this long before it slides away.
     */
    private static final long SHOW_RESULT_MILLIS = 1000;
    private static final long FRAME_MILLIS = 16;
    /**
     * The header follows the finger at half its speed.
     */
    private static final float RESISTANCE = 2f;

    private int state = INIT;
    private OnRefreshListener mListener;

    private View headView;
    private TextView refreshText;
    private ProgressBar refreshProgress;
    private View footView;
    private TextView loadmoreText;
    private ProgressBar loadmoreProgress;

    /**
     * How far the header is pulled in (0 or more) and how far the footer is (0 or less).
     */
    private float pullDownY = 0;
    private float pullUpY = 0;

    private boolean canPullDown = true;
    private boolean canPullUp = true;

    private float lastY;
    private boolean resetLastY;
    /**
     * True while a pull holds the gesture: the content got a cancel and sees no more moves.
     */
    private boolean contentCancelled;

    private final Handler mHandler = new Handler();

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            changeState(INIT);
            settle();
        }
    };

    /**
     * Slides the header and footer a step towards where the current state keeps them.
     */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            float downTarget = downTarget();
            float upTarget = upTarget();
            pullDownY = approach(pullDownY, downTarget);
            pullUpY = approach(pullUpY, upTarget);
            requestLayout();
            if (pullDownY != downTarget || pullUpY != upTarget) {
                mHandler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headView = inflater.inflate(R.layout.qinzi_widget_refresh_head, this, false);
        refreshText = (TextView) headView.findViewById(R.id.qinzi_widget_refresh_text);
        refreshProgress = (ProgressBar) headView.findViewById(R.id.qinzi_widget_refresh_progress);
        footView = inflater.inflate(R.layout.qinzi_widget_load_more, this, false);
        loadmoreText = (TextView) footView.findViewById(R.id.qinzi_widget_loadmore_text);
        loadmoreProgress = (ProgressBar) footView.findViewById(R.id.qinzi_widget_loadmore_progress);
        addView(headView);
        addView(footView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Closes the header after a refresh: 0 shows success, anything else failure. An open footer
     * (a load that its owner ends here) closes the same way.
     */
    public void refreshFinish(int refreshResult) {
        finish(refreshResult);
    }

    /**
     * Closes the footer after a load: 0 shows success, 5 that everything is loaded, anything else
     * failure.
     */
    public void loadmoreFinish(int loadResult) {
        finish(loadResult);
    }

    /**
     * Turns pulling up off, for a list that has shown its last page.
     */
    public void setOnlyCanPullDown() {
        canPullDown = true;
        canPullUp = false;
    }

    /**
     * Turns pulling down and up on again.
     */
    public void releasePull() {
        canPullDown = true;
        canPullUp = true;
    }

    /**
     * Only an open header or footer is closed; a finish for a request that no pull started
     * changes nothing.
     */
    private void finish(int result) {
        if (state == REFRESHING) {
            refreshText.setText(result == SUCCEED ? R.string.qinzi_widget_refresh_succeed
                    : R.string.qinzi_widget_refresh_fail);
        } else if (state == LOADING) {
            loadmoreText.setText(result == SUCCEED ? R.string.qinzi_widget_load_succeed
                    : result == LOAD_ALL ? R.string.qinzi_widget_load_all
                    : R.string.qinzi_widget_load_fail);
        } else {
            return;
        }
        refreshProgress.setVisibility(View.GONE);
        loadmoreProgress.setVisibility(View.GONE);
        state = DONE;
        mHandler.removeCallbacks(hideRunnable);
        mHandler.postDelayed(hideRunnable, SHOW_RESULT_MILLIS);
    }

    private void changeState(int to) {
        state = to;
        switch (to) {
            case INIT:
                refreshText.setText(R.string.qinzi_widget_pull_to_refresh);
                refreshProgress.setVisibility(View.GONE);
                loadmoreText.setText(R.string.qinzi_widget_pullup_to_load);
                loadmoreProgress.setVisibility(View.GONE);
                break;
            case RELEASE_TO_REFRESH:
                refreshText.setText(R.string.qinzi_widget_release_to_refresh);
                break;
            case REFRESHING:
                refreshText.setText(R.string.qinzi_widget_refreshing);
                refreshProgress.setVisibility(View.VISIBLE);
                break;
            case RELEASE_TO_LOAD:
                loadmoreText.setText(R.string.qinzi_widget_release_to_load);
                break;
            case LOADING:
                loadmoreText.setText(R.string.qinzi_widget_loading);
                loadmoreProgress.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The child that is neither header nor footer.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headView && child != footView) {
                return child;
            }
        }
        return null;
    }

    private boolean contentCanPullDown() {
        View content = getContentView();
        return canPullDown && content instanceof Pullable && ((Pullable) content).canPullDown();
    }

    private boolean contentCanPullUp() {
        View content = getContentView();
        return canPullUp && content instanceof Pullable && ((Pullable) content).canPullUp();
    }

    private float refreshDist() {
        return headView.getMeasuredHeight();
    }

    private float loadmoreDist() {
        return footView.getMeasuredHeight();
    }

    /**
     * An open header stays at its full height while refreshing or showing its result, unless it
     * has been pushed away; otherwise it closes.
     */
    private float downTarget() {
        return (state == REFRESHING || state == DONE) && pullDownY > 0 ? refreshDist() : 0;
    }

    private float upTarget() {
        return (state == LOADING || state == DONE) && pullUpY < 0 ? -loadmoreDist() : 0;
    }

    private static float approach(float from, float to) {
        float next = from + (to - from) / 3;
        return Math.abs(to - next) < 1 ? to : next;
    }

    private void settle() {
        mHandler.removeCallbacks(settleStep);
        mHandler.post(settleStep);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                resetLastY = false;
                contentCancelled = false;
                // A finger on the screen holds the header and footer where they are.
                mHandler.removeCallbacks(settleStep);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The first pointer may change; the next move only takes up the new position.
                resetLastY = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (resetLastY) {
                    lastY = ev.getY();
                    resetLastY = false;
                    break;
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (state != LOADING && pullUpY == 0
                        && (pullDownY > 0 || (dy > 0 && contentCanPullDown()))) {
                    pullDownY = Math.max(0, Math.min(pullDownY + dy / RESISTANCE, getMeasuredHeight()));
                    if (state == INIT || state == RELEASE_TO_REFRESH) {
                        changeState(pullDownY >= refreshDist() ? RELEASE_TO_REFRESH : INIT);
                    }
                } else if (state != REFRESHING && pullDownY == 0
                        && (pullUpY < 0 || (dy < 0 && contentCanPullUp()))) {
                    pullUpY = Math.min(0, Math.max(pullUpY + dy / RESISTANCE, -getMeasuredHeight()));
                    if (state == INIT || state == RELEASE_TO_LOAD) {
                        changeState(-pullUpY >= loadmoreDist() ? RELEASE_TO_LOAD : INIT);
                    }
                }
                if (pullDownY > 0 || pullUpY < 0) {
                    requestLayout();
                    if (!contentCancelled) {
                        contentCancelled = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                } else if (contentCancelled) {
                    // Pushed back to rest within the same gesture: the content takes over again
                    // from here.
                    contentCancelled = false;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                settle();
                if (contentCancelled) {
                    contentCancelled = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int offset = (int) (pullDownY + pullUpY);
        headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
        int contentBottom = offset;
        View content = getContentView();
        if (content != null) {
            contentBottom = offset + content.getMeasuredHeight();
            content.layout(0, offset, width, contentBottom);
        }
        footView.layout(0, contentBottom, width, contentBottom + footView.getMeasuredHeight());
    }
}
