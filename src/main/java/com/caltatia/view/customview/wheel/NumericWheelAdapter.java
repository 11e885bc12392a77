/*
 * Maps an index to min plus that index: with min 1 and max 12 there are 12 items, and index 0
 * shows "1".
 */
package com.caltatia.view.customview.wheel;

/**
 * The whole numbers from min to max, both included, as wheel items.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.valueOf(minValue + index);
	}

	@Override
	public int getMaximumLength() {
		// The length counts a minus sign, so -10 to 5 gives 3.
		return Math.max(String.valueOf(minValue).length(), String.valueOf(maxValue).length());
	}
}
