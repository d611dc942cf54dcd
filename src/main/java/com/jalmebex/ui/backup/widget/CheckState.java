/*
 * Enum of three check states, each carrying an integer code from 1 to 3.
 */
package com.jalmebex.ui.backup.widget;

public enum CheckState {

	ALL_CHECK(1), NOT_ALL_CHECK(2), NOT_CHECK(3);

	public void setValue(int value) {
		this.value = value;
	}

	private int value;

	private CheckState(int value) {
		setValue(value);
	}
}
