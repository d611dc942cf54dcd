package com.jalmebex.util.pool;

/**
 * Keeps up to capacity released objects for reuse. Not synchronized: callers lock the pool.
 */
public class ObjectPool {
	private final Object[] items;
	private int size;

	public ObjectPool(int capacity) {
		items = new Object[capacity];
	}

	/**
	 * Takes the most recently released object out of the pool; null when it is empty.
	 */
	public Object acquire() {
		if (size == 0) {
			return null;
		}
		size--;
		Object item = items[size];
		items[size] = null;
		return item;
	}

	/**
	 * Puts the object back for reuse; it is dropped when the pool is full or already holds it.
	 */
	public void release(Object item) {
		for (int i = 0; i < size; i++) {
			if (items[i] == item) {
				return;
			}
		}
		if (size < items.length) {
			items[size++] = item;
		}
	}

	public void recycle(Object item) {
		release(item);
	}
}
