package app.lg.event;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asynchronous Job to be executed in some thread pool.
 * 
 */
public class Job implements Comparable, Callable {

     
  /**
   * This counter is shared by all jobs and gives each one an increasing sequence number in
   * creation order.
   */
  public static AtomicInteger counter = new AtomicInteger(0);
  
  protected Tracer tracer = new Tracer();

  /** Defines default order. */
  private int sequence =  Job.counter.getAndIncrement();
  
  /** Human readable name. */
  private String name = "";
  
  private String suffix = "";
  
  /** Cached hashcode. */
  private int hash = this.hashCode();
  
  private Route route = new Route();
  
  /**
   * Jobs are ordered by creation sequence, so an earlier job compares lower.
   */
  public int compareSequence(Job job) {
     return (this.sequence > job.sequence) ? 1
        : (this.sequence == job.sequence) ? 0 : -1;
  }
  
  /**
   * Derived class should override this.
   * @return resulting event.
   */
  protected Event compute() {
     return null;
  }

  /**
   * Stamps the event with the hash and the route of this job.
   * 
   * @param event 
   * @return true if the event was stamped, otherwise false.
   */
  protected boolean publish(Event event) {
      // A null result is not stamped and publish returns false.
      if (route == null || event == null) {
          return false;
      }
      // The source becomes the cached hash as decimal text; for example, a hash of 12345 gives
      // "12345".
      event.setSource(new Integer(getHash()).toString());
      event.setRoute(route);
      return true;
  }
  
  /**
   * cached soft hashcode.
   * @return hashcode.
   */
  protected int getHash() {
     return hash;
  }

  
  /**
   * Computes and publishes the resulting event.
   *    
   * @return resulting event.
   */
  public final Event execute() {
    // perform as recoding event.
    tracer.record(TraceEvent.START_TIME);
    // primary result
    Event result = compute();
    // publish result.
    publish(result);
    // second record event.
    tracer.record(TraceEvent.END_TIME);
    return result;
  }

   /**
    * Runs the job.
    * @see java.util.concurrent.FutureTask#get()
    */
   @Override
   public Object call() {
      // FutureTask.get() returns this event.
      return execute();
   }

   @Override
   public int compareTo(Object other) {
     // Throws ClassCastException when compared with anything that is not a Job.
     return compareSequence((Job)other);
   }
   
   
   /**
    *  (Job? 
    *     :desc 
    *     :weight 
    *     :sec )
    */
   @Override
   public String toString() {
       // Calling toString stamps the tracer's end time with the current time. For example, a job
       // started at 1000 ms and printed at 3500 ms shows 2.5 seconds, even if it finished earlier.
       return String.format("(%s (:desc %s) (:weight %d) (:sec %f))",
           getClass().getSimpleName() + "@" + hashCode() + "/" + suffix,
           name,
           sequence,
           tracer.elapsedSeconds()
       );
   }
}
