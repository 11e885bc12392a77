/*
 * Builds full-width bottom popup drawers that show a single list of strings, a single list of
 * categories, a two-level list (map keys on the left, their values on the right) or a view the
 * caller supplies. Each Builder create method inflates the content, configures a focusable
 * PopupWindow in the shared popup field, dims the host window to half opacity and registers a
 * dismiss listener that restores full opacity; show and hide then act on whichever popup was built
 * last. A click on a final row reports its text through one of the two listener interfaces and
 * closes the drawer. The two adapters draw rows with the platform's single-line list item and
 * shade the selected row.
 */
package com.caltatia.view.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.data.CateGoryBean;
import com.caltatia.utility.DisplayParams;
import com.caltatia.utility.DisplayUtil;
import com.caltatia.utility.ViewHolder;
import com.caltatia.utility.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonDrawer {
	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public static void backgroundAlpha(float bgAlpha, Activity context) {
		// Window alpha runs from 0 (transparent) to 1 (opaque) and applies to the whole host
		// window, so 0.5f dims everything around the popup and 1f restores it.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().setAttributes(lp);
	}

	/**
	 * Holds one popup at a time: every create method overwrites popup, so show and hide always
	 * refer to the drawer built most recently.
	 */
	public static class Builder {
		private List<String> listData;
		private HashMap<String, List<String>> mapData;
		private PopupWindow popup;

		public Builder setListData(List<String> listData) {
			this.listData = listData;
			return this;
		}

		public Builder setMapData(HashMap<String, List<String>> mapData) {
			this.mapData = mapData;
			return this;
		}

		/**
		 * Shows listData in the left list and hides the right one; the height is fixed at half the
		 * screen whatever the number of rows. When listData is null the drawer is still built,
		 * with no adapter on its list.
		 */
		public Builder createSingleRowDrawer(final Activity context,
				final OnListItemClickListener itemClickListener,
				List<String> listData) {
			View layout = LayoutInflater.from(context).inflate(
					R.layout.common_drawer_layout, null);
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 产生一个PopupWindow的实例 如果PopupWindow显示的宽度和高度和想要显示的内容的宽度和高度一样的话，那背景可以不用设置
			popup = new PopupWindow(layout);
			popup.setWidth(dm.widthPixels);
			popup.setFocusable(true);
			// A non-null background lets the focusable popup be closed by a touch outside it or
			// the back key on older platform versions.
			popup.setBackgroundDrawable(new BitmapDrawable());
			// Dimming starts here, when the drawer is built, not when show is called; only the
			// dismiss listener below brings the window back to full opacity.
			backgroundAlpha(0.5f, context);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					backgroundAlpha(1f, context);
				}
			});
			// 固定使用屏幕一半的高度
			int height = DisplayParams.getInstance(context).screenHeight / 2;
			popup.setHeight(height);

			// Tapping the handle closes the drawer; the click reads the field at that moment, so
			// it dismisses whatever popup the Builder holds then.
			layout.findViewById(R.id.ivDrawerHandler).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (popup != null) {
								popup.dismiss();
							}
						}
					});

			ListView lv_left = (ListView) layout.findViewById(R.id.lv_left);
			ListView lv_right = (ListView) layout.findViewById(R.id.lv_right);

			if (listData != null) {
				lv_right.setVisibility(View.GONE);
				final DrawerAdapter adapter = new DrawerAdapter(context);
				adapter.setData(listData);
				lv_left.setAdapter(adapter);
				lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The listener runs before dismiss, so the window is still dimmed while
						// the callback executes.
						String s = adapter.getItem(position).toString();
						if (itemClickListener != null) {
							itemClickListener.onItemClick(s, position);
						}
						if (popup != null) {
							popup.dismiss();
						}
					}
				});
			}
			return this;
		}

		/**
		 * 单列抽屉，数据为分类列表，点击时回调分类名称和objectId
		 */
		public Builder createSingleRowDrawerWithCateGory(final Activity context,
				final OnListItemClickListenerWithId itemClickListener,
				List<CateGoryBean> categoryBean) {
			// Same structure as the string drawer, but rows are categories and the height follows
			// the content up to half the screen.
			View layout = LayoutInflater.from(context).inflate(
					R.layout.common_drawer_layout, null);
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 产生一个PopupWindow的实例 如果PopupWindow显示的宽度和高度和想要显示的内容的宽度和高度一样的话，那背景可以不用设置
			popup = new PopupWindow(layout);
			popup.setWidth(dm.widthPixels);
			popup.setFocusable(true);
			popup.setBackgroundDrawable(new BitmapDrawable());
			backgroundAlpha(0.5f, context);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					backgroundAlpha(1f, context);
				}
			});
			// 计算listView的高度 当listview内容大于屏幕高度一定时则使用固定高度为屏幕一半
			// 如果小于固定高度则按实际高度显示
			int height = DisplayParams.getInstance(context).screenHeight / 2;
			// 定义40固定为标题部分（下拉条）高度 算其高度
			int spareHeight = (int) (DisplayUtil.getViewHeight(layout)
					- 40 * context.getResources().getDisplayMetrics().density);
			// spareHeight is the height DisplayUtil.getViewHeight reports for the layout minus
			// 40dp for the handle. Example at density 3 with a 1920px screen (half = 960): a 900px
			// layout gives 900 - 120 = 780 and the popup is 780px tall; a 1200px layout gives
			// 1080, capped at 960. A result of zero or below falls back to half the screen.
			if (spareHeight > height) {
				// 说明listView 有效高度大于屏幕一半高度
				popup.setHeight(height);
			} else if (spareHeight > 0) {
				popup.setHeight(spareHeight);
			} else if (spareHeight < 0) {
				if (categoryBean.size() > 4) {
					popup.setHeight(height);
				} else {
					popup.setHeight(height);
				}
			} else {
				popup.setHeight(height);
			}

			layout.findViewById(R.id.ivDrawerHandler).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (popup != null) {
								popup.dismiss();
							}
						}
					});

			ListView lv_left = (ListView) layout.findViewById(R.id.lv_left);
			ListView lv_right = (ListView) layout.findViewById(R.id.lv_right);

			if (categoryBean != null) {
				lv_right.setVisibility(View.GONE);
				final DrawerAdapterWithCategory adapter = new DrawerAdapterWithCategory(
						context);
				adapter.setData(categoryBean);
				lv_left.setAdapter(adapter);
				lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The id is turned into text by string concatenation, and the fourth
						// argument is passed as null, so listeners get a category only as its
						// name, position and id.
						CateGoryBean bean = (CateGoryBean) adapter
								.getItem(position);
						if (itemClickListener != null) {
							itemClickListener.onItemClick(bean.getName(),
									position, "" + bean.getObjectId(), null);
						}
						if (popup != null) {
							popup.dismiss();
						}
					}
				});
			}
			return this;
		}

		public Builder createTwoRowDrawer(final Activity context,
				final OnListItemClickListener itemClickListener,
				final HashMap<String, List<String>> mapData) {
			// The adapters are attached before the height is worked out at the end, so the
			// reported layout height includes the rows of the left list.
			View layout = LayoutInflater.from(context).inflate(
					R.layout.common_drawer_layout, null);
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 产生一个PopupWindow的实例 如果PopupWindow显示的宽度和高度和想要显示的内容的宽度和高度一样的话，那背景可以不用设置
			popup = new PopupWindow(layout);
			popup.setWidth(dm.widthPixels);
			popup.setFocusable(true);
			popup.setBackgroundDrawable(new BitmapDrawable());
			backgroundAlpha(0.5f, context);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					backgroundAlpha(1f, context);
				}
			});

			layout.findViewById(R.id.ivDrawerHandler).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (popup != null) {
								popup.dismiss();
							}
						}
					});

			ListView lv_left = (ListView) layout.findViewById(R.id.lv_left);
			final ListView lv_right = (ListView) layout
					.findViewById(R.id.lv_right);
			if (mapData != null) {
				lv_right.setVisibility(View.VISIBLE);
				final DrawerAdapter adapter = new DrawerAdapter(context);
				List<String> listData;
				// Keys appear in HashMap iteration order, which is unspecified and may differ from
				// insertion order.
				listData = new ArrayList<String>(mapData.keySet());
				adapter.setData(listData);
				lv_left.setAdapter(adapter);
				lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Marks the clicked key so it stays shaded while its values show on the
						// right.
						adapter.setSelectPos(position);
						final String s = adapter.getItem(position).toString();
						List<String> list = mapData.get(s);
						// A key mapped to null or to an empty list counts as a leaf: it is
						// reported with its own text and left-list position, and the drawer
						// closes.
						if (list == null || list.size() == 0) {
							if (itemClickListener != null) {
								itemClickListener.onItemClick(s, position);
							}
							if (popup != null) {
								popup.dismiss();
							}
						} else {
							// Each key click replaces the right list's adapter and listener, so
							// the right list always shows and reports the values of the last key
							// chosen.
							final DrawerAdapter subAdapter = new DrawerAdapter(
									context);
							subAdapter.setData(list);
							lv_right.setAdapter(subAdapter);
							lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									String string = subAdapter.getItem(position).toString();
									if (itemClickListener != null) {
										// Sub-item text gets an "s-" prefix so a single listener
										// can tell a right-list pick from a left-list leaf;
										// position here is the index within the sub-list, not the
										// key's.
										itemClickListener.onItemClick("s-" + string, position);
									}
									if (popup != null) {
										popup.dismiss();
									}
								}
							});
						}
					}
				});
			}
			// 计算listView的高度 当listview内容大于屏幕高度一定时则使用固定高度为屏幕一半
			// 如果小于固定高度则根据实际高度显示
			int height = DisplayParams.getInstance(context).screenHeight / 2;
			// 定义40固定为标题部分（下拉条）高度 算其高度
			int spareHeight = (int) (DisplayUtil.getViewHeight(layout) - 40
					* context.getResources().getDisplayMetrics().density);

			// Unlike the category drawer there is no fallback branch: any value not above half the
			// screen is used as is, e.g. a 600px layout at density 2 gives 600 - 80 = 520px.
			if (spareHeight > height) {
				// 说明listView 有效高度大于屏幕一半高度
				popup.setHeight(height);
			} else {
				popup.setHeight(spareHeight);
			}

			return this;
		}

		/**
		 * 兼容其他布局(适应scrollview)
		 * 
		 * @param context
		 * @param layout
		 */
		public Builder createTwoRowDrawer(final Activity context, View layout) {

			// Puts the caller's view into llDrawerContainer of an otherwise empty drawer layout;
			// removeAllViews clears whatever the layout declares there, so the caller's view
			// becomes its only child. addView throws if that view already has a parent. This
			// variant sets no handle listener and fixes the height at half the screen.
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			View inflate = context.getLayoutInflater().inflate(
					R.layout.common_drawer_layout_empty, null);
			LinearLayout llDrawerContainer = (LinearLayout) inflate
					.findViewById(R.id.llDrawerContainer);
			llDrawerContainer.removeAllViews();
			llDrawerContainer.addView(layout);
			// 产生一个PopupWindow的实例 如果PopupWindow显示的宽度和高度和想要显示的内容的宽度和高度一样的话，那背景可以不用设置
			popup = new PopupWindow(inflate);
			popup.setWidth(dm.widthPixels);
			popup.setFocusable(true);
			popup.setBackgroundDrawable(new BitmapDrawable());
			backgroundAlpha(0.5f, context);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					backgroundAlpha(1f, context);
				}
			});

			int height = DisplayParams.getInstance(context).screenHeight / 2;
			popup.setHeight(height);
			return this;

		}

		/**
		 * 兼容其他布局(适应scrollview)
		 * 
		 * @param context
		 * @param layout
		 */
		public Builder createTwoRowDrawer(final Activity context, View layout,
				int height) {

			// Same as the variant above, except the caller gives the height in pixels.
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			View inflate = context.getLayoutInflater().inflate(
					R.layout.common_drawer_layout_empty, null);
			LinearLayout llDrawerContainer = (LinearLayout) inflate
					.findViewById(R.id.llDrawerContainer);
			llDrawerContainer.removeAllViews();
			llDrawerContainer.addView(layout);
			// 产生一个PopupWindow的实例 如果PopupWindow显示的宽度和高度和想要显示的内容的宽度和高度一样的话，那背景可以不用设置
			popup = new PopupWindow(inflate);
			popup.setWidth(dm.widthPixels);
			popup.setFocusable(true);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setHeight(height);
			backgroundAlpha(0.5f, context);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					backgroundAlpha(1f, context);
				}
			});

			return this;

		}

		/**
		 * v only supplies the window to show over, so it must be attached; the popup sits at the
		 * given gravity with no offset, and nothing happens if no create method has run.
		 */
		public void show(View v, int gravity) {
			if (popup != null) {
				popup.showAtLocation(v, gravity, 0, 0);
			}
		}

		public void show(View v) {
			if (popup != null) {
				popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		}

		/**
		 * Dismissing fires the popup's dismiss listener, which restores the window's full opacity.
		 */
		public void hide() {
			if (popup != null) {
				popup.dismiss();
			}
		}
	}

	/**
	 * setData does not notify, so data must be set before the adapter is attached or followed by
	 * notifyDataSetChanged.
	 */
	public static class DrawerAdapter extends BaseAdapter {
		private List<String> data;
		private Context context;
		/**
		 * -1 matches no row, so no row is shaded until setSelectPos is called.
		 */
		private int selectPos = -1;

		public DrawerAdapter(Context context) {
			this.context = context;
		}

		public void setSelectPos(int selectPos) {
			this.selectPos = selectPos;
			// Redraws the visible rows so the shade moves to the new position.
			this.notifyDataSetChanged();
		}

		public int getSelectPos() {
			return selectPos;
		}

		public List<String> getData() {
			return data;
		}

		public void setData(List<String> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list shows as an empty list.
			return (data == null) ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; lookups go by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.getViewHolder(context,
					convertView, parent, android.R.layout.simple_list_item_1,
					position);
			TextView text = (TextView) viewHolder
					.getView(android.R.id.text1);
			// Both branches set a colour because a reused row view may still carry the shade from
			// an earlier position.
			if (selectPos == position) {
				text.setBackgroundColor(Color.parseColor("#f3f3f3"));
			} else {
				text.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			String string = data.get(position);
			ViewUtil.setTextWithNullCheck(string, text);
			return viewHolder.getConverView();
		}

	}
	
	/**
	 * 显示分类名称的列表适配器
	 */
	public static class DrawerAdapterWithCategory extends BaseAdapter {
		private List<CateGoryBean> data;
		private Context context;
		private int selectPos = -1;

		public DrawerAdapterWithCategory(Context context) {
			this.context = context;
		}

		public void setSelectPos(int selectPos) {
			this.selectPos = selectPos;
			this.notifyDataSetChanged();
		}

		public int getSelectPos() {
			return selectPos;
		}

		public List<CateGoryBean> getData() {
			return data;
		}

		public void setData(List<CateGoryBean> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return (data == null) ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = ViewHolder.getViewHolder(context,
					convertView, parent, android.R.layout.simple_list_item_1,
					position);
			TextView text = (TextView) viewHolder
					.getView(android.R.id.text1);
			if (selectPos == position) {
				text.setBackgroundColor(Color.parseColor("#f3f3f3"));
			} else {
				text.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			CateGoryBean cateGoryBean = data.get(position);
			// Only the category name is shown; ViewUtil.setTextWithNullCheck receives it even when
			// it is null.
			ViewUtil.setTextWithNullCheck(cateGoryBean.getName(), text);
			return viewHolder.getConverView();
		}

	}

	public interface OnListItemClickListener {
		/**
		 * pos is the row index within whichever list was clicked.
		 */
		public void onItemClick(String itemText, int pos);
	}
	
	public interface OnListItemClickListenerWithId {
		/**
		 * ObjectId is the category id as text; the category drawer passes bean as null.
		 */
		public void onItemClick(String itemText, int pos,String ObjectId, CateGoryBean bean);
	}
}
