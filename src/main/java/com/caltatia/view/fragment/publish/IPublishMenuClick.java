/*
 * A callback given the chosen PublishMenu for items whose isCanHandle is true.
 */
package com.caltatia.view.fragment.publish;

public interface IPublishMenuClick {
	void onMenuClick(PublishMenu menu);
}
