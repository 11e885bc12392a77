/*
 * Callback reporting, as a boolean, whether a relation exists.
 */
package com.caltatia.domain.moudle.listener;

public interface RelationShipListener {
	void onRelationShip(boolean related);
}
