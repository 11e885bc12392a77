/*
 * RelativeLayout that stacks a zoomable image view under a clip-border overlay and returns the
 * result of the image view's clip. Its children are created only when setBitmap is called.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 截取图片Layout
 * 
 */
public class ClipImageLayout extends RelativeLayout {

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;
	private Bitmap bm;
	private Context mContext;
	
	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Adding the border second puts it above the image, both filling the layout. This runs on each
	 * setBitmap call, adding a new pair of children every time.
	 */
	private void init(Context mContext)
	{
		mZoomImageView = new ClipZoomImageView(mContext);
		mClipImageView = new ClipImageBorderView(mContext);

		ViewGroup.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mZoomImageView.setImageBitmap(bm);

		this.addView(mZoomImageView, lp);
		this.addView(mClipImageView, lp);
	}
	
	public void setBitmap(Bitmap bt)
	{
		this.bm = bt;
		init(mContext);
	}

	/**
	 * 截图
	 * 
	 * @return
	 */
	public String clip() {
		// Before the first setBitmap, mZoomImageView is null and this throws NullPointerException.
		return mZoomImageView.clip();
	}

}
