/*
 * Builds the app's pop-up menus: a left menu built from a two-level JSON tree, a multi-section
 * filter grid, an order-status list and a two-choice search picker. Callers reach it through one
 * shared instance, so the chosen filter IDs, the last menu type and the confirm flag persist
 * across calls. showRawChosePopWindow fills its grids from ServiceDataUtils,
 * MyGridViewItemListener writes each tap into those IDs, and the confirm button passes them to
 * RawChosePopWindowListener. The filter and order drop-downs size themselves against the anchor's
 * screen bottom via getLocationBottom. The filter, order and search pop-ups rotate the caller's
 * arrow icon when they open and close.
 */
package cn.belvadex.qinzi.utils;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.LeftMenuAdapter;
import cn.belvadex.qinzi.adapter.MyBaseAdapter;
import cn.belvadex.qinzi.adapter.RawChoseMenuAdapter;
import cn.belvadex.qinzi.adapter.ServiceOrderMenuAdapter;
import cn.belvadex.qinzi.config.Config;
import cn.belvadex.qinzi.view.MyGridView;
import cn.belvadex.qinzi.view.MyListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lsqboy.autolayout.AutoLinearLayout;

public class PopWindowUtils {
	/**
	 * Created when the class loads; the constructor is private, so getInstance returns this one
	 * object and every caller shares the filter state below.
	 */
	static PopWindowUtils INSTANCE = new PopWindowUtils();
	private RawChoseMenuAdapter areaAdapter;
	/**
	 * Currently chosen ID for each filter section. Each starts at its section's reset value, is
	 * overwritten by MyGridViewItemListener and is sent to the listener on confirm. Being instance
	 * fields, they survive between pop-ups, so reopening the filter shows the last confirmed
	 * choices unless the menu type changes.
	 */
	private String ageID="-10";
	/**
	 * Area allows several choices, kept as IDs each followed by a comma, such as "3,5,"; "*," on
	 * its own marks the all-areas entry.
	 */
	private String areaID="*,";
	private String classID="*";
	private String teachAgeID="*";
	private String sexID="*";
	private String checkID="*";
	/**
	 * isSelect and menuSelect from the previous showing; a difference on the next call resets the
	 * filter state. menuS is also compared and updated by showLeftMenuWindow, so the two pop-ups
	 * share one last-menu value.
	 */
	private boolean isS = false;
	private int menuS = 0;
	/**
	 * Tags passed to MyGridViewItemListener to say which ID field a tap updates.
	 */
	private static final int RAW_CHOSE_AGE_ITEM=1;
	private static final int RAW_CHOSE_AREA_ITEM=2;
	private static final int RAW_CHOSE_CLASS_ITEM=3;
	private static final int RAW_CHOSE_TEACHAGE_ITEM=4;
	private static final int RAW_CHOSE_SEX_ITEM=5;
	private static final int RAW_CHOSE_CHECK_ITEM=6;
	
	/**
	 * Set true only by the confirm button, just before it dismisses, so the dismiss listener keeps
	 * the choices; any other dismissal finds it false and resets them.
	 */
	private boolean clearChose=false;
	private PopWindowUtils(){}
	public  static PopWindowUtils getInstance(){
		return INSTANCE;
	}
	/**
	 * 添加一行其他的数据
	 * @param mContext
	 * @param jsonObject
	 * @param parent
	 * @param clickListener
	 * @param itemClickListener
	 */
	private void addOtherView(FragmentActivity mContext,JSONObject jsonObject,ViewGroup parent,OnClickListener clickListener,OnItemClickListener itemClickListener){

		// Adds one titled section per call. The title shows the node's name and carries the node
		// as its tag, so the shared clickListener can read which node was tapped. The grid lists
		// the node's own children through LeftMenuAdapter and uses the shared item listener.
		View view = mContext.getLayoutInflater().inflate(R.layout.view_gridview, null);
		JSONArray array = jsonObject.getJSONArray("children");
		TextView gridview_title = (TextView) view.findViewById(R.id.gridview_title);
		gridview_title.setText(jsonObject.getString("name"));
		gridview_title.setOnClickListener(clickListener);
		gridview_title.setTag(jsonObject);
		MyGridView gridView = (MyGridView) view.findViewById(R.id.gridview);
		gridView.setFocusable(false);
		LeftMenuAdapter adapter = new LeftMenuAdapter(mContext);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		adapter.notifyDataSetChanged(0, array);
		parent.addView(view);
		
	}
	
