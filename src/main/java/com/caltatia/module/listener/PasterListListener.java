package com.caltatia.module.listener;

/**
 * PasterManager imports the same-named interface from domain.moudle.listener, not this one.
 */
public interface PasterListListener<T> {
	void onPasterListChanged(T pasters);
}
