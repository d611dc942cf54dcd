package app.lg;

/**
 * Package-private, so other packages reach it only through LogPrinter.
 */
class NullLog {

   // discards the log output.
   public static final void log(String tag, String text) {
   }
}
