package com.dalnetra.btips.util;

/**
 * Base interface to implement on button click event.
 * 
 * 
 */
public interface OnButtonClickListener {
	/**
	 * On button clicked event.
	 */
	public void onButtonClicked();
}
