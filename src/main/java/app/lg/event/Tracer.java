/*
 * Measures wall-clock time between a start and an end timestamp, and keeps labelled marks only
 * while the static enabled flag is set.
 */
package app.lg.event;

import java.util.ArrayList;

public class Tracer {

   public static boolean enabled = false;

   private long startTime = 0;
   private long endTime = 0;
   private String label = "TRACER";

   ArrayList marks = new ArrayList();

   boolean active = true;

   public Tracer() {
      // reset sets the start time, so a new tracer measures from its construction.
      reset();
      mark(".");
   }

   public double elapsedSeconds() {
      // Each call overwrites endTime with now; for example, start 1000 ms and now 3500 ms give 2.5
      // seconds.
      record(TraceEvent.END_TIME);
      double elapsedMillis = (endTime - startTime) * 1.0;
      return elapsedMillis / 1000.0;
   }

   public Tracer mark(String label) {
     if(Tracer.enabled) {
        marks.add(new TraceMark(this, label));
     }
      return this;
   }
   
   public void record(TraceEvent event) {
      switch (event) {
      case START_TIME:
        startTime = System.currentTimeMillis();
        break;
      case END_TIME:
        endTime = System.currentTimeMillis();
        break;  
      }
   }

   public Tracer reset() {
      marks = new ArrayList();
      record(TraceEvent.START_TIME);
      return this;
   }
}
