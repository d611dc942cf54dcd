/*
 * Log target for a tag and text; Lg.sink holds the active one.
 */
package app.lg;

public interface LogSink {
   public void log(String tag, String text);
}
