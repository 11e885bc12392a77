/*
 * Callback that delivers index banners along with the request's StatusCode.
 */
package com.caltatia.module.listener;

import com.caltatia.data.IndexBanner;
import com.caltatia.data.StatusCode;

import java.util.List;

public interface IndexBannerListener {
	void onBannerChanged(StatusCode rc, List<IndexBanner> beans);
}
