package com.caltatia.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A user's or a group's avatar: a round picture.
 */
public class AvatarImageView extends CircleImageView {

	public AvatarImageView(Context context) {
		super(context);
	}

	public AvatarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
