/*
 * Shows phone contacts with a photo and name, and turns a tap on each row's invite view into an
 * SMS invitation. The adapter is its own click listener: getView stores the contact's number in
 * the invite view's tag, and onClick reads it back and passes it to invitation. invitation then
 * opens the messaging app addressed to that number. The contact list is the caller's list, held as
 * given, so changes to it appear after the next refresh.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.data.ContactsBean;
import com.caltatia.view.customview.AvatarImageView;

import java.util.List;

public class PhoneContactsAdapter extends BaseAdapter implements View.OnClickListener {
	private List<ContactsBean> contactsBeans;
	private Context mContext;
	/**
	 * Shared field that is reset on each getView call; it only holds the holder of the row being
	 * bound.
	 */
	private ViewHolder holder;
	private LayoutInflater mInflater;
	public PhoneContactsAdapter(Context context, List<ContactsBean> contactsBeans) {
		this.mContext=context;
		this.contactsBeans = contactsBeans;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return contactsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return contactsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder=null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// Inflated with no parent, so layout params declared on the row's root element are not
			// applied.
			convertView = mInflater.inflate(R.layout.phone_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.phone_user_name);
			holder.iv = (TextView) convertView.findViewById(R.id.phone_state_iv);
			holder.icon=(AvatarImageView) convertView.findViewById(R.id.phone_user_icon);
			convertView.setTag(holder);
		}
		
			ContactsBean	bean= contactsBeans.get(position);
			holder.icon.setImageBitmap(bean.getPhonto());
			holder.name.setText(bean.getName());
			// onClick reads this number tag back, and the same listener serves every row.
			holder.iv.setTag(bean.getNumber());
			holder.iv.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The cast expects the String set in getView.
		String number=(String)v.getTag();
		invitation(number);
	}

	/**
	 * 向联系人发送短信
	 * @param number
	 */
	private void invitation(String number) {
		String url = "http://downloads.example/shareds_v2/download.html/";
		String content = mContext.getResources().getString(R.string.third_add_buddy_sms) + " " + url;
		// ACTION_SENDTO with an smsto: URI targets messaging apps only, and the sms_body extra
		// prefills the invitation text followed by a fixed download URL.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:" + number));
		sendIntent.putExtra("sms_body", content);
		mContext.startActivity(sendIntent);
	}


	class ViewHolder {
		private ContactsBean mContactsBean;
		private TextView name;
		private TextView iv;
		private AvatarImageView icon;
	}

}
