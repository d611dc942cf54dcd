package app.lg;

import java.util.concurrent.ConcurrentHashMap;
import app.lg.event.LgListener;

public class Lg {

   public static boolean debug = false;
   
   /**
    * Pool sizes are read when EventRouter and TaskQueue first build their pools; changing them
    * later does not resize those pools.
    */
   public static int dispatchThreads = 1;
   public static int taskThreads = 1;
   public static int workerThreads = 2;
   /**
    * This caps TaskQueue's job queue only, because the event and result queues are unbounded.
    */
   public static int queueCapacity = 4096;    // at most N jobs per queue
   



   /**
    * This can be replaced at any time, because Topic and DispatchThread read it on every log call.
    */
   public static LogSink sink = new LogPrinter();

   // single instance
   private static Lg instance = new Lg();

   // Register of topics wil listener;
   ConcurrentHashMap topics = new ConcurrentHashMap();

   private EventRouter events;
   private TaskQueue tasks;

   /**
    * Building the single Lg forces EventRouter and TaskQueue to initialise, which starts their
    * dispatcher threads.
    */
   private Lg() {
      events =  EventRouter.getInstance();
      tasks = TaskQueue.getInstance();
   }

   // At last we have an active instance.
   public static Lg getInstance() {
      return Lg.instance;
   }

   /**
    * Subscribe listener to a topic.
    * Can subscribe regardless if topic exist or not.
    *  
    * @param topic topic URI.
    * @param listener subscribing object.
    */
   public void subscribe(String topic, LgListener listener) {
      // This never fails for an unknown topic, because the router creates it first.
      EventRouter.getInstance().subscribe(topic, listener);
   }

   /**
    * Unsubscribe listener from a topic.
    * 
    * @param topic topic URI.
    * @param listener subscribed object.
    */
   public void unsubscribe(String topic, LgListener listener) {
      EventRouter.getInstance().unsubscribe(topic, listener);
   }

  
}
