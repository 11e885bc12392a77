package com.caltatia.view.customview.wheel;

/**
 * The items of an array as wheel items, each shown by its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final T[] items;
	private final int length;

	/**
	 * @param length the longest item in characters, or -1 to let the wheel choose its width
	 */
	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	public ArrayWheelAdapter(T[] items) {
		this(items, -1);
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		return String.valueOf(items[index]);
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
