/*
 * Callback for loading more experience data: success passes an int alongside the new items, and
 * failure calls onMoreError.
 */
package com.caltatia.domain.moudle.listener;

import com.caltatia.domain.IndexHomeExpDataBean;

import java.util.List;

public interface MoreExpListener {
	void onMoreExps(int more, List<IndexHomeExpDataBean> moreExps);

	void onMoreError();
}
