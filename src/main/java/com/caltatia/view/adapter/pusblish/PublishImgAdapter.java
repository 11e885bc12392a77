package com.caltatia.view.adapter.pusblish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a post, from their files, and after them an add cell while fewer than
 * MAX_IMAGES are picked. The list is the caller's own: its changes show at the next redraw.
 */
public class PublishImgAdapter extends BaseAdapter {
	public static final int MAX_IMAGES = 9;
	private final Context mContext;
	private List<String> mFileList = new ArrayList<String>();

	public PublishImgAdapter(Context context) {
		mContext = context;
	}

	public void setFileList(List<String> fileList) {
		mFileList = fileList == null ? new ArrayList<String>() : fileList;
		notifyDataSetChanged();
	}

	public void clear() {
		mFileList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return Math.min(mFileList.size() + 1, MAX_IMAGES);
	}

	/** The file's path, or null for the add cell. */
	@Override
	public Object getItem(int position) {
		return position < mFileList.size() ? mFileList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_home_horizontal_img, parent, false);
		ImageView image = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
		String path = (String) getItem(position);
		if (path == null) {
			image.setImageResource(R.drawable.publish_img_add);
		} else {
			int size = mContext.getResources().getDisplayMetrics().widthPixels / 4;
			image.setImageBitmap(BitmapUtil.getImageThumbnail(path, size, size));
		}
		return view;
	}
}
