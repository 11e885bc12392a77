package com.caltatia.module.listener;

/**
 * The paster list listener of the PasterManagers (module and domain.moudle.service).
 */
public interface PasterListListener<T> {
	void onPasterListChanged(T pasters);
}
