/*
 * Wheel items for a run of integers: index i shows minValue+i, formatted and then followed by
 * label.
 */
package com.bralerio.wheelview.datepicker.adapters;

import android.content.Context;

/** The numbers minValue..maxValue, formatted with format and followed by the label. */
public class NumericWheelAdapter implements WheelViewAdapter {
	private final int minValue, maxValue;
	private final String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** 设置后缀 */
	public void setSuffix(String suffix) {
		this.label = suffix;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included, so 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		int value = minValue + index;
		// With "%02d", index 0 of 1..12 shows "01"; a null format gives plain digits.
		return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
	}
}
