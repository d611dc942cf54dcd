package app.lg;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import app.lg.event.Event;
import app.lg.event.WorkerThread;

/**
 * ResultDispatcher waits for result of jobs, and they hands them over to the
 * event pipeline.
 * 
 *
 */
class ResultDispatcher extends WorkerThread {
	final TaskQueue owner;
	
	/**
	 * ResultDispatcher holds futures. Invoking the "get()" method will cause
	 * execution to block until the task is done. All futures will be finished by a worker,
	 * we just harvest it.
	 * 
	 * @param owner
	 * @param resultQueue
	 *            hold future tasks
	 */
	public ResultDispatcher(TaskQueue owner, BlockingQueue resultQueue) {
		super();
		this.owner = owner;
		this.queue = resultQueue;
		// With a single thread, futures are harvested one at a time in queue order, so one slow
		// job delays delivery of later finished ones.
		this.executor = Executors.newFixedThreadPool(1);
		this.setName("PendingEventDispatcher");
	}

	@Override
	public Event map(Object object) {
		// Queue items must be FutureTasks.
		return deliver((FutureTask)object);
	}
	
	/**
	 * Blocks until the future object is completed.
	 * 
	 * @param future
	 * @return always null.
	 */
	public Event deliver(FutureTask future) {
		// A job that throws posts nothing, and neither does one returning null, because post()
		// drops null.
		try {
			// Blocking call 
			Event event = (Event) future.get(); 
			// Forward response to event pipeline.
			EventRouter.getInstance().post(event);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
