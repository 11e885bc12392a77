package com.caltatia.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.customview.horizontalscrollview.HorizontalScrollViewAdapter;

/**
 * The home strip of the posters' avatars (questions, activities): ten empty avatars until the
 * list comes.
 */
public class HomeAvatorImgAdapter extends HorizontalScrollViewAdapter {

	public HomeAvatorImgAdapter(Context context) {
		super(context, R.layout.item_home_horizontal_avatar_img, 10);
	}

	@Override
	protected void loadImage(ImageView image, String url) {
		ImageLoaderUtil.setLoadAvatarImage(image, url, url);
	}
}
