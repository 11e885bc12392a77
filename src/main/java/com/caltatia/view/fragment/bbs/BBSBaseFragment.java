/*
 * Abstract base for the bbs fragments: it mixes the message-constant, column-name and listener
 * interfaces into BaseFragment and gives onCreateActionBar an empty body, so subclasses need not
 * supply one.
 */
package com.caltatia.view.fragment.bbs;

import com.caltatia.column.GroupResponseColumnName;
import com.caltatia.column.UserResponseColumnName;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.message.MessageConstant;

public abstract class BBSBaseFragment extends BaseFragment implements
		MessageConstant, GroupResponseColumnName, CaltaTiaListener,
		UserResponseColumnName {
	@Override
	public void onCreateActionBar(BaseFragment fragment) {

	}
}
