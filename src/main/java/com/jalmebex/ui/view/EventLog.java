package com.jalmebex.ui.view;

import java.util.ArrayList;
import java.util.List;

class EventLog {
	final SafeWindowManager owner;
	List events;
	final int capacity;
	
	EventLog(SafeWindowManager owner) {
		this.owner = owner;
		this.capacity = 40;
		this.events = new ArrayList();
	}
	
	// drop the oldest half once the log grows past its capacity
	void trim() {
		if (events.size() > capacity) {
			for (int i = 0; i < capacity / 2; i++)
				events.remove(0);
		}
	}
	
	/**
	 * Trim runs before add, so the size reaches 41; the next add cuts it to 21 and then appends,
	 * giving 22.
	 */
	void add(WindowEvent e) {
		this.trim();
		events.add(e);
	}
}
