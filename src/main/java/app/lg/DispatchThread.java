/*
 * Routes each event taken from the queue that EventRouter hands in. The inherited WorkerThread
 * loop takes items off that queue and runs map on an executor, which calls dispatch. A broadcast
 * route goes to every topic through the router; any other route goes to each named target topic.
 */
package app.lg;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import app.lg.event.Event;
import app.lg.event.Route;
import app.lg.event.Topic;
import app.lg.event.WorkerThread;

/**
 * 
 * Dispatch the event to topics.
 *
 */
public class DispatchThread extends WorkerThread {

	  final EventRouter router;

	  public DispatchThread(EventRouter router, BlockingQueue queue) {
	    super();
	    this.router = router;
	    this.queue = queue;
	    // Each event is mapped on this pool, so with more than one thread, events may reach topics
	    // out of posting order.
	    this.executor = Executors.newFixedThreadPool(Lg.dispatchThreads);
	    this.setName("EventDispather");
	  }

	  /**
	   * Routes the event to all topics or to its target topics.
	   * 
	   * @param event
	   */
	  public Event dispatch(Event event) {
	      if (event != null) {
	          Lg.sink.log("DISPACHER >>>", event.toString());
	          Route route = event.getRoute();
	          if (route.isBroadcast()) {
		           router.dispatchAll(event); 
	          } else {
		          ArrayList addresses = route.getTargets();
		          Topic topic;
		          // A target URI with no registered topic is skipped without notice.
		          for (String topicUri : (ArrayList<String>) addresses) {
		              topic = router.getTopic(topicUri);
		              if (topic != null) {
		                topic.dispatch(event);
		              }
		          }
	          }
	      }
	      // Always null, so the wrapping ResultTask publishes no further event.
	      return null;
	  }

		/* (non-Javadoc)
		 * @see app.lg.event.ResultMapper#map(java.lang.Object)
		 */
		@Override
		public Event map(Object object) {
			return dispatch((Event)object);
		}

}
