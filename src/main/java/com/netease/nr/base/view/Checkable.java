package com.netease.nr.base.view;

/**
 * Implemented by views that report a checked state; this interface offers no way to change it.
 */
public interface Checkable {

	/**
	 * Returns true if the custom view is in checked state.
	 */
	boolean isChecked();

}
