/*
 * Draws a vertical wheel of a WheelAdapter's items around currentItem, which stays in the middle
 * row between two lines, plus one extra row above and below the visible ones. A drag adds up in
 * scrollOffset, which shifts every row. Each time the offset passes half a row height, currentItem
 * turns by one through setCurrentItem, which tells every changing listener, and the leftover
 * offset keeps the motion smooth. Lifting the finger sets the offset back to zero. At either end a
 * non-cyclic wheel stops turning, while a cyclic one wraps its indexes.
 */
package com.caltatia.view.customview.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the adapter's items in rows, the current one in the middle with the
 * label after it. Dragging turns it a row per row height; a cyclic wheel goes round from the last
 * item to the first. Each change of the current item is told to the changing listeners.
 */
public class WheelView extends View {
	private static final int ITEM_COLOR = Color.GRAY;
	private static final int CURRENT_COLOR = Color.BLACK;
	private static final int LINE_COLOR = Color.LTGRAY;

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * This is the 36dp row height in pixels; every row position, the measured height and the
	 * turning threshold derive from it.
	 */
	private final int itemHeight;
	private float lastTouchY;
	/**
	 * Drag distance in pixels not yet turned into a change of item; it stays within half a row
	 * either way while turns are possible.
	 */
	private float scrollOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (36 * density);
		itemPaint.setTextSize(18 * density);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(LINE_COLOR);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** A current item past the new adapter's end moves to its last item. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With currentItem 12, a new adapter of 5 items moves it to 4; an empty or null adapter
		// moves it to 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * An index outside the items wraps round on a cyclic wheel and is ignored on another. The
	 * wheel moves at once: there is no animation to run.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// The double modulo wraps negatives too: with 10 items, -1 gives 9 and 12 gives 2.
			index = ((index % count) + count) % count;
		}
		// Setting the item that is already current calls no listener.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			// Listeners are called on a copy of the list, so a listener may add or remove
			// listeners while being told.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five visible rows of 36dp at density 2 give 360px, plus padding.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		int width = getSuggestedMinimumWidth();
		if (adapter != null) {
			// The width allows the longest item plus three more digit widths; an adapter reporting
			// -1 or 0 counts as six characters, giving nine digit widths.
			int chars = adapter.getMaximumLength() > 0 ? adapter.getMaximumLength() : 6;
			width = Math.max(width, (int) (itemPaint.measureText("0") * (chars + 3)));
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}
		// Ascent is negative, so half of descent plus ascent is subtracted to centre the text on
		// its row's middle instead of sitting it on that line.
		float textOffset = (itemPaint.descent() + itemPaint.ascent()) / 2;
		// One row beyond the visible ones is drawn on each side, so rows sliding in during a drag
		// appear at once; with 5 visible rows, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!cyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// The label is added only to the middle item.
			if (i == 0 && label != null) {
				text = text + label;
			}
			itemPaint.setColor(i == 0 ? CURRENT_COLOR : ITEM_COLOR);
			canvas.drawText(text, centerX, centerY + i * itemHeight + scrollOffset - textOffset, itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// This stops a scrolling parent from taking the drag once it moves vertically.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			// For example, with 72px rows a 40px downward drag passes 36, turns to the previous
			// item and leaves -32, so the rows are drawn 32px short of rest.
			while (scrollOffset > itemHeight / 2f && canTurn(-1)) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && canTurn(1)) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean canTurn(int step) {
		int next = currentItem + step;
		// A non-cyclic wheel stops at index 0 and at the last item; the offset then keeps growing
		// there until the finger lifts.
		return cyclic || (next >= 0 && next < adapter.getItemsCount());
	}
}
