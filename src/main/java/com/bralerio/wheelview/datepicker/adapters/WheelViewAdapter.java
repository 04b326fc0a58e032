package com.bralerio.wheelview.datepicker.adapters;

/** The items of a wheel. */
public interface WheelViewAdapter {
	/**
	 * WheelView asks for text only at indexes 0 to getItemsCount() - 1.
	 */
	int getItemsCount();

	CharSequence getItemText(int index);
}
