// Stand-in for SectionPinnedListView (com.view.sectionpinnedlistview): a list of a SectionedBaseAdapter whose current section's header stays pinned at the top.
package com.view.sectionpinnedlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.lib.pulltorefreshview.pullableview.PullableListView;

/**
 * While a section's rows scroll under the top, a copy of its header is drawn there; the next
 * section's header pushes it up as it arrives. Header views added with addHeaderView scroll
 * away as usual. It can be the content of a
 * {@link com.lib.pulltorefreshview.PullToRefreshLayout}.
 */
public class SectionPinnedListView extends PullableListView {

    /**
     * Item clicks told by section and position in the section; a click on a section's header
     * row is told as onSectionClick. Rows of addHeaderView and footers are not told.
     */
    public abstract static class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            ListAdapter adapter = (ListAdapter) parent.getAdapter();
            int position = rawPosition;
            if (adapter instanceof HeaderViewListAdapter) {
                position -= ((HeaderViewListAdapter) adapter).getHeadersCount();
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (!(adapter instanceof SectionedBaseAdapter) || position < 0
                    || position >= adapter.getCount()) {
                return;
            }
            SectionedBaseAdapter sectioned = (SectionedBaseAdapter) adapter;
            int section = sectioned.getSectionForPosition(position);
            int inSection = sectioned.getPositionInSectionForPosition(position);
            if (inSection == -1) {
                onSectionClick(parent, view, section, id);
            } else {
                onItemClick(parent, view, section, inSection, id);
            }
        }

        public abstract void onItemClick(AdapterView<?> parent, View view, int section,
                int position, long id);

        public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
    }

    private SectionedBaseAdapter sectionedAdapter;
    private View pinnedHeader;
    private int pinnedSection = -1;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedSection = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedSection = -1;
        }
    };

    public SectionPinnedListView(Context context) {
        super(context);
    }

    public SectionPinnedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionPinnedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (sectionedAdapter != null) {
            sectionedAdapter.unregisterDataSetObserver(observer);
        }
        sectionedAdapter = adapter instanceof SectionedBaseAdapter
                ? (SectionedBaseAdapter) adapter : null;
        if (sectionedAdapter != null) {
            sectionedAdapter.registerDataSetObserver(observer);
        }
        pinnedSection = -1;
        pinnedHeader = null;
        super.setAdapter(adapter);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pinnedSection = -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sectionedAdapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= sectionedAdapter.getCount()) {
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(first);
        if (section != pinnedSection) {
            pinnedHeader = sectionedAdapter.getSectionHeaderView(section, null, this);
            pinnedSection = section;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
        }
        int height = pinnedHeader.getHeight();
        float offset = 0;
        // The next row that is a header, if it is on screen, pushes the pinned one up.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < sectionedAdapter.getCount() && sectionedAdapter.isSectionHeader(position)) {
                int top = getChildAt(i).getTop();
                if (top < height) {
                    offset = top - height;
                }
                break;
            }
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        canvas.clipRect(0, 0, pinnedHeader.getWidth(), height);
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(save);
    }
}
