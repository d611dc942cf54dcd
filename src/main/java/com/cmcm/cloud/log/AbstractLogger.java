/*
 * Base for the loggers here. It holds a numeric threshold and helpers that build the parts of a
 * log line. Levels rise in steps of 1000 from verbose to error, and isLoggable passes any level at
 * or above the threshold. Subclasses supply log, open and close.
 */
package com.cmcm.cloud.log;

public abstract  class AbstractLogger  {
	
	final static int 	 VerboseLevel		= 1000;
	final static int 	 DebugLevel		= 2000;
	final static int 	 InfoLevel		= 3000;
	final static int 	 ErrorLevel		= 4000;
	
	private int level;

 	public abstract void log(int level,String tag, String msg, int pid, int tid) ;
 	
 	public abstract boolean open();

	public abstract void close();
	
	
	
	
 	public boolean isLoggable(int level){ 		
 		return level >= this.level;
 	}
 	
 	public void setLevel(int level){
 		this.level = level;
 	}
 	
 	public int getLevel() {
		return level;
	}
 	

	 	
	protected String  levelName(int lvl){
		String name = "";
 		switch (lvl) {
 		case VerboseLevel:
 			name = "VERBOSE";
 			break;

 		case DebugLevel:
 			name = "DEBUG";
 			break;
 		case InfoLevel:
 			name = "INFO";
 			break;
 		case ErrorLevel:
 			name = "ERROR";
 			break;
 		
 		// Any other value, such as 2500, gives an empty name, so the line shows " [] ".
 		default:
 			break;
 		}
 		return name;
 	}
	 

	protected void appendLevel(StringBuilder sb ,int level ) {
		sb.append(" [");		
		sb.append(levelName(level));
		sb.append("] ");		
	}

	/**
	 * Callers pass the process and thread ids here, giving "[123-456] ".
	 */
	protected void appendRange(StringBuilder sb , int fromLine, int toLine) {
		sb.append("[");
		
		sb.append(fromLine);
		sb.append("-");
		sb.append(toLine);
		
		sb.append("] ");
	}

	protected void appendText(StringBuilder sb, String msg) {
		sb.append( msg );
	}

	protected void appendTag(StringBuilder sb, String tag) {
		sb.append(" [ ");
		sb.append(tag);
		sb.append(" ] "); 
	}
 
}
