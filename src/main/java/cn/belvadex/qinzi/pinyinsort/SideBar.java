/*
 * Draws a vertical index of A to Z and # beside a contacts ListView and keeps it in step with the
 * list both ways. Touching or dragging maps the finger's y position to a letter, highlights it,
 * and scrolls the list to that letter's section through the adapter. Scrolling the list highlights
 * the letter of the first visible contact's pinyin. currentItem is the shared state that onDraw
 * reads, and setListView must be called before the first touch, since onTouch reads the list's
 * adapter.
 */
package cn.belvadex.qinzi.pinyinsort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：自定义右侧快速通道滚动条
 */

public class SideBar extends View implements View.OnTouchListener {


    private List<Character> letters;
    private int currentItem = 0; // 手指在右侧滚动条按下、move、up时对应的item角标
    private int unSelectColor = 0xff858c94;// 未选中字母颜色
    private int selectColor = 0xffff0000;// 选中字母颜色
    private ListView listView;
    private Context context;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SideBar(Context context) {
        this(context, null);
    }

    private void init() {
        // There are 27 entries, so each row takes one 27th of the view height, both when drawing
        // and when handling touches.
        letters = toList(new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'});
        setOnTouchListener(this);// 设置触摸监听器
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setTextSize(26);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);// 字体居中
        float widthCenter = getMeasuredWidth() / 2;
        // Example: a measured height of 540 gives 20 per row, so A sits on baseline 20 and # on
        // baseline 540.
        float height = getMeasuredHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            if (currentItem == i) {
                paint.setColor(selectColor);// 选中颜色
            } else {
                paint.setColor(unSelectColor);// 未选中颜色
            }
            canvas.drawText(String.valueOf(letters.get(i)), widthCenter, (i + 1) * height, paint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getY();
                // Uses the same integer row height as onDraw. With a height of 540, y = 105 gives
                // 105 / 20 = 5, which is the letter F.
                currentItem = y / (getMeasuredHeight() / letters.size());

                // Clamps drags above or below the view to A or to #.
                if (currentItem >= letters.size()) {
                    currentItem = letters.size() - 1;
                } else if (currentItem < 0) {
                    currentItem = 0;
                }
                setBackgroundColor(Color.rgb(0xbb, 0xbb, 0xbb));
                // The list's adapter must be a ContactAdapter. A section result of -1 leaves the
                // list where it is.
                ContactAdapter adapter = (ContactAdapter) listView.getAdapter();
                int listIndex = adapter.getSectionForPosition(letters.get(currentItem));
                if (listIndex != -1) {
                    listView.setSelection(listIndex);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger clears only the grey touch background; the highlighted letter
                // stays.
                setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        return true;// 返回true，表示事件由自己消费，不向外扩散
    }

    public void setListView(ListView _listView) {
        listView = _listView;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    ContactAdapter adapter = (ContactAdapter) absListView.getAdapter();
                    // The highlight follows the pinyin initial of the first visible contact. An
                    // initial outside the 27 entries gives indexOf -1, and then no letter is drawn
                    // in the select color.
                    Contact mContant = adapter.getContacts().get(firstVisibleItem);
                    String firstZm = PingYinUtil.getPingYin(mContant.getName()).toUpperCase();
                    if (TextUtils.isEmpty(firstZm)) {
                        currentItem = 0;
                    } else {
                        currentItem = letters.indexOf(firstZm.charAt(0));
                    }
                    invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null, not an empty list, for a null or empty array.
     */
    private List<Character> toList(char[] chars) {
        List<Character> list = null;
        if (chars != null && chars.length >= 1) {
            list = new ArrayList<>();
            for (char letter : chars) {
                list.add(letter);
            }
        }
        return list;
    }
}
