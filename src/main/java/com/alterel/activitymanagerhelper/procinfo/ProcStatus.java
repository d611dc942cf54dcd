package com.alterel.activitymanagerhelper.procinfo;

import java.io.IOException;

/**
 * Reads the cmdline, oom_adj and status files below a process directory path.
 */
public final class ProcStatus {

	/**
	 * Returns the first NUL-separated field of the cmdline file.
	 */
	public static String getCmdline (String pid) throws IOException {
		// pid must be a directory path ending in a separator, because the file name is appended
		// directly.
		pid += "cmdline";
		String cmdLine = FileUtils.readText(pid);
		// split on an empty string still yields one element, so an unreadable file returns ""
		// rather than throwing.
		cmdLine = cmdLine.split("\0")[0];
		return cmdLine;
    }

	
	public static int getOomAdj (String pid) throws IOException {
		pid += "oom_adj";
		// Stays -32 when the file is empty, unreadable or not a plain integer.
		int OomAdj = -32; // default, unknown or system error.
		String adj = FileUtils.readText(pid);
		try {
			OomAdj = Integer.parseInt(adj);
			
		} catch (NumberFormatException e) {}
		
		return OomAdj;
    }
	
	
	public static int getPpid (String pid) throws IOException {
		pid += "status";
		// Stays 1 if no well-formed PPid line is found.
		int ppid = 1; // default
		String split = System.getProperty("line.separator");
		String[] lines = FileUtils.readText(pid).split(split);
		for (String oneline : lines) {
			if (oneline.contains("PPid:")) {
				
				String[] elements = oneline.split("\\s+");
				//split element by space-divided sequence.
				//Line structure : aaa:bbb (aaa and bbb are separated by any length of space)
				if ((elements != null) && elements.length == 2) {
		            try {
		                ppid = Integer.parseInt(elements[1]);
		                
		            } catch (NumberFormatException e) {}
		            break;
				} 
			} 
		} // lines
		
		return ppid;
    }
	
	
	public static int getUid (String pid) throws IOException {
		// Stays 0 if no Uid line is found or its value does not parse.
		int uid = 0; // default
		
		pid += "status";
		String split = System.getProperty("line.separator");
		String[] lines = FileUtils.readText(pid).split(split);
		
		String[] elements = null;
		for (String oneline : lines) {
			if (oneline.contains("Uid:")) {
				
				try {
				elements = oneline.split("\\s+");
				} catch(StringIndexOutOfBoundsException e){
					e.printStackTrace();
				}
				//split element by space-divided sequence.
				//Line structure : aaa:bbb (aaa and bbb are separated by any length of space);
				if ((elements != null) && (elements.length >= 2)) {
		            try {
		                // Takes the first number after "Uid:", even when the line lists several.
		                uid = Integer.parseInt(elements[1]);
		                
		            } catch (NumberFormatException e) {}
		            break;
				} 
			} 
		} // lines
		
		return uid;
    }


}
