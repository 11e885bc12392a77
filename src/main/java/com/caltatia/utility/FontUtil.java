/*
 * Applies the asset font fonts/ltxh.ttf to views, either by id within an Activity or by walking a
 * ViewGroup tree, and colors a list of TextViews with one highlighted position. The id-based
 * methods cast the Context to Activity, so they need an Activity whose current layout contains
 * those ids. Each call loads the Typeface from assets again.
 */
package com.caltatia.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class FontUtil {
	//设置字体
	public static void setFonts(Context context,ArrayList<Integer> viewsIds){
		Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/ltxh.ttf");
		for (Iterator<Integer> iterator = viewsIds.iterator(); iterator.hasNext();) {
			int id = iterator.next().intValue();
			((TextView) ((Activity) context).findViewById(id)).setTypeface(face);
		}
	}
	
	//设置字体色彩
	public static void setTextColors(Context context,ArrayList<Integer> viewsIds,int color,int position,int spyColor){
		int len = viewsIds.size();
		for (int i = 0; i < len; ++i) {
			int id = viewsIds.get(i).intValue();
			// Only the view at index position gets spyColor; both colors are resource ids resolved
			// through getResources().getColor, and a position outside the list highlights none.
			if(i==position){
				((TextView) ((Activity) context).findViewById(id)).setTextColor(context.getResources().getColor(spyColor));
			}else{
				((TextView) ((Activity) context).findViewById(id)).setTextColor(context.getResources().getColor(color));
			}
		}
	}

	//设置字体
	public static void setEditFonts(Context context,ArrayList<Integer> viewsIds){
		Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/ltxh.ttf");
		for (Iterator<Integer> iterator = viewsIds.iterator(); iterator.hasNext();) {
			int id = iterator.next().intValue();
			((EditText) ((Activity) context).findViewById(id)).setTypeface(face);
		}
	}
	
	//设置字体
	public static void setButtonFonts(Context context,ArrayList<Integer> viewsIds){
		Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/ltxh.ttf");
		for (Iterator<Integer> iterator = viewsIds.iterator(); iterator.hasNext();) {
			int id = iterator.next().intValue();
			((Button) ((Activity) context).findViewById(id)).setTypeface(face);
		}
	}
	
	//自动读取所有view来设置字体
	public static void kSetFonts(Context context,ViewGroup viewGroup) {
		Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/ltxh.ttf");
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			// Containers are tested first so nested layouts are walked recursively; EditText and
			// Button are TextView subclasses, so the TextView branch sets their typeface too.
			if (viewGroup.getChildAt(i) instanceof ViewGroup) {
				kSetFonts(context,(ViewGroup) viewGroup.getChildAt(i));
			} else if (viewGroup.getChildAt(i) instanceof TextView) {
				((TextView) viewGroup.getChildAt(i)).setTypeface(face);
			} else if (viewGroup.getChildAt(i) instanceof EditText) {
				((EditText) viewGroup.getChildAt(i)).setTypeface(face);
			} else if (viewGroup.getChildAt(i) instanceof Button) {
				((Button) viewGroup.getChildAt(i)).setTypeface(face);
			}
		}
	}
 
}
