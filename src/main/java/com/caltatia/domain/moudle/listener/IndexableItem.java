package com.caltatia.domain.moudle.listener;

/** The indexable interface for the string list that be need. */
public interface IndexableItem {
	/**
	 * Implementers return the string used to place the item in an index.
	 */
	public String getItem4Index();
}
