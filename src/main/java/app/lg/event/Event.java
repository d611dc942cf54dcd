package app.lg.event;

/**
 * A message on the bus. The route names the topics it goes to; the source is set by the job that
 * produced it.
 */
public class Event {

   private String source = "";

   private Route route = new Route();

   public String getSource() {
      return source;
   }

   public void setSource(String source) {
      this.source = source;
   }

   public Route getRoute() {
      return route;
   }

   public void setRoute(Route route) {
      this.route = route;
   }

   @Override
   public String toString() {
      return String.format("[:source '%s' :route %s]", source, route);
   }
}
