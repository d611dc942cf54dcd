/*
 * Writes log lines to a size-capped file in a directory that subclasses supply through
 * getDirectory. open picks the first of two numbered files that is missing or under 512 KB. When
 * both are full, it rotates them so the second slot is empty, then keeps an append stream open.
 * The size is checked only when open picks a file. log writes a line only after open has succeeded
 * and only when the level passes, and it flushes after each write.
 */
package com.cmcm.cloud.log;

import com.cmcm.cloud.logging.core.LogConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AbstractFileLogger extends AbstractLogger {
	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance is used only inside the static
	 * synchronized formatTime.
	 */
	private static SimpleDateFormat dateFormat;
	
	protected final String filePrefix;
	
	protected OutputStream outputStream = null;
	protected String directory = null;
	
	static {
        try {
            // Falls back to the default locale if creating the formatter throws.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        } catch (Throwable th) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
	}

	protected AbstractFileLogger(LogConfig config) {
		setLevel(InfoLevel);
		
		String prefix = config.getAppName();		
		if (prefix == null || prefix.length() == 0) {
			prefix = "android_log";
		}
		
		// An app name of "Photos" gives files Photos_1 and Photos_2. A null or empty name gives
		// android_log_1 and android_log_2.
		filePrefix = prefix + "_";
	}
	
	private static synchronized String formatTime(long timestamp) {
		Date date = null;
		// A timestamp of 0 or below means the current time, and appendTime always passes 0.
		if (timestamp > 0) {
			date = new Date(timestamp);
		} else {
			date = new Date();
		}

		return dateFormat.format(date);
	}

	// Returns the file for this slot if it is still below 512 KB, else null.
	private File fileForIndex(int index) {
		File file = new File(getDirectory(), filePrefix + index);

		// A missing file counts as usable. If slot 1 holds 600 KB and slot 2 holds 100 KB, slot 2
		// is chosen.
		if (!file.exists() || file.length() < 1024 * 512) {
			return file;
		} else {
			return null;
		}
	}

	private File findLogFile() {

		File current = null;
		if (getDirectory() == null) {
			return null;
		}
		File filedir = new File(getDirectory());
		if (!filedir.exists()) {
			// mkdirs can fail, so existence is checked again and null is returned if the directory
			// still is not there.
			filedir.mkdirs();
		}
		if (!filedir.exists()) {
			return null;
		}

		for (int i = 1; i <= 2; i++) {
			current = fileForIndex(i);
			if (current != null) {
				return current;
			}
		}

		// Both slots are full.
		return rotateLogFiles();
	}

	// Deletes the first file, moves the second into its place and hands back the freed second slot.
	private File rotateLogFiles() {
		File chained = null;

		for (int i = 1; i <= 2; i++) {
			chained = new File(getDirectory(), filePrefix + i);
			// Slot 1 is deleted first so that slot 2 can be renamed onto its name.
			if (!(i == 1)) {
				chained.renameTo(new File(getDirectory(), filePrefix + (i - 1)));
			} else {
				chained.delete();
			}
		}

		// After the rename, slot 2 no longer exists, so appending to it starts an empty file.
		return new File(getDirectory(), filePrefix + 2);
	}
	
	public String getDirectory() {
		return this.directory;
	}

	
	@Override
	public void log(int level, String tag , String msg, int pid , int tid){
		try {
			// Nothing is written until open has produced a stream.
			if(this.outputStream==null){
				return ;
			}else if(level>=this.getLevel()){
				this.writeLog(level, tag ,msg, pid , tid,  this.outputStream);
				this.outputStream.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void writeLog(int level, String tag,String msg, int pid, int tid,OutputStream stream) {

		// The writer is not closed, because closing it would also close the shared stream.
		PrintWriter writer = new PrintWriter(stream); 
		if(writer!=null){
			StringBuilder sb = new StringBuilder();
			this.appendTime(sb);	
			this.appendLevel(sb,level);

			// pid and tid appear only when this logger's threshold is 2000 or lower. At info level
			// a line reads "<time> [INFO] message [ tag ] ".
			if ( this.getLevel() <= DebugLevel) {
				this.appendRange(sb, pid , tid);
			}
			
			this.appendText(sb, msg);
			
			if(tag!=null){
				this.appendTag(sb, tag);
			}
			
			writer.println( sb.toString() );
			writer.flush();
		}
	}
	
	
	public void setDirectory(String directory) {
		this.directory = directory;
	}
	
	protected void appendTime(StringBuilder sb) {
		String  time = "";
		try {
			time = formatTime(0);
		} catch (Exception e) {
		}
		sb.append(time); 
	}

	@Override
	public boolean open(){
		
		try {
			File file=  findLogFile();
			if(file!=null){
				// An existing stream is kept as is, even if findLogFile picked or rotated to a
				// different file.
				if( this.outputStream == null){
					this.outputStream = new FileOutputStream(file, true);
				}
				
				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
			
		return false;
	}
	
	@Override
	public void close(){
		
		if(this.outputStream != null) {
			try {
				this.outputStream.close();
				// Cleared only after a successful close, so a later open creates a new stream.
				this.outputStream = null;
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

}
