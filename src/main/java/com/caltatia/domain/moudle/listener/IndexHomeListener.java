/*
 * Callback for a home feed load: success delivers the entry list together with a separate banner
 * bean, and failure calls onError with no detail.
 */
package com.caltatia.domain.moudle.listener;

import com.caltatia.domain.IndexHomeBanderBean;
import com.caltatia.domain.IndexHomeJXBean;

import java.util.List;

public interface IndexHomeListener {
	void onIndexHomeJX(List<IndexHomeJXBean> beans, IndexHomeBanderBean bander);

	void onError();
}
