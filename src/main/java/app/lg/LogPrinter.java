/*
 * Forwards each log call to NullLog.log, which discards it.
 */
package app.lg;

public class LogPrinter implements LogSink {

   @Override
   public void log(String tag, String text) {
      NullLog.log(tag, text);
   }

}
