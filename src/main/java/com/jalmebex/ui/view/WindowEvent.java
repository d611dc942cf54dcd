/*
 * Records the outcome of one window operation. toString looks up the operation code in the name
 * array, so code 2 with success false and caller main gives "updateViewLayout failed by main", and
 * any code outside 0 to 2 throws.
 */
package com.jalmebex.ui.view;

class WindowEvent {
	final SafeWindowManager owner;
	String[] operations;
	int operation;
	boolean success;
	String caller;
	
	public WindowEvent(SafeWindowManager owner, int op, boolean success, String caller) {
		this.owner = owner;
		this.operations = new String[]{"addView", "removeView", "updateViewLayout"};
		this.operation = op;
		this.success = success;
		this.caller = caller;
	}
	
	@Override
	public String toString() {
		String action = operations[this.operation];
		String op = this.success ? "success" : "failed";
		return String.format("%s %s by %s", action, op, this.caller);
	}
}
