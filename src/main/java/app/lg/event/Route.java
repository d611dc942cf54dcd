package app.lg.event;

import java.util.ArrayList;

public class Route {

    private ArrayList targets = new ArrayList();
  
  public Route() {
      // The default target is the topic EventRouter creates at startup.
      this("lg://default");
  }

  public Route(String to) {
      this.targets.add(to);
  }
  
  public synchronized boolean isBroadcast() {
      return targets.contains("lg://*");
  }
  
   /**
    * Returns the live list, so callers can add targets in place.
    */
   public ArrayList getTargets() {
       return targets;
   }
   
   @Override
   public String toString() {
       StringBuilder t = new StringBuilder();
       for(String it : (ArrayList<String>)getTargets()) {
           t.append(it).append(" ");
       }
       return String.format("(:to %s)", t.toString());
   }
  
}
