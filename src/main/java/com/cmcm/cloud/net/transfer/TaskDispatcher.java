/*
 * Forwards task updates to a single observer. wrap returns null for a null observer, so callers
 * must check the dispatcher itself for null.
 */
package com.cmcm.cloud.net.transfer;

public class TaskDispatcher {
	private final TaskObserver observer;

	public TaskDispatcher(TaskObserver observer) {
		this.observer = observer;
	}

	public static TaskDispatcher wrap(TaskObserver observer) {
		if (observer == null) {
			return null;
		} else {
			return new TaskDispatcher(observer);
		}
	}

	public void dispatch(TransferTask task) {
		if (observer != null) {
			observer.onTaskUpdate(task);
		}
	}
}
