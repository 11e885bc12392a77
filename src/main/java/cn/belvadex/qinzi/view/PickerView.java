package cn.belvadex.qinzi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: the choices stand in a column, the chosen one large in the middle and its
 * neighbours smaller and fainter the further they are. Dragging moves the column; on release it
 * settles on the nearest choice and reports it through {@link onSelectListener}. New data starts
 * on its middle choice, so 19 choices "0" to "18" start on "9", without a report.
 */
public class PickerView extends View {
    private static final float MAX_TEXT_SP = 20;
    private static final float MIN_TEXT_SP = 14;
    /**
     * Distance between two choices, as a multiple of the smallest text size.
     */
    private static final float SPACING = 2.8f;
    private static final int MAX_ALPHA = 255;
    private static final int MIN_ALPHA = 120;
    private static final long FRAME_MILLIS = 10;

    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected;
    private onSelectListener mSelectListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMaxTextSize;
    private final float mMinTextSize;
    private int mViewWidth;
    private int mViewHeight;

    /**
     * How far the column is dragged from the chosen one's place; positive is downwards.
     */
    private float mMoveLen = 0;
    private float mLastDownY;
    private final Handler mHandler = new Handler();

    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            float next = mMoveLen * 2 / 3;
            if (Math.abs(next) < 1) {
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null && !mDataList.isEmpty()) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
            } else {
                mMoveLen = next;
                invalidate();
                mHandler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SP,
                context.getResources().getDisplayMetrics());
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SP,
                context.getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#333333"));
    }

    public void setData(List<String> data) {
        mHandler.removeCallbacks(settleStep);
        mDataList = data;
        mCurrentSelected = data.size() / 2;
        mMoveLen = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }

    private float spacing() {
        return SPACING * mMinTextSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty() || mViewHeight == 0) {
            return;
        }
        drawText(canvas, mCurrentSelected, mMoveLen);
        for (int i = 1; mCurrentSelected - i >= 0; i++) {
            if (!drawText(canvas, mCurrentSelected - i, mMoveLen - i * spacing())) {
                break;
            }
        }
        for (int i = 1; mCurrentSelected + i < mDataList.size(); i++) {
            if (!drawText(canvas, mCurrentSelected + i, mMoveLen + i * spacing())) {
                break;
            }
        }
    }

    /**
     * Draws choice index offset from the middle; returns false once it falls outside the view.
     */
    private boolean drawText(Canvas canvas, int index, float offset) {
        float scale = parabola(mViewHeight / 4f, offset);
        if (Math.abs(offset) > mViewHeight / 2f) {
            return false;
        }
        mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
        mPaint.setAlpha((int) ((MAX_ALPHA - MIN_ALPHA) * scale + MIN_ALPHA));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = mViewHeight / 2f + offset - (fm.bottom + fm.top) / 2f;
        canvas.drawText(mDataList.get(index), mViewWidth / 2f, baseline, mPaint);
        return true;
    }

    /**
     * 1 at the middle, falling to 0 at distance zero and beyond.
     */
    private static float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(settleStep);
                mLastDownY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // Past half a step the neighbour becomes the chosen one; the ends hold the column
                // at half a step.
                float half = spacing() / 2;
                while (mMoveLen > half && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= spacing();
                }
                while (mMoveLen < -half && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += spacing();
                }
                mMoveLen = Math.max(-half, Math.min(half, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.post(settleStep);
                break;
        }
        return true;
    }
}
