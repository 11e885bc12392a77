/*
 * Lists Sina Weibo contacts from a list of SinaWeiboBean rows, showing each name and avatar, and
 * posts a prefilled share through the ShareSDK Sina Weibo platform when a row is tapped. Rows
 * arrive through onRefreach, which replaces or extends the backing list and then asks the list to
 * redraw. getView reads that list by position.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.caltatia.data.SinaWeiboBean;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.StringUtils;
import com.caltatia.view.customview.AvatarImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SinaWeiboAdapter extends BaseAdapter{
	
	private Context context;
	private List<SinaWeiboBean> list;
	
	public SinaWeiboAdapter(Context context,List<SinaWeiboBean> list){
		this.context = context;
		this.list = list;
	}
	
	/**
	 * A non-positive index makes the adapter hold the passed list itself, and a positive index
	 * appends to the current one. So with 20 rows shown, index 1 plus 20 more gives a getCount()
	 * of 40. A null list changes nothing and skips the redraw.
	 */
	public void onRefreach(final int index,final List<SinaWeiboBean> list){
		if(list!=null){
			synchronized (SinaWeiboAdapter.class) {
				if(index<=0){
					this.list = list;
				}else {
					this.list.addAll(list);
				}
			}
			SinaWeiboAdapter.this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int location) {
		return list.get(location);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		final Holder holder;
		if(v!=null){
			holder = (Holder) v.getTag();
		}else{
			holder = new Holder();
			v = LayoutInflater.from(this.context).inflate(R.layout.phone_item, null);
			holder.name = (TextView)v.findViewById(R.id.phone_user_name);
			holder.iv = (TextView)v.findViewById(R.id.phone_state_iv);
			holder.icon = (AvatarImageView)v.findViewById(R.id.phone_user_icon);
			v.setTag(holder);
		}
		// The bean is captured as final so the click listener built on this bind shares the row's
		// current bean.
		holder.sWeiboBean = this.list.get(position);
		final SinaWeiboBean sWeiboBean= holder.sWeiboBean; 
		if(StringUtils.isNotEmpty(sWeiboBean.getName())){
			holder.name.setText(sWeiboBean.getName());
		}else{
			holder.name.setText("");
		}
		holder.iv.setVisibility(View.GONE);
		String icon = sWeiboBean.getUrl();
		// Without a URL, any pending Picasso request on this recycled avatar is cancelled and the
		// image cleared, so an earlier row's picture cannot land on it.
		if(!TextUtils.isEmpty(icon)){
			ImageLoaderUtil.setLoadImage(this.context, icon, icon).resize(100, 100).into(holder.icon);
		}else{
			Picasso.with(this.context).cancelRequest(holder.icon);
			holder.icon.setImageDrawable(null);
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sinaShared(v,sWeiboBean);
			}
		});
		return v;
	}
	
	class Holder{
		private TextView name,iv;
		private AvatarImageView icon;
		SinaWeiboBean sWeiboBean;
	}
	
	/**
	 * The text is "@", the contact name, a space, the two third_add_buddy strings, then "@" and
	 * the app name. It is handed to the Sina Weibo platform from ShareSDK, and the clicked view is
	 * not used.
	 */
	private void sinaShared(View view,SinaWeiboBean sWeiboBean) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		StringBuilder tex = new StringBuilder();
		String baobao = this.context.getString(R.string.third_add_buddy);
		String shared = this.context.getString(R.string.third_add_buddy_two);
		String qingzi = this.context.getString(com.caltatia.pic.R.string.app_name);
		tex.append("@").append(sWeiboBean.getName()).append(" ").append(baobao).append(shared).append("@").append(qingzi);
		sp.text = tex.toString();
		Platform weib = ShareSDK.getPlatform(this.context, SinaWeibo.NAME);
		weib.share(sp);
	}
}
