package app.lg;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import app.lg.event.Event;
import app.lg.event.LgListener;
import app.lg.event.Topic;

/**
 * Singleton class which routes events to their topic.
 *
 */
public class EventRouter  {

	  // hold  the only instance; 
	  private static EventRouter instance = new EventRouter();

	  // holds posted events.
	  private BlockingQueue queue = new LinkedBlockingQueue();

	  // loops event queue and passes event to topics.
	  private DispatchThread dispatcher;

	  // holds all topic instances with subscriber.
	  private ConcurrentHashMap topics = new ConcurrentHashMap();

	  /**
	   * private ctor.
	   */
	  private EventRouter() {
	      // The dispatcher is created before the default topic exists but started only afterwards.
	      dispatcher = new DispatchThread(this, queue);
	      ensureTopic("lg://default");
	      dispatcher.start();
	  }

	  // At last we have an active instance.
	  public static EventRouter getInstance() {
	      return EventRouter.instance;
	  }


	  /**
	   * Returns null for an unknown topic name.
	   */
	  Topic getTopic(String topicName) {
	      return (Topic)topics.get(topicName);
	  }

	  /**
	   * Dispatch the event to all topics.
	   * 
	   * @param event
	   */
	  void dispatchAll(Event event) {
	      Topic current;

	      // Iterating a ConcurrentHashMap view is weakly consistent, so a topic added during the
	      // loop may or may not receive this event.
	      Set<Map.Entry<String, Topic>> entries = topics.entrySet();

	      for (Map.Entry<String, Topic> entry : entries) {
	        current = (Topic) entry.getValue();

	        current.dispatch(event);
	      }
	  }

	  /**
	   * Enqueue the event.
	   */
	  public void post(Event event) {
	    // A null event is dropped here, because LinkedBlockingQueue.add would throw on it.
	    if (event == null) {
	      return;
	    }
	    // The queue is unbounded, so add never fails for lack of capacity.
	    queue.add(event);
	  }


	  public void ensureTopic(String topicName) {
	    // An existing Topic and its listeners are kept when the name is already registered.
	    if (!topics.containsKey(topicName)) {
	      topics.putIfAbsent(topicName, new Topic(topicName));
	    }
	  }


	  public void subscribe(String topic, LgListener listener) {
	    // Ensuring the topic first means subscribing before any event is posted still works.
	    ensureTopic(topic);
	    ((Topic)topics.get(topic)).addListener(listener);
	  }

	  /**
	   * unregister listener from topic.
	   * 
	   * @param topic
	   * @param listener
	   */
	  public void unsubscribe(String topic, LgListener listener) {
	      // An unknown topic is ignored, and a topic left with no listeners stays registered.
	      Topic current = getTopic(topic);
	      if (current != null) {
	          current.removeListener(listener);
	      }
	  }

	}
