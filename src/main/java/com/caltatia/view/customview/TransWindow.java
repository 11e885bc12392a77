/*
 * Full-screen popup with a translucent dark background, listing either text buttons or a grid of
 * icon-and-label cells, three per row, above a cancel button. Each item view gets an id equal to
 * its position. getItemView finds items by that id, and setOnTransWindowclikListener uses it to
 * attach click handlers, so the listener must be set after the items are added. The window
 * dismisses on touches outside the band from pop_layout to cancel, on the cancel button, and when
 * show is called while it is already showing.
 */
package com.caltatia.view.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.config.Config;

import java.util.LinkedHashMap;
import java.util.Map;

public class TransWindow extends PopupWindow {

	private LayoutInflater mInflater;

	private LinearLayout mLayout;
	private Button mTitle;
	private Button mCancel;
	private Map<String, Integer> mValues;
	private Activity activity;

	private OnTransWindowClickListener mListener;
	
	/**
	 * Wires positions 0 to mValues.size() minus one; when no items have been added, only the
	 * listener is stored.
	 */
	public void setOnTransWindowclikListener(OnTransWindowClickListener listener){
		mListener = listener;
		if(mValues!=null){
			for(int i=0;i<mValues.size();i++){
				final int position = i;
				getItemView(position).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onItmeClick(position);
					}
				});
			}
		}
	}
	
	/**
	 * Passing true also dismisses the window at once; init passes true before the window has been
	 * shown.
	 */
	@Override
	public void setOutsideTouchable(boolean touchable){
		super.setOutsideTouchable(touchable);
		if(touchable){
			dismiss();
		}
	}

	/**
	 * init uses the context argument, so it can run before the activity field is set; setItemInfo
	 * relies on that field.
	 */
	public TransWindow(Activity context) {
		init(context);
		activity = context;
	}

	private void init(Activity context) {
		mInflater = LayoutInflater.from(context);
		View convertView = mInflater.inflate(R.layout.view_transwindow, null);
		mLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
		mTitle = (Button) convertView.findViewById(R.id.title);
		mCancel = (Button) convertView.findViewById(R.id.cancel);
		mCancel.setText("取消");
		setContentView(convertView);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setWidth(w);
		this.setHeight(h);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.AnimationTranswindow);
		// ARGB colour: alpha 0x88 over black, dimming what lies behind.
		ColorDrawable dw = new ColorDrawable(0x88000000);
		this.setBackgroundDrawable(dw);
		setCancelListener();
		// A tap whose y is above pop_layout's top or below cancel's bottom lies outside the panel;
		// returning true consumes every touch on the root.
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				int height = view.findViewById(R.id.pop_layout).getTop();
				int bottom = view.findViewById(R.id.cancel).getBottom();
				int y = (int) event.getY();
				// 点击弹出区域以外时关闭
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || bottom < y) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * A second call while showing dismisses instead.
	 */
	public void show() {
		if (!this.isShowing()) {
			View view = activity.getWindow().getDecorView();
			this.showAtLocation(view, Gravity.FILL, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Ids run from 0 on each call, and buttons are appended to mLayout without clearing it.
	 * Duplicate texts each get a button but share one map key, so the size used by
	 * setOnTransWindowclikListener is smaller than the button count.
	 */
	public TransWindow setItemText(String... values) {
		mValues = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < values.length; i++) {
			Button item = inflateItemView();
			item.setText(values[i]);
			item.setId(i);
			mLayout.addView(item);
			mValues.put(values[i], 0);
		}
		return this;
	}
	/**
	 * Map key:字符串 --String
	 * Map value:  图片id  --int
	 * 
	 * **/
	public TransWindow setItemInfo(Map<String,Integer> map) {
		mValues = map;
		int i = 0;
		LinearLayout rowLayout = null;
		
		// A new white row starts at every third entry, so five entries give rows at indexes 0 and
		// 3, the second holding two cells. Entries follow the map's own key order, and a null
		// image id throws when unboxed.
		for (String key : map.keySet()) {
			if(i%3==0){
				rowLayout = new LinearLayout(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				rowLayout.setLayoutParams(params);
				rowLayout.setBackgroundColor(Color.WHITE);
				mLayout.addView(rowLayout);
			}

			View shareItemView = LayoutInflater.from(activity).inflate(R.layout.share_item, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			shareItemView.setLayoutParams(params);
			// Set after setLayoutParams but on the same params object, so each cell still gets a
			// third of Config.displayWidth.
			params.width = Config.displayWidth / 3;
			shareItemView.setId(i);
			rowLayout.addView(shareItemView);
			ImageView shareImg = (ImageView) shareItemView.findViewById(R.id.share_img);
			TextView shareText = (TextView) shareItemView
					.findViewById(R.id.share_text);
			shareImg.setImageResource(map.get(key));
			shareText.setText(key);
			i++;
			
		}

		return this;
	}

	public void setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
	}

	private Button inflateItemView() {
		return (Button) mInflater.inflate(R.layout.view_transwindow_item, null);
	}

	private void setCancelListener() {
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Searches mLayout for the position id and returns null when no item has it.
	 */
	public View getItemView(int position) {
		return mLayout.findViewById(position);
	}

	public static interface OnTransWindowClickListener{
		public void onItmeClick(int position);
	}

}
