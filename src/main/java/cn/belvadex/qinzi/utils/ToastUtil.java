/*
 * Shows toasts through the BabyApplication instance, so callers need no Context; each call makes a
 * new short or long toast from text or from a string resource id.
 */
package cn.belvadex.qinzi.utils;

import android.widget.Toast;

import cn.belvadex.qinzi.BabyApplication;

public class ToastUtil {
	private static Toast toast;
		
	 public static void showNormalShortToast(CharSequence content){
		 Toast.makeText(BabyApplication.getInstance(), content, Toast.LENGTH_SHORT).show();
	 }

	 public static void showNormalLongToast(CharSequence content){
		 Toast.makeText(BabyApplication.getInstance(), content, Toast.LENGTH_LONG).show();   
	 }
	  
	 
	 /**
	  * The int overloads take a string resource id, not a number to display.
	  */
	 public static void showNormalShortToast(int resid){
		 Toast.makeText(BabyApplication.getInstance(), resid, Toast.LENGTH_SHORT).show();   
	 }
	 
	 
	 public static void showNormalLongToast(int resid){
		 Toast.makeText(BabyApplication.getInstance(), resid, Toast.LENGTH_LONG).show();   
	 }
}
