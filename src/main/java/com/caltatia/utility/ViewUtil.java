/*
 * Static helpers that apply one action across many Android views: showing, enabling, reading and
 * writing text, loading images, and measuring after layout. The batch methods take parallel
 * arrays, such as views gathered by findViews. They act only on entries of the type they handle
 * and skip the others.
 */
package com.caltatia.utility;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewUtil {
	/**
	 * 判断View或者Object是否为null
	 * @param objs
	 */
	public static void ifNull(Object... objs) {
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] == null) {
				break;
			}
		}
	}

	/**
	 * 根据传入的控件数组显示或消失对应控件
	 * @param visibility
	 * @param views
	 */
	public static void visibleViews(int visibility, View... views) {
		ifNull(views);
		for (int i = 0; i < views.length; i++) {
			// Each element is dereferenced, so a null entry throws NullPointerException.
			views[i].setVisibility(visibility);
		}
	}

	/**
	 * 根据传入的控件数组关闭所有控件使可用
	 * @param views
	 */
	public static void closeEnable(View... views) {
		ifNull(views);
		for (int i = 0; i < views.length; i++) {
			views[i].setEnabled(false);
		}
	}
	/**
	 * 根据传入的控件开放所有控件可用
	 * @param views
	 */
	public static void openEnable(View... views) {
		ifNull(views);
		for (int i = 0; i < views.length; i++) {
			views[i].setEnabled(true);
		}
	}
    /**
     * 获取一个控件内textview
     * @param view
     * @return 如果返回null则输入的控件不正确
     */
	public static String getTextByView(View view) {
		ifNull(view);
		String result = null;
		// EditText is tested first because it is itself a TextView. Its text is trimmed, so "  ab
		// " becomes "ab", while plain TextView and Button text keep their spaces. Any other view
		// yields null.
		if (view instanceof EditText) {
			EditText v = (EditText) view;
			result = v.getEditableText().toString().trim();
		} else if (view instanceof Button || view instanceof TextView) {
			TextView v = (TextView) view;
			result = v.getText().toString();
		}
		return result;

	}
	/**
	 * 获取多个view中的text
	 */
	public static String[] getTextByViews(View... view){
		ifNull(view);
		// Results line up with the input by index, and a non-text view leaves null at its index.
		int length = view.length;
		String[] result = new String[length];
		for(int i = 0; i<length;i++){
			result[i] = getTextByView(view[i]);
		}
		return result;
	}
	/**
	 * 找到指定数量view 例如2,3,4等等
	 * @param <T>
	 * @param convertView
	 *            父view
	 * @param viewsid
	 *            要找到的view的id
	 * @return
	 */
	public static <T extends View> View[] findViews(View convertView,
			int... viewsid) {
		View[] views = new View[viewsid.length];
		for (int index = 0; index < viewsid.length; index++) {
			// findViewById returns null for an id that is not under convertView, so that slot of
			// the result stays null. The cast to T is unchecked.
			T view = (T) convertView.findViewById(viewsid[index]);
			views[index] = view;
		}
		return views;
	}
	public static void setTextOnTextView(View[] views,String[] values){
		// A length mismatch is only logged. The loop runs over views, so extra values are ignored
		// and a shorter values array throws ArrayIndexOutOfBoundsException.
		if(views.length!=values.length){
			new Throwable("views与values长度不等").printStackTrace();
		}
		for(int i = 0; i < views.length;i++){
			if(views[i] instanceof TextView){
				TextView t = (TextView) views[i];
				t.setText(values[i]);
			}
		}
	}
	/**
	 * 加载多个url
	 * @param context
	 * @param views
	 * @param urls
	 */
	public static void setUrlOnImageView(Context context,View[] views,String[] urls){
		if(views.length!=urls.length){
			new Throwable("views与urls长度不等").printStackTrace();
		}
		for(int i = 0; i < views.length;i++){
			// Each URL is passed twice to ImageLoaderUtil.setLoadImage. A non-ImageView entry is
			// skipped, and the URL at its index goes unused.
			if(views[i] instanceof ImageView){
				ImageView i_v = (ImageView) views[i];
				ImageLoaderUtil.setLoadImage(context, i_v, urls[i], urls[i]);
			}
		}
	}
		/**
		 * 加载多个url
		 * @param context
		 * @param views
		 * @param urls
		 */
		public static void setUrlOnImageView(Context context,View[] views,ArrayList<String> urls){
			// Works the same as the array overload, with urls read by index from the list; a
			// shorter list throws IndexOutOfBoundsException.
			if(views.length!=urls.size()){
				new Throwable("views与urls长度不等").printStackTrace();
			}
			for(int i = 0; i < views.length;i++){
				if(views[i] instanceof ImageView){
					ImageView i_v = (ImageView) views[i];
					ImageLoaderUtil.setLoadImage(context, i_v, urls.get(i), urls.get(i));
				}
			}
	}
		/**
		 * 清空view中文字
		 * @param views
		 */
		public static void clearContent(View... views){
			for(int i = 0; i < views.length;i++){
				// Button and EditText are TextView subclasses, so they are cleared too, and other
				// views are left as they are.
				if(views[i] instanceof TextView){
					TextView v = (TextView) views[i];
					v.setText("");
				}
			}
		}
	/**
	 * 指定类型，并按顺序填入数组
	 */
	public static <T extends View> View[] setViewsArray(View...views){
		// Returns the varargs array itself, so callers can collect views in order for the batch
		// setters.
		return views;
	}
	/****
	 * 设置轻量级文字并加入空判断.
	 * @param content
	 * @param textView
	 */
	public static void setTextWithNullCheck(String content, TextView textView) {
		textView.setText(TextUtils.isEmpty(content) ? "" : content);
	}
	/**
	 * 返回轻量级文字并加入空判断.
	 * @param textView
	 * @return String
	 */
	public static String getTextWithNullCheck(TextView textView) {
		String text= textView.getText().toString();
		text= TextUtils.isEmpty(text) ? "" : text;
		return text;
	}
	/**
	 * 获取控件宽度和长度
	 * @param view
	 */
	public static void getViewKM(final View view ,final OnViewLengthListener listener){
		 final ViewTreeObserver vto2 = view.getViewTreeObserver();
		 // Width and height are zero until layout has run, so they are read in the first global
		 // layout callback. The listener removes itself there, so onKm fires once rather than on
		 // every later layout pass.
		 vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			 @Override
			 public void onGlobalLayout() {
				 view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				 int width = view.getWidth();
				 int height =view.getHeight();
				 listener.onKm(width, height);
			 }
		 });
	}
    public interface OnViewLengthListener{
    	 public void onKm(int width,int height);
    }
}