	/**
	 * 左边弹出菜单
	 * @param context
	 * @param layoutId
	 * @param paramView
	 * @return
	 */
	public PopupWindow showLeftMenuWindow(FragmentActivity context,int layoutId,View paramView,boolean chose,JSONObject jsonObject,boolean isHome,OnClickListener clickListener,OnItemClickListener OnItemClickListener,int menuSelect){
		LayoutInflater mInflater = LayoutInflater.from(context);
		View localView = mInflater.inflate(layoutId, null);
		TextView bg = (TextView) localView.findViewById(R.id.bg);
		AutoLinearLayout gridview_lin = (AutoLinearLayout) localView.findViewById(R.id.gridview_lin);
		JSONArray array;
		//如果有选择条件，就清空
		// 如果下一个点击的不是刚才的菜单类型 
		if(menuS!=menuSelect){
			if(jsonObject!=null){
				array = jsonObject.getJSONArray("children");
				for(int i =0;i<array.size();i++){
					JSONArray childrenArray = array.getJSONObject(i).getJSONArray("children");
					for (int j = 0;j<childrenArray.size();j++) {
						JSONObject obj = childrenArray.getJSONObject(j);
						obj.put("select", 0);
					}
				}
			}
			menuS = menuSelect;
		}
		// One section is inflated per group; a null tree or a missing children array leaves the
		// container empty.
		if(jsonObject!=null){
			array = jsonObject.getJSONArray("children");
			if(array!=null){
				for(int i =0;i<array.size();i++){
					addOtherView(context,array.getJSONObject(i), gridview_lin,clickListener,OnItemClickListener);
				}
			}
		}
		// Sizes scale with the screen. On a 1080x1920 screen, width = 1080*130/750 = 187 (integer
		// division), height = 1920*100/1334 = 143 and h = 1920*84/1334 = 120.
		int width = Config.widthPixels*130/750;
		int height = Config.heightPixels*100/1334;
		int h = Config.heightPixels*84/1334;
		int myHeight ;
		int paddingHeight;
		// paddingHeight is the pop-up's y offset: h plus the top of the visible display frame.
		// myHeight is subtracted from the screen height; outside home with chose false, it is
		// larger by height, which shortens the pop-up. With the numbers above and a frame top of
		// 60, the offset is 180 and the pop-up is 1920-323 = 1597 tall when chose is false, or
		// 1740 otherwise.
		if(isHome){
			myHeight = h+getTopHeight(context);
			paddingHeight = h+getTopHeight(context);
		}
		else{
			if(chose){
				myHeight = h+getTopHeight(context);
				paddingHeight = h+getTopHeight(context);
			}else{
				myHeight = h+height+getTopHeight(context);
				paddingHeight = h+getTopHeight(context);
			}
		}
		
		// The pop-up is the screen width minus the width strip, and showAtLocation offsets it by
		// that same width horizontally and by paddingHeight vertically.
		final	PopupWindow localPopupWindow = new PopupWindow(localView,Config.widthPixels - width, Config.heightPixels-myHeight);
			// Not focusable, so the window behind keeps key input; tapping the bg view is the
			// dismiss path wired here.
			localPopupWindow.setFocusable(false);
			localPopupWindow.setOutsideTouchable(true);	
			bg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					localPopupWindow.dismiss();
					
				}
			});
			localPopupWindow.showAtLocation(paramView, Gravity.TOP, width, paddingHeight);	
			localPopupWindow.update();
			return localPopupWindow;
		
	}
	
	/**
	 * Returns the screen Y of the view's bottom edge: its on-screen top plus the height it reports
	 * when measured with no size limits. A view whose top is at 300 and which measures 120 tall
	 * gives 420.
	 */
	public static int getLocationBottom(View v){
		int []loc=new int[4];
        int[] location=new int[2];
        v.getLocationOnScreen(location);
        loc[0]=location[0];
        loc[1]=location[1];
        
        int w = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        loc[2]= v.getMeasuredWidth();
        loc[3]= v.getMeasuredHeight() +loc[1];
        return loc[3];
	}
	/**
	 * Top of the decor view's visible display frame in screen pixels, which leaves out screen
	 * decorations above the window, such as the status bar.
	 */
	private static int getTopHeight(FragmentActivity context){
		Rect frame = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
	/**
	 * Linear scan for the first entry whose "id" equals mark. It returns -1 when nothing matches,
	 * and callers pass that straight to changeColor. mark must not be null, because equals is
	 * called on it.
	 */
	private int getSelectPopsition(JSONArray array,String mark){
		int position=-1;
		for(int i=0;i<array.size();i++){
			if(mark.equals(array.getJSONObject(i).getString("id"))){
				position = i;
				break;
			}
		}
		return position;
	}
	/**
	 * 
	 * 原生菜单
	 * @param context
	 * @param layoutId
	 * @param paramView
	 * @return
	 */
	public PopupWindow showRawChosePopWindow(final FragmentActivity context,final int layoutId,View paramView,
			final RawChosePopWindowListener rawChosePopWindowListener,final ImageView arrow,final TextView choseMenu,
			final boolean chose,boolean isSelect,int menuSelect,final boolean isHome){

		LayoutInflater mInflater = LayoutInflater.from(context);
		View localView = mInflater.inflate(layoutId, null);
		// Here height is an extra gap subtracted from the pop-up height; chose or isHome sets it
		// to 0. With a 1920 screen, an anchor bottom at 420 and neither flag set, the pop-up is
		// 1920-420-143 = 1357 tall.
		int width = Config.widthPixels*130/750;
		int height = Config.heightPixels*100/1334;
		if(chose||isHome){
			height = 0;
		}
		// Reset on every showing, so a confirm from an earlier pop-up cannot stop this one's
		// dismissal from clearing the choices.
		clearChose = false;
		//如果是 服务者选择就只留下：年龄，地区
		if(!isSelect){
			if(menuSelect!=6&&menuSelect!=7){
				//年龄
				localView.findViewById(R.id.popwindow_age_view).setVisibility(View.VISIBLE);
				//地区
				localView.findViewById(R.id.popwindow_area_view).setVisibility(View.VISIBLE);
				//班级和年级
				localView.findViewById(R.id.popwindow_class_view).setVisibility(View.VISIBLE);
				//教龄
				localView.findViewById(R.id.popwindow_teachage_view).setVisibility(View.VISIBLE);
				//性别
				localView.findViewById(R.id.popwindow_sex_view).setVisibility(View.VISIBLE);
			}
			else{
				//年龄
				localView.findViewById(R.id.popwindow_age_view).setVisibility(View.VISIBLE);
				//地区
				localView.findViewById(R.id.popwindow_area_view).setVisibility(View.VISIBLE);
			}
		}else{
			if(menuSelect!=6&&menuSelect!=7){
				//地区
				localView.findViewById(R.id.popwindow_area_view).setVisibility(View.VISIBLE);
				//甄别复查
				localView.findViewById(R.id.popwindow_check_view).setVisibility(View.VISIBLE);
			}else{
				//地区
				localView.findViewById(R.id.popwindow_area_view).setVisibility(View.VISIBLE);
			}
		}
		
		//年龄
		MyGridView menu_chose_age_gridview = (MyGridView) localView.findViewById(R.id.menu_chose_age_gridview);
		menu_chose_age_gridview.setFocusable(false);
		// Each section follows one pattern: a new adapter, data from ServiceDataUtils, a highlight
		// on the entry matching the stored ID, and a MyGridViewItemListener tagged with the
		// section.
		final RawChoseMenuAdapter ageAdapter = new RawChoseMenuAdapter(context);
		menu_chose_age_gridview.setAdapter(ageAdapter);
		//分别隐藏下和右的线条
		ageAdapter.hideLine(12,-1,-1);
		ageAdapter.notifyDataSetChanged(0, ServiceDataUtils.getInstance().getChoseAgeMenuData());
		ageAdapter.changeColor(getSelectPopsition(ServiceDataUtils.getInstance().getChoseAgeMenuData(), ageID));
		menu_chose_age_gridview.setOnItemClickListener(new MyGridViewItemListener(RAW_CHOSE_AGE_ITEM, ageAdapter));
		//地区
		MyGridView menu_chose_area_gridview = (MyGridView) localView.findViewById(R.id.menu_chose_area_gridview);
		menu_chose_area_gridview.setFocusable(false);
		// Kept in a field rather than a local because MyGridViewItemListener reads its data to
		// toggle the all-areas entry; changeColors takes the whole comma list instead of one
		// position.
		areaAdapter = new RawChoseMenuAdapter(context);
		menu_chose_area_gridview.setAdapter(areaAdapter);
		areaAdapter.setItem(1);
		//分别隐藏下和右的线条
		areaAdapter.hideLine(15,16,-1);
		areaAdapter.notifyDataSetChanged(0, ServiceDataUtils.getInstance().getChoseAreaMenuData());
		areaAdapter.changeColors(areaID);
		menu_chose_area_gridview.setOnItemClickListener(new MyGridViewItemListener(RAW_CHOSE_AREA_ITEM, areaAdapter));
		//班级
		MyGridView menu_chose_class_gridview = (MyGridView) localView.findViewById(R.id.menu_chose_class_gridview);
		menu_chose_class_gridview.setFocusable(false);
		final RawChoseMenuAdapter classAdapter = new RawChoseMenuAdapter(context);
		menu_chose_class_gridview.setAdapter(classAdapter);
		//分别隐藏下和右的线条
		classAdapter.hideLine(3,4,-1);
		classAdapter.notifyDataSetChanged(0, ServiceDataUtils.getInstance().getChoseClassMenuData());
		classAdapter.changeColor(getSelectPopsition(ServiceDataUtils.getInstance().getChoseClassMenuData(), classID));
		menu_chose_class_gridview.setOnItemClickListener(new MyGridViewItemListener(RAW_CHOSE_CLASS_ITEM, classAdapter));
		//教龄
		MyGridView menu_chose_teachage_gridview = (MyGridView) localView.findViewById(R.id.menu_chose_teachage_gridview);
		menu_chose_teachage_gridview.setFocusable(false);
		final RawChoseMenuAdapter teachAgeAdapter = new RawChoseMenuAdapter(context);
		menu_chose_teachage_gridview.setAdapter(teachAgeAdapter);
		//分别隐藏下和右的线条
		teachAgeAdapter.hideLine(3,-1,-1);
		teachAgeAdapter.notifyDataSetChanged(0, ServiceDataUtils.getInstance().getChoseTeachAgeMenuData());
		teachAgeAdapter.changeColor(getSelectPopsition(ServiceDataUtils.getInstance().getChoseTeachAgeMenuData(), teachAgeID));
		menu_chose_teachage_gridview.setOnItemClickListener(new MyGridViewItemListener(RAW_CHOSE_TEACHAGE_ITEM, teachAgeAdapter));
		//性别
		MyGridView menu_chose_sex_gridview = (MyGridView) localView.findViewById(R.id.menu_chose_sex_gridview);
		menu_chose_sex_gridview.setFocusable(false);
		final RawChoseMenuAdapter sexAdapter = new RawChoseMenuAdapter(context);
		menu_chose_sex_gridview.setAdapter(sexAdapter);
		//分别隐藏下和右的线条
		sexAdapter.hideLine(0,1,2);
		sexAdapter.notifyDataSetChanged(0, ServiceDataUtils.getInstance().getChoseSexAgeMenuData());
		sexAdapter.changeColor(getSelectPopsition(ServiceDataUtils.getInstance().getChoseSexAgeMenuData(), sexID));
		menu_chose_sex_gridview.setOnItemClickListener(new MyGridViewItemListener(RAW_CHOSE_SEX_ITEM, sexAdapter));
		//甄别复查
		MyGridView menu_chose_check_gridview = (MyGridView) localView.findViewById(R.id.menu_chose_check_gridview);
		menu_chose_check_gridview.setFocusable(false);
		final RawChoseMenuAdapter checkAdapter = new RawChoseMenuAdapter(context);
		menu_chose_check_gridview.setAdapter(checkAdapter);
		//分别隐藏下和右的线条
		checkAdapter.hideLine(0,1,2);
		checkAdapter.notifyDataSetChanged(0, ServiceDataUtils.getInstance().getChoseCheckMenuData());
		checkAdapter.changeColor(getSelectPopsition(ServiceDataUtils.getInstance().getChoseCheckMenuData(), checkID));
		menu_chose_check_gridview.setOnItemClickListener(new MyGridViewItemListener(RAW_CHOSE_CHECK_ITEM, checkAdapter));

		//如果下一个点击的不是刚才的菜单类型 
		if(isSelect!=isS||menuSelect!=menuS){
			//年龄
			ageAdapter.changeColor(0);
			//地区
			areaAdapter.changeColors("*,");
			//班级
			classAdapter.changeColor(0);
			//教龄
			teachAgeAdapter.changeColor(0);
			//性别
			sexAdapter.changeColor(0);
			//甄别复查
			checkAdapter.changeColor(0);
			ageID="-10";
			 areaID="*,";
			 classID="*";
			 teachAgeID="*";
			 sexID="*";
			 checkID="*";
			 
			 isS = isSelect;
			 menuS = menuSelect;
			clearChose = false;
		}
		//实例化PopupWindow
		final PopupWindow localPopupWindow = new PopupWindow(localView,Config.widthPixels - width, 
				Config.heightPixels-getLocationBottom(paramView)-height);
		
		// Closing without a confirm (clearChose still false) discards the session: highlights
		// return to position 0 and IDs to their reset values. After a confirm, the IDs stay and
		// are highlighted again next time.
		localPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				pullAnimationDownToUp(arrow);
				choseMenu.setTextColor(context.getResources().getColor(R.color.gray_text));
				arrow.setImageResource(R.mipmap.menu_gray_arraw_down);	
				//如果没有点确定，就清空刚才选择过的条件
				if(!clearChose){
					ageAdapter.changeColor(0);
					//地区
					areaAdapter.changeColors("*,");
					//班级
					classAdapter.changeColor(0);
					//教龄
					teachAgeAdapter.changeColor(0);
					//性别
					sexAdapter.changeColor(0);
					//甄别复查
					checkAdapter.changeColor(0);
					ageID="-10";
					 areaID="*,";
					 classID="*";
					 teachAgeID="*";
					 sexID="*";
					 checkID="*";
					clearChose = false;
				}
			}
		});
		choseMenu.setTextColor(context.getResources().getColor(R.color.black_text));
		arrow.setImageResource(R.mipmap.menu_black_arraw_down);	

		localPopupWindow.setFocusable(true);
			localPopupWindow.setOutsideTouchable(false);
			localPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// The arrow turns before the pop-up shows; it is turned back both by the confirm
			// handler and by the dismiss listener.
			pullAnimationTopToDown(arrow);
			localPopupWindow.showAsDropDown(paramView);	
			localPopupWindow.update();
			
			//确认分类
			 localView.findViewById(R.id.chose_menu_commint).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
							pullAnimationDownToUp(arrow);
							choseMenu.setTextColor(context.getResources().getColor(R.color.gray_text));
							arrow.setImageResource(R.mipmap.menu_gray_arraw_down);	
							// The listener receives the IDs before clearChose is set and dismiss
							// runs, so it sees the values just chosen. Setting clearChose before
							// dismiss is what stops the dismiss listener from wiping them.
							rawChosePopWindowListener.onSelect(ageID, areaID, classID, teachAgeID, sexID, checkID);
							clearChose = true;
							
							localPopupWindow.dismiss();
						
						
					}
				});
			 //重置分类
			 localView.findViewById(R.id.chose_menu_reset).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//年龄
						ageAdapter.changeColor(0);
						//地区
						areaAdapter.changeColors("*,");
						//班级
						classAdapter.changeColor(0);
						//教龄
						teachAgeAdapter.changeColor(0);
						//性别
						sexAdapter.changeColor(0);
						//甄别复查
						checkAdapter.changeColor(0);
						// Reset only clears the choices and highlights; the pop-up stays open, and
						// nothing is reported until confirm.
						ageID="-10";
						 areaID="*,";
						 classID="*";
						 teachAgeID="*";
						 sexID="*";
						 checkID="*";
					}
				});
		return localPopupWindow;
	}
	
	
	/**
	 * 订单状态选择
	 * @param context
	 * @param layoutId
	 * @param paramView
	 * @return
	 */
	public PopupWindow showRawOrderPopWindow(final FragmentActivity context,final int layoutId,View paramView,OnItemClickListener mListener,final ImageView arrow,final TextView orderMenu,
			final boolean chose,String orderID,boolean isSelect,int menuSelect,boolean isHome){
		View localView = LayoutInflater.from(context).inflate(layoutId, null);
		//订单
		MyListView order_list = (MyListView) localView.findViewById(R.id.order_list);
		order_list.setFocusable(false);
		ServiceOrderMenuAdapter orderMenuAdapter = new ServiceOrderMenuAdapter(context);
		order_list.setAdapter(orderMenuAdapter);
		// The service flag and menu type are written into ServiceDataUtils before getOrderMenuData
		// is called, so the data is read after they are updated. If orderID matches no entry,
		// changeColor receives -1.
		ServiceDataUtils.getInstance().isService = isSelect;
		ServiceDataUtils.getInstance().menuSelect=menuSelect;
		orderMenuAdapter.notifyDataSetChanged(0, ServiceDataUtils.getInstance().getOrderMenuData());
		orderMenuAdapter.changeColor(getSelectPopsition(ServiceDataUtils.getInstance().getOrderMenuData(), orderID));
		// Taps go straight to the caller's listener; this pop-up keeps no selection state of its
		// own.
		order_list.setOnItemClickListener(mListener);
		//实例化PopupWindow
		int width = Config.widthPixels*130/750;
		int height = Config.heightPixels*100/1334;
		// Same sizing rule as the filter pop-up: full width minus the strip, and height from the
		// anchor's bottom to the screen bottom, less height unless chose or isHome is set.
		if(chose||isHome){
			height = 0;
		}
		 final PopupWindow localPopupWindow = new PopupWindow(localView,Config.widthPixels - width, 
					Config.heightPixels-getLocationBottom(paramView)-height);
			localPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					pullAnimationDownToUp(arrow);
					orderMenu.setTextColor(context.getResources().getColor(R.color.gray_text));
					arrow.setImageResource(R.mipmap.menu_gray_arraw_down);	
				}
			});
			localPopupWindow.setFocusable(true);
			localPopupWindow.setOutsideTouchable(false);
			localPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			pullAnimationTopToDown(arrow);
			orderMenu.setTextColor(context.getResources().getColor(R.color.black_text));
			arrow.setImageResource(R.mipmap.menu_black_arraw_down);	
			localPopupWindow.showAsDropDown(paramView);
			localPopupWindow.update();
		return localPopupWindow;
	}
	/**
	 * 搜索
	 * @param context
	 * @param layoutId
	 * @param paramView
	 * @return
	 */
	public static PopupWindow showRearchPopWindow(FragmentActivity context,int layoutId,View paramView,final MenuSelectListener clickListener,final ImageView iv){
		View localView = LayoutInflater.from(context).inflate(layoutId, null);
		//实例化PopupWindow
			final PopupWindow localPopupWindow = new PopupWindow(localView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			localPopupWindow.setFocusable(true);
			localPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			localPopupWindow.setOutsideTouchable(true);
			TextView service = (TextView) localView.findViewById(R.id.service);
			TextView business = (TextView) localView.findViewById(R.id.business);
			// The two entries report 1 and 2 to the listener and then dismiss, which also runs the
			// dismiss listener below.
			service.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pullAnimationDownToUp(iv);
					clickListener.onItem(1);
					localPopupWindow.dismiss();
				}
			});
			business.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pullAnimationDownToUp(iv);
					clickListener.onItem(2);
					localPopupWindow.dismiss();
				}
			});
			localPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					pullAnimationDownToUp(iv);
				}
			});
			pullAnimationTopToDown(iv);
			// Shown below the anchor with a gap scaled to screen height: 1920*12/1334 = 17 pixels
			// on a 1920-tall screen.
			int height = Config.heightPixels*12/1334;
			localPopupWindow.showAsDropDown(paramView,0, height);
			localPopupWindow.update();
			
		return localPopupWindow;
	}
	/**
	 * Rotates the arrow half a turn around its centre over 500 ms. fillAfter keeps it at 180
	 * degrees when the animation ends, which is where pullAnimationDownToUp starts before it turns
	 * on to 360.
	 */
	private static void pullAnimationTopToDown(ImageView pull){
		RotateAnimation rotateAnimation=new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setFillAfter(true);
		pull.startAnimation(rotateAnimation);
	}
	private static void pullAnimationDownToUp(ImageView pull){
		RotateAnimation rotateAnimation=new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setFillAfter(true);
		pull.startAnimation(rotateAnimation);
	}
	/**
	 * Receives 1 or 2 from the search pop-up's two entries.
	 */
	public interface MenuSelectListener{
		void onItem(int item);
	}
	/**
	 * gridview的item的监听器
	 */
	class MyGridViewItemListener implements OnItemClickListener{
		/**
		 * Non-static inner class, so onItemClick writes straight into the outer instance's ID
		 * fields; itemID picks which one.
		 */
		private int itemID=0;
		private MyBaseAdapter mAdapter;
		
		
		public MyGridViewItemListener(int item,MyBaseAdapter adapter){
			this.itemID = item;
			this.mAdapter = adapter;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped entry's "id" replaces the section's stored ID, except for area, which
			// toggles the ID within a comma list.
			JSONObject jsonObject= (JSONObject) parent.getItemAtPosition(position);
			String ID = jsonObject.getString("id");
			if(itemID==RAW_CHOSE_AGE_ITEM){
				 ageID = ID;
			}else if(itemID==RAW_CHOSE_AREA_ITEM){
				/**
				 * 如果点击的不是“全部”（*）
				 */
				if(!(ID+",").equals("*,")){
					//取消全部的选择状态
					areaAdapter.getData().getJSONObject(0).put("select", 0);
					//去掉*，的数据，这样只有具体的数据
					areaID = areaID.replace("*,", "");
					// Area trace starting from "*,": tapping id 3 clears the all-areas flag and
					// the "*," prefix, then marks 3 and gives "3,". Tapping 5 gives "3,5,".
					// Tapping 3 again unmarks it and removes "3,", leaving "5,". Removing the last
					// one leaves an empty string, which switches back to "*," with the all-areas
					// entry marked.
					if(jsonObject.getIntValue("select")==1){
						jsonObject.put("select", 0);
						areaID = areaID.replace(ID+",", "");
						 if(areaID.equals("")){
							 //添加全部的选择状态
							 areaAdapter.getData().getJSONObject(0).put("select", 1);
								areaID = "*,";
						 }
					}else{
						jsonObject.put("select", 1);
						areaID = areaID+ID+",";
					}
				}else{
					
					// Tapping the all-areas entry sets its flag and collapses the list to "*,";
					// this code changes only the ID string and that entry's flag.
					areaAdapter.getData().getJSONObject(0).put("select", 1);
					areaID = "*,";
				}
				
				((RawChoseMenuAdapter)mAdapter).changeColors(areaID);
			}else if(itemID==RAW_CHOSE_CLASS_ITEM){
				 classID = ID;
			}else if(itemID==RAW_CHOSE_TEACHAGE_ITEM){
				 teachAgeID = ID;
			}else if(itemID==RAW_CHOSE_SEX_ITEM){
				 sexID = ID;
			}else if(itemID==RAW_CHOSE_CHECK_ITEM){
				 checkID = ID;
			}
			((RawChoseMenuAdapter)mAdapter).changeColor(position);
		}
		
	}
	/**
	 * 原生菜单点击确定监听器
	 */
	public interface RawChosePopWindowListener{
		/**
		 * Called once per confirm with the six current IDs; area may hold several comma-terminated
		 * IDs.
		 */
		void onSelect(String ageId,String areaId,String classId,String teachAgeId,String sexId,String checkId);
	}
	
}
