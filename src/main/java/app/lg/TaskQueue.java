package app.lg;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue {
	// hold the only instance;
	private static TaskQueue instance = new TaskQueue();

	// private constructor
	private TaskQueue() {
		// Jobs are capped at Lg.queueCapacity, while the result queue has no bound.
		taskQueue = new LinkedBlockingQueue(Lg.queueCapacity);
		resultQueue = new LinkedBlockingQueue();

		// Note we are passing taskQueue
		taskDispatcher = new TaskDispatcher(this, taskQueue);
		// Both threads start inside the constructor, so they run from the first use of the class.
		resultDispatcher = new ResultDispatcher(this, resultQueue);
		taskDispatcher.start();
		resultDispatcher.start();
	}

	// At last we have an active instance.
	public static TaskQueue getInstance() {
		return TaskQueue.instance;
	}

	// blocking queue for posted jobs.
	private BlockingQueue taskQueue;

	// holds future to delivered to listeners.
	private BlockingQueue resultQueue;

	// Executes all jobs.
	ExecutorService pool = Executors.newFixedThreadPool(Lg.workerThreads);

	// Dequeue job takes it contents and deligate to worker pool.
	private TaskDispatcher taskDispatcher;

	// waits for finished jobs and posts their events.
	private ResultDispatcher resultDispatcher;

	/**
	 * This only registers the future for delivery; the caller must also submit it to pool, as
	 * TaskDispatcher.schedule does.
	 */
	public void add(FutureTask task) {
		// tell result dispatcher to wait for this task.
		resultDispatcher.enqueue(task);
	}
}
