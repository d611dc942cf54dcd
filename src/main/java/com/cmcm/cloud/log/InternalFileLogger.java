/*
 * File logger singleton that writes into a logs folder inside the app's private files directory,
 * using the context from the first config passed to getInstance.
 */
package com.cmcm.cloud.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cloud.logging.core.LogConfig;

import java.io.File;

public class InternalFileLogger extends AbstractFileLogger {

	private static InternalFileLogger	instance	= null;
	private Context						context		= null;

	InternalFileLogger(LogConfig config) {
		super(config) ;
		// Must be non-null, since getDirectory calls getFilesDir and getPackageName on it.
		context = config.getContext() ;
	}

	public static synchronized InternalFileLogger getInstance(LogConfig config) {
		if (instance == null) { 
			instance = new InternalFileLogger(config);
		}

		return instance;
	}

	@Override
	@SuppressLint("SdCardPath")
	public String getDirectory() {
		// Computed once and cached, and a directory set through setDirectory is kept instead.
		if (TextUtils.isEmpty(directory)) {
		    String privateFilePath = null;
		    File privateFileDir = context.getFilesDir();
		    if( privateFileDir!=null ){
		        privateFilePath = privateFileDir.getPath();
		    }
		    
			// If getFilesDir gives no path, the path is built from the package name. For
			// com.example.app this gives /data/data/com.example.app/files/logs.
			if(TextUtils.isEmpty(privateFilePath)) {
 				privateFilePath = "/data/data/" + context.getPackageName() + "/files";
 			}
			directory = privateFilePath + "/logs";
		}		

		return directory;
	}
}
