package app.lg;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import app.lg.event.Event;
import app.lg.event.Job;
import app.lg.event.WorkerThread;

/**
 * TaskDispatcher dequeus and schedules execution of jobs. It does not wait for
 * the completion of the job, it will instead delegate result aggregation to
 * ResultDispatcher it only schedules jobs for execution and forwards the future.
 * 
 */
class TaskDispatcher extends WorkerThread {
	final TaskQueue owner;
	
	public TaskDispatcher(TaskQueue owner, BlockingQueue requestQueue) {
		super();
		this.owner = owner;
		// sink to dequeue from.
		this.queue = requestQueue;
		// These threads only hand jobs on to owner.pool and never wait for a job to finish.
		this.executor = Executors.newFixedThreadPool(Lg.taskThreads);
		this.setName("TaskDispather");
	}

	/**
	 * Dispatch a job.
	 * 
	 * @param job
	 * @return always null.
	 */
	public Event schedule(Job job) {
		// The future is queued for result delivery before it is submitted; get() also returns at
		// once for an already finished future.
		FutureTask task = new FutureTask(job);
		// enqueue
		owner.add(task);
		// executor will generate job.
		owner.pool.submit(task);
		// worker does not post back responce.
		return null;
	}

	/* (non-Javadoc)
	 * @see app.lg.event.ResultMapper#map(java.lang.Object)
	 */
	@Override
	public Event map(Object object) {
		// Queue items must be Jobs, or the cast fails inside the pool task.
		return schedule((Job)object);
	}

}
