/*
 * Sends log lines to Android logcat through one shared instance that starts at info level. Each
 * message is formatted as a pid-tid range, the text and an optional tag. It goes out under a
 * logcat tag made of "KLog." and the level name, using the priority that matches the level's band.
 */
package com.cmcm.cloud.log;

import android.util.Log;

public class LogcatLogger extends AbstractLogger {
	
	
	public static final LogcatLogger INSTANCE = new LogcatLogger();
	

	private LogcatLogger() {
		setLevel(InfoLevel);
	}


	private String formatMessage(String tag,String msg, int pid, int tid ) {
		StringBuilder sb = new StringBuilder();

		this.appendRange(sb, pid, tid);
		
		this.appendText(sb, msg);
		
		if(tag!=null){
			this.appendTag(sb, tag);
		}
		return sb.toString() ;
	}	
	
	private String tagFor(int level){		
		// For InfoLevel this gives "KLog.INFO".
		String tag = "KLog." +this.levelName(level) ;
		return tag;
	}
	

	
	@Override
	public void log(int level,String tag,String msg, int pid, int tid) {

		if (level < getLevel()) {
			// Verbose messages still pass while the level is at debug or lower.
			if(DebugLevel  >= this.getLevel() && level==VerboseLevel){
				msg = this.formatMessage(tag, msg, pid, tid);
				Log.v(tagFor(level), msg);
			}else{
				return;
			}
		}else{
			msg = this.formatMessage(tag, msg, pid, tid);
			
			// Levels between the named ones fall into the band below, so 3500 goes out through
			// Log.i with the tag "KLog.".
			if (level >= ErrorLevel) {
				Log.e(tagFor(level), msg);
			} else if (level >= InfoLevel) {
				Log.i(tagFor(level), msg);
			} else if (level >= DebugLevel) {
				Log.d(tagFor(level), msg);
			} else {
				Log.v(tagFor(level), msg);
			}
			
		}
	}

	@Override
	public boolean open() {
		return true;
	}

	@Override
	public void close() {
	}

	@Override
	public boolean isLoggable(int level) {
		// Applies the same rule as log, so callers can skip building messages that log would drop.
		return ( level >= getLevel() || DebugLevel  >= this.getLevel() && level==VerboseLevel );
	}


}
