package app.lg.event;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

/**
 * 
 * WorkerThread implements a thread that waits for a queue until texts shows up.
 * Texts will be processed using executor.
 * 
 *
 */
public abstract class WorkerThread extends Thread implements ResultMapper {

	/**
	 * Subclasses must set queue and executor in their constructor before start(), because both
	 * begin as null.
	 */
	protected BlockingQueue queue = null;
	protected ExecutorService executor = null;

	/**
	 * Flag aborts the proccess.
	 */
	private volatile boolean stopped = false;

	protected ExecutorService getExecutor() {
		return executor;
	}

	protected BlockingQueue getQueue() {
		return queue;
	}

   /**
    * Import the Text into this pipeline stage
    * @param request
    */
	public void enqueue(Object request) {
		// add throws instead of blocking when a bounded queue is full.
		getQueue().add(request);
	}

	@Override
	public Event map(Object object) {
		// By default everything maps to null; subclasses override this.
		return null;
	}

	/**
	 * Takes the next request and hands it to the executor.
	 */
	protected void processNext() throws InterruptedException {
		// blocking quue
		Object request = getQueue().take();
		// task delegating to mapper
		ResultTask rt = new ResultTask(request, this);
		// Start work. Note: text comes back as a Future, we will ignore.
		getExecutor().submit(rt);
	}

	/*
	 * Starts the receiver thread. (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		// wait on queue...
		while (!stopped) {
			try {
				// Other exceptions are printed and the loop continues; an
				// InterruptedException sets the stop flag and ends the thread.
				processNext();
			} catch (InterruptedException e) {
				stopped = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
