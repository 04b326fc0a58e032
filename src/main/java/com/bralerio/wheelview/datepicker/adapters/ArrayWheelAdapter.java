/*
 * Wheel items taken from an array: the count is its length, and each text is String.valueOf of the
 * element, so a null element shows "null".
 */
package com.bralerio.wheelview.datepicker.adapters;

import android.content.Context;

/** The given items, shown by their toString(). */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
