package app.lg.event;

/**
 * Runs mapper asynchronously.
 * 
 */
public class ResultTask extends Job {

	protected Object value = null;

   /**
    * Maps Object to a result value.
    */
   protected ResultMapper mapper = null;

	public ResultTask(Object value, ResultMapper mapper) {
	  this.value = value;
	  this.mapper = mapper;
	}

	/**
	 *  Compute given object using a mapper.
	 */
	@Override
	public Event compute() {
		// Runs on the pool thread; Job.execute then stamps any non-null result with this task's
		// route.
		return mapper.map(value);
	}
}
