package app.lg.event;

/**
 * Receives the events dispatched to a topic it is subscribed to.
 */
public interface LgListener {

   void onEvent(Event event);
}
