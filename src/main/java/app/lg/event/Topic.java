package app.lg.event;

import java.util.concurrent.ConcurrentLinkedQueue;
import app.lg.Lg;

/**
 * Holds a list of listeners for a specific topic. A topic is identified
 * through a URI.
 * 
 * 
 */
public class Topic {

   // Input to this topic
   private String uri = "";

   // indicates that the topic should not be used anymore.
   private volatile boolean closed = false;

   // All listeners for this topic.
   private ConcurrentLinkedQueue listeners = new ConcurrentLinkedQueue();

   /**
    * @param uri
    */
   public Topic(String uri) {
     this.uri = uri;
   }

   /**
    * Distributes a single event to all subscribers of this topic.
    * 
    * @param event
    */
   @SuppressWarnings("unchecked")
   public void dispatch(Event event) {
     // Events to a closed topic are dropped.
     if(!isClosed() && !listeners.isEmpty()) {
        // ConcurrentLinkedQueue iteration is weakly consistent, so a listener added or removed
        // during dispatch may or may not see this event.
        for(Object received : listeners) {
           // A listener that throws is logged, and the remaining listeners still receive the
           // event.
           try {
             ((LgListener)received).onEvent(event);
           }catch (Exception e) {
              e.printStackTrace();
           }
        }
     }
   }
   

   /**
    * Add the listener to the topic unless it is already there.
    * 
    * @param listener
    */
   public void addListener(LgListener listener) {
     // An equal listener already present is ignored, so repeating a subscribe does not cause
     // double delivery.
     if (!listeners.contains(listener)) {
       // holds listener for this topic.
       listeners.add(listener);
       // The logged size already counts the new listener.
       Lg.sink.log("LG.+", String.format(
           "[:uri '%s' :size %d :listener+ '%s']",
           getUri(),
           listeners.size(),
            listener
       ));
     }
   }

   public boolean isClosed() {
      return closed;
   }

   public String getUri() {
      return uri;
   }

   public void removeListener(LgListener listener) {
      // This logs only when a listener was actually removed.
      if (listeners.remove(listener)) {
        Lg.sink.log("LG.-", String.format(
            "[:uri '%s' :size %d :listener- '%s']",
            getUri(),
            listeners.size(),
            listener
        ));
      }
   }

}
