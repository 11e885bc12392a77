/*
 * Shows a list screen of angel types under a custom action bar. onCreateView inflates the screen
 * layout. onViewCreated then finds the list and attaches an AngleTypeAdapter to it. Each adapter
 * builds its rows with the view-holder pattern: a row is inflated only when no recycled view is
 * offered, and its child views are cached in the row's tag.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

public class BabyAngleListFragment extends BaseFragment {

	private ListView lv_baby_angel_type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		// Swaps the default bar for a custom layout, so no title is set here.
		this.setCustomActionBar(R.layout.actionbar_baby_recommand);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onViewCreated runs after onCreateView has returned the inflated layout, so the lookups
		// in findView find the list; bindEvent comes after so any listeners it adds would see the
		// found views.
		findView(view);
		bindEvent();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return LayoutInflater.from(this.getActivity()).inflate(R.layout.baby_angle_recommand_activity, container, false);
	}
	
	private void bindEvent() {
	}
	
	/**
	 * Depends on lv_baby_angel_type being set, which is why findView calls this only after its
	 * lookup.
	 */
	private void initAngelTypeAdapter() {
		lv_baby_angel_type.setAdapter(new AngleTypeAdapter());
	}
	
	private void findView(View view) {
		lv_baby_angel_type = (ListView) view.findViewById(R.id.lv_baby_angel_type);
		initAngelTypeAdapter();
	}
	
	/**
	 * Row adapter for the type list; each row holds a title, a total count, a "more" button and a
	 * horizontal gallery of angels.
	 */
	private class AngleTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// A null convertView means the list has no row to recycle, so a row is inflated and
			// its children are looked up once; a recycled row already carries its holder in the
			// tag.
			if(convertView == null) {
				ViewHolder holder = new ViewHolder();
				// Passing the parent with attachToRoot false applies the item layout's params
				// against the list while leaving it to the ListView to add the row.
				convertView = BabyAngleListFragment.this.getActivity().getLayoutInflater().inflate(R.layout.item_baby_angel, viewGroup,false);
				holder.tv_angel_type = (TextView) convertView.findViewById(R.id.tv_angel_type);
				holder.tv_angel_total_num = (TextView) convertView.findViewById(R.id.tv_angel_total_num);
				holder.btn_more_user = (Button) convertView.findViewById(R.id.btn_more_user);
				holder.g_angel_list = (Gallery) convertView.findViewById(R.id.g_angel_list);
				// Storing the holder on the row lets later getView calls for this recycled row
				// skip every findViewById.
				convertView.setTag(holder);
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_angel_type;
			TextView tv_angel_total_num;
			Button btn_more_user;
			Gallery g_angel_list;
		}
	}

	/**
	 * Row adapter for single angels, whose holder keeps a profile image, a name and a fan count.
	 */
	private class AngleInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// Same recycling rule as the type adapter: inflate and cache only when no row is
			// offered for reuse.
			if(convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = BabyAngleListFragment.this.getActivity().getLayoutInflater().inflate(R.layout.item_baby_angel, viewGroup, false);
				holder.i_angel_profile = (ImageView) convertView.findViewById(R.id.i_angel_profile);
				holder.tv_angel_name = (TextView) convertView.findViewById(R.id.tv_angel_name);
				holder.tv_angel_fans_num = (TextView) convertView.findViewById(R.id.tv_angel_fans_num);
				convertView.setTag(holder);
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}
		
		class ViewHolder {
			ImageView i_angel_profile;
			TextView tv_angel_name;
			TextView tv_angel_fans_num;
		}
	}
}
