package app.lg.event;

/**
 * Maps jobs to events. 
 *
 */
public interface ResultMapper {

   /**
    * Maps the given object to an event.
    */
   public Event map(Object object);
}
