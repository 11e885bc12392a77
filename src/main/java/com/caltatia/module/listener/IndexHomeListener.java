/*
 * Callback for the home feed: success delivers an entry list with a banner bean, and failure calls
 * onError.
 */
package com.caltatia.module.listener;

import com.caltatia.domain.IndexHomeBanderBean;
import com.caltatia.domain.IndexHomeJXBean;

import java.util.List;

public interface IndexHomeListener {
	void onIndexHomeJX(List<IndexHomeJXBean> beans, IndexHomeBanderBean bander);

	void onError();
}
