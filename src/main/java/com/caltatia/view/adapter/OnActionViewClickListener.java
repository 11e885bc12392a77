/*
 * Click callback type that the adapters use for their action views, with the same onClick
 * signature as View.OnClickListener.
 */
package com.caltatia.view.adapter;

import android.view.View;

public interface OnActionViewClickListener extends View.OnClickListener {

	public void onClick(View v);
}
